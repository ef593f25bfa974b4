/*
 * Gathers the settings for one email (sender, recipients, subject, body, attachments and SMTP
 * connection options) and sends it through JavaMail. Recipients and attachments build up in
 * collections, and the other settings are held in fields. Some setters also write entries into a
 * shared Properties object, which sendEmail passes to Session.getInstance. sendEmail builds a
 * MimeMessage whose multipart content is the body part followed by one part per attachment, then
 * connects over the configured protocol and sends it. Properties-writing setters must run before
 * sendEmail, and setPortNumber must run before setSSLEnabled(true), which copies the current port.
 */
package com.brinemex.pdfone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class PdfEmailProviderJavaMail implements PdfEmailProviderInterface {
  private String fromName;
  private String fromAddress;
  private String subject;
  private String body;
  private boolean bodyHTML;
  private String bodyEncoding;
  /**
   * Raw lists of address strings filled only by addRecipient. They are not parsed until sendEmail
   * builds InternetAddress objects from them.
   */
  private ArrayList toAddresses;
  private ArrayList ccAddresses;
  private ArrayList bccAddresses;
  /**
   * Keys are either a file path String or an Object[] of {data, MIME type}, and values are the
   * attachment names. Insertion order is the order of the parts in the message. A repeated file
   * path replaces the earlier name, but each Object[] key is a new array, so every stream or
   * byte-array add makes a new entry.
   */
  private LinkedHashMap attachments;
  private String password;
  private boolean debugEnabled;
  /**
   * Connection settings handed to Session.getInstance. Entries are written by the setters below
   * under keys obtained from PdfPatternGraphicsState.M or PdfByteOutputStream.M.
   */
  private Properties properties;
  private Date sentDate;
  private String replyTo;
  private boolean sslEnabled;
  private boolean sslCheckServerIdentity;
  private String host;
  private int portNumber;
  private String protocol;
  private boolean authenticationRequired;
  private String userName = ""; //NOI18N
  private boolean startTLSEnabled;

  public String getFromAddress() {
    return fromAddress;
  }

  public String getSubject() {
    return subject;
  }

  public int getPortNumber() {
    return portNumber;
  }

  public boolean isBodyHTML() {
    return bodyHTML;
  }

  public void setDebugEnabled(boolean enable) {
    debugEnabled = enable;
  }

  public void addRecipient(int recipientType, String recipientAddress) {
    if (recipientAddress == null || recipientAddress.trim().equals("")) //NOI18N
      return;

    switch (recipientType) {
      case 1: // CC
        ccAddresses.add(recipientAddress);
        break;
      case 2: // BCC
        bccAddresses.add(recipientAddress);
        break;
      default:
        toAddresses.add(recipientAddress);
    }
  }

  public void setPortNumber(int newPortNumber) {
    // The port is kept both as a field and as a string property. setSSLEnabled(true) reads this
    // field, so it needs the port to be set first.
    portNumber = newPortNumber;
    properties.put(PdfPatternGraphicsState.M(""), //NOI18N
        String.valueOf(newPortNumber));
  }

  public void setAuthenticationRequired(boolean required) {
    authenticationRequired = required;
    properties.put(PdfByteOutputStream.M(""), //NOI18N
        String.valueOf(required));
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setSSLCheckServerIdentity(boolean check) {
    sslCheckServerIdentity = check;
    properties.put(PdfByteOutputStream.M(""), //NOI18N
        String.valueOf(check));
  }

  public String getHost() {
    return host;
  }

  public boolean isStartTLSEnabled() {
    return startTLSEnabled;
  }

  /**
   * Each element goes through addRecipient, so blank entries inside the array are skipped as well.
   */
  public void addRecipients(int rType, String[] recipients) {
    if (recipients == null || recipients.length == 0)
      return;

    for (int i=0; i<recipients.length; i++) {
      addRecipient(rType, recipients[i]);
    }
  }

  /**
   * Static accessors used by the anonymous Authenticator in sendEmail. Credentials are read when
   * the session asks for them, not when the session is created.
   */
  static String userNameOf(PdfEmailProviderJavaMail instance) {
    return instance.userName;
  }

  public void setUserName(String newUserName) {
    userName = newUserName;
  }

  public String getPassword() {
    return password;
  }

  /**
   * Every string starts empty rather than null, so the trim() call on replyTo in sendEmail cannot
   * hit null.
   */
  public PdfEmailProviderJavaMail() {
    password = ""; //NOI18N
    fromName = ""; //NOI18N
    fromAddress = ""; //NOI18N
    replyTo = ""; //NOI18N
    subject = ""; //NOI18N
    body = ""; //NOI18N
    protocol = ""; //NOI18N
    bodyEncoding = ""; //NOI18N
    bodyHTML = true;
    startTLSEnabled = true;
    toAddresses = new ArrayList();
    ccAddresses = new ArrayList();
    bccAddresses = new ArrayList();
    attachments = new LinkedHashMap();
    properties = new Properties();
    // Writes the default false for authenticationRequired into properties, so the entry exists
    // even if setAuthenticationRequired is never called.
    storeAuthenticationRequired();
  }

  public String getUserName() {
    return userName;
  }

  public void setBodyEncoding(String newEncoding) {
    bodyEncoding = newEncoding;
  }

  static String passwordOf(PdfEmailProviderJavaMail instance) {
    return instance.password;
  }

  public void setReplyTo(String newReplyTo) {
    replyTo = newReplyTo;
  }

  public void setHost(String newHost) {
    host = newHost;
    // Unlike the port, the host is passed through unconverted, so a null host would make
    // Properties.put throw a NullPointerException.
    properties.put(PdfPatternGraphicsState.M(""), host); //NOI18N
  }

  public void setBody(String newBody) {
    body = newBody;
  }

  public boolean isAuthenticationRequired() {
    return authenticationRequired;
  }

  public void setSentDate(Date newSentDate) {
    sentDate = newSentDate;
  }

  public boolean isSSLEnabled() {
    return sslEnabled;
  }

  public void setStartTLSEnabled(boolean enable) {
    startTLSEnabled = enable;
    properties.put(PdfByteOutputStream.M(""), //NOI18N
      String.valueOf(enable));
  }

  public Date getSentDate() {
    return sentDate;
  }

  public String getReplyTo() {
    return replyTo;
  }

  public void addAttachment(String attachmentFilePath,
      String attachmentName) {
    // The path is not checked here. A missing file surfaces as an error only when sendEmail sends
    // the message.
    attachments.put(attachmentFilePath, attachmentName);
  }

  public void addAttachment(InputStream attachmentStream,
      String attachmentMimeType, String attachmentName) {
    attachments.put(new Object[] {attachmentStream, attachmentMimeType},
        attachmentName);
  }

  public String getBodyEncoding() {
    return bodyEncoding;
  }

  private void storeAuthenticationRequired() {
    properties.put(PdfPatternGraphicsState.M(""), //NOI18N
        String.valueOf(authenticationRequired));
  }

  public void setSubject(String newSubject) {
    subject = newSubject;
  }

  public void setBodyHTML(boolean html) {
    bodyHTML = html;
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public void setFromAddress(String newFromAddress) {
    fromAddress = newFromAddress;
  }

  public void sendEmail() throws PdfEmailException {
    try {
      // Properties are read here, so setters called after this point do not affect this send.
      Session session = Session.getInstance(properties,
        new javax.mail.Authenticator() {
          protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(
              userNameOf(PdfEmailProviderJavaMail.this),
              passwordOf(PdfEmailProviderJavaMail.this)
            );
          }
        }
      );
      session.setDebug(debugEnabled);

      MimeMessage message = new MimeMessage(session);
      InternetAddress emailAddressObj = null;
      /*
       * From
       */
      try {
        // If fromName cannot be encoded, the sender falls back to the bare address with no display
        // name.
        emailAddressObj = new InternetAddress(fromAddress, fromName);
      }
      catch(UnsupportedEncodingException unsupEncExcep) {
        emailAddressObj = new InternetAddress(fromAddress);
      }
      message.setFrom(emailAddressObj);
      /*
       * To
       */
      InternetAddress toEmailAddresses[] = null;
      if (!toAddresses.isEmpty()) {
        toEmailAddresses = new InternetAddress[toAddresses.size()];
        int addressIndex = 0;
        for (int i=0; i<toAddresses.size(); i++) {
          // The two-argument constructor can throw UnsupportedEncodingException, an IOException,
          // which is caught at the end of this method. The single-argument constructors used for
          // CC and BCC parse the address and throw AddressException, a MessagingException.
          toEmailAddresses[addressIndex++] = new InternetAddress(
            (String)toAddresses.get(i), null);
        }
        message.addRecipients(javax.mail.Message.RecipientType.TO,
          toEmailAddresses);
      }
      /*
       * CC
       */
      if (!ccAddresses.isEmpty()) {
        InternetAddress ccEmailAddresses[] = new InternetAddress[ccAddresses.size()];
        int addressIndex = 0;
        for (int i=0; i<ccAddresses.size(); i++) {
          ccEmailAddresses[addressIndex++] = new InternetAddress((String)ccAddresses.get(i));
        }
        message.addRecipients(javax.mail.Message.RecipientType.CC,
          ccEmailAddresses);
      }
      /*
       * BCC
       */
      if (!bccAddresses.isEmpty()) {
        InternetAddress bccEmailAddresses[] = new InternetAddress[bccAddresses.size()];
        int addressIndex = 0;
        for (int i=0; i<bccAddresses.size(); i++) {
          bccEmailAddresses[addressIndex++] = new InternetAddress((String)bccAddresses.get(i));
        }
        message.addRecipients(javax.mail.Message.RecipientType.BCC,
          bccEmailAddresses);
      }
      /*
       * Reply To
       */
      if (!replyTo.trim().equals("")) { //NOI18N
        InternetAddress rt[] = {new InternetAddress(replyTo)};
        message.setReplyTo(rt);
      }
      else {
        InternetAddress rt[] = {emailAddressObj};
        message.setReplyTo(rt);
      }
      /*
       * Sent Date
       */
      if (sentDate != null) {
        message.setSentDate(sentDate);
      }
      /*
       * Subject
       */
      message.setSubject(subject);
      /*
       * Body
       */
      MimeBodyPart messageBodyPart = new MimeBodyPart();
      // The MIME subtype passed to setText is chosen by bodyHTML, using one of two keys obtained
      // from the helper classes.
      String bodyMIMEType = bodyHTML ?
        PdfByteOutputStream.M("") : //NOI18N
        PdfPatternGraphicsState.M(""); //NOI18N
      messageBodyPart.setText(body, bodyEncoding, bodyMIMEType);
      Multipart multiPart = new MimeMultipart();
      // The body is always the first part, and attachments follow in map order.
      multiPart.addBodyPart(messageBodyPart);
      /*
       * Attachments
       */
      if (!attachments.isEmpty()) {
        Object key = null;
        Object value = null;
        Iterator it = attachments.keySet().iterator();
        while (it.hasNext()) {
          key = it.next();
          value = attachments.get(key);

          messageBodyPart = new MimeBodyPart();
          String attachmentName = (String)value;

          // A String key means a file path, read lazily through FileDataSource.
          if (key instanceof String) {
            DataSource source = new FileDataSource((String)key);
            messageBodyPart.setDataHandler(new DataHandler(source));
            // A blank or null name falls back to the file's own name, so key "/tmp/r.pdf" with
            // name "" is attached as "r.pdf".
            if (attachmentName == null || attachmentName.trim().equals("")) { //NOI18N
              messageBodyPart.setFileName(new File((String)key).getName());
            }
            else {
              messageBodyPart.setFileName(attachmentName);
            }
            multiPart.addBodyPart(messageBodyPart);
          }
          else if (key instanceof Object[]) {
            Object[] object = (Object[])key;
            String mimeType = (String)object[1];
            // A missing MIME type is replaced with a default value from PdfByteOutputStream.M.
            if (mimeType == null || mimeType.trim().equals("")) { //NOI18N
              mimeType = PdfByteOutputStream.M("");
            }
            if (object[0] instanceof byte[]) {
              DataSource byteArrayDataSource = new ByteArrayDataSource(
                  (byte[])object[0], mimeType);
              messageBodyPart.setDataHandler(new DataHandler(
                  byteArrayDataSource));
              messageBodyPart.setFileName(attachmentName);
              multiPart.addBodyPart(messageBodyPart);
            } else if (object[0] instanceof InputStream) {
              // ByteArrayDataSource reads the whole stream into memory here, and any read failure
              // is an IOException. An Object[] whose first element is neither a byte[] nor an
              // InputStream adds no part.
              DataSource inputStreamSource = new ByteArrayDataSource(
                  (InputStream) object[0], mimeType);
              messageBodyPart.setDataHandler(new DataHandler(
                  inputStreamSource));
              messageBodyPart.setFileName(attachmentName);
              multiPart.addBodyPart(messageBodyPart);
            }
          }
        }
      }

      message.setContent(multiPart);
      // Updates the message headers from its content before it is handed to the transport.
      message.saveChanges();
      // The transport for the protocol must be an SMTPTransport. Otherwise the cast throws
      // ClassCastException, which neither catch block handles.
      com.sun.mail.smtp.SMTPTransport transport = (com.sun.mail.smtp.SMTPTransport) session.getTransport(protocol);
      transport.connect();
      // Delivers to the combined TO, CC and BCC list.
      transport.sendMessage(message, message.getAllRecipients());
      transport.close();
    }
    catch(IOException ioExcep) {
      // I/O failures, such as unreadable attachment streams or files, are wrapped with a localized
      // message looked up by key.
      throw new PdfEmailException
          (PdfMessages.getString(PdfPatternGraphicsState.M(
           "")), //NOI18N
        ioExcep);
    }
    catch(MessagingException msgExcep) {
      // Address parsing, connection and send failures all arrive here as MessagingException.
      throw new PdfEmailException
          (PdfMessages.getString(PdfByteOutputStream.M(
           "")), //NOI18N
        msgExcep);
    }
  }

  public void setFromName(String newFromName) {
    fromName = newFromName;
  }

  public String getFromName() {
    return fromName;
  }

  /**
   * Sets all three body settings in one call, equivalent to setBody, setBodyEncoding and
   * setBodyHTML.
   */
  public void setBody(String newBody, String encoding, boolean html) {
    body = newBody;
    bodyEncoding = encoding;
    bodyHTML = html;
  }

  public void setSSLEnabled(boolean enable) {
    sslEnabled = enable;
    // Enabling writes five properties, one of them the port as it is now. Disabling removes three
    // entries.
    if (sslEnabled) {
      properties.put(PdfPatternGraphicsState.M(""), //NOI18N
        ""); //NOI18N
      properties.put(PdfByteOutputStream.M(""), //NOI18N
        String.valueOf(portNumber));
      properties.put(PdfPatternGraphicsState.M(""), //NOI18N
        PdfByteOutputStream.M("")); //NOI18N
      properties.put(PdfPatternGraphicsState.M(""), //NOI18N
        PdfByteOutputStream.M("")); //NOI18N
      properties.put(PdfPatternGraphicsState.M(""), //NOI18N
        ""); //NOI18N
    }
    else {
      properties.remove(PdfByteOutputStream.M("")); //NOI18N
      properties.remove(PdfPatternGraphicsState.M(""));
      properties.remove(PdfByteOutputStream.M(""));
    }
  }

  public void addAttachment(byte[] byteArray, String mimeType,
      String attachmentName) {
    // The array is stored by reference, so changes made to it before sendEmail appear in the sent
    // attachment.
    attachments.put(new Object[] {byteArray, mimeType}, attachmentName);
  }

  public boolean isSSLCheckServerIdentity() {
    return sslCheckServerIdentity;
  }

  public String getBody() {
    return body;
  }
}
