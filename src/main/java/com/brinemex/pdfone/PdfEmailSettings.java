package com.brinemex.pdfone;

import com.levigo.jbig2.decoder.huffman.HuffmanTable;
import com.levigo.jbig2.util.JBIG2Exception;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

/** This class allows an object of this class type to collect details of email 
 * and send them to an emailing or SMTP server. It can apply preset settings
 * for the most common types of email accounts. 
 * The actual work is delegated to a {@link PdfEmailProviderInterface}
 * implementation.*/
public class PdfEmailSettings {
	private PdfEmailProviderInterface provider;

	/** The Recipient added is of the type To header of the email.*/
	public static final int RECIPIENT_TYPE_TO = 0;                              
	/** The Recipient added is of the type CC(carbon copies) header of the email.*/
	public static final int RECIPIENT_TYPE_CC = 1;                  
	/** The Recipient added is of the type BCC(blind carbon copies) header of 
	 * the email.*/
	public static final int RECIPIENT_TYPE_BCC = 2;
	/** The email settings are set to send emails using Gmail account.*/
	public static final int EMAIL_SETTINGS_TYPE_GMAIL = 1;
	/** The email settings are set to send emails using Hotmail account.*/
	public static final int EMAIL_SETTINGS_TYPE_HOTMAIL = 2;
	/** The email settings are set to send emails using Yahoo account.*/
	public static final int EMAIL_SETTINGS_TYPE_YAHOO = 3;

	private static final int smtpPortNumber = 25;
	private static final int implicitSslPort = 465;
	private static final int sslPortNumber = 465;

	/** Get the status of SSL check identity to avoid spoofing.
	 * It returns true if SSL check identity is enabled otherwise false.*/
	public boolean isSSLCheckServerIdentity(){return provider.isSSLCheckServerIdentity();}

	/** Gets the address of SMTP server for sending emails.
	 * @return Host name/IP address of SMTP server.*/
	public String getHost(){return provider.getHost();}

	/** Adds any attachment to the email body. The file it represents must
	 * exist in the file system.
	 * @param attachmentFilePath absolute or relative path of the file that is
	 * to be attached to the email message.
	 * @param attachmentName Attachment file name which appears in email.*/
	public void addAttachment(String attachmentFilePath, String attachmentName){
		provider.addAttachment(attachmentFilePath, attachmentName);
	}

	/** Sets the from user name that should appear in the Email 'From' header. 
	 * Set this to the person's or organization's name the email recipient
	 * should see in the 'From' header.
	 * @param fromName Sender name.*/
	public void setFromName(String fromName){provider.setFromName(fromName);}

	/** Sets the authentication to used while connecting to SMTP server. Set it 
	 * to true if SMTP server requires authentication.
	 * @param authenticationRequired <CODE>true</CODE> if SMTP server requires 
	 * authentication. <CODE>false</CODE> otherwise.*/
	public void setAuthenticationRequired(boolean authenticationRequired){
		provider.setAuthenticationRequired(authenticationRequired);
	}

	/** Sets the email provider to the current email settings. This allows 
	 * customization of the mail provider. 
	 * @param emailProvider an implementation of the 
	 * <CODE>PdfEmailProviderInterface</CODE>.
	 * @throws PdfEmailException if <CODE>emailProvider</CODE> is null*/
	public void setEmailProvider(PdfEmailProviderInterface emailProvider) 
	throws PdfEmailException {
		if(emailProvider == null)
			throw new PdfEmailException(
					PdfMessages.getString(JBIG2Exception.M("")));
		provider = emailProvider;
	}

	/** Sets an address that the email should come from.
	 * @param fromAddress From email address.*/
	public void setFromAddress(String fromAddress) {
		provider.setFromAddress(fromAddress);
	}

	/** Enable SSL check server identity to avoid spoofing. If enabled, then 
	 * SMTP server/provider certificate will be check for server identity.*/
	public void setSSLCheckServerIdentity(boolean sslCheckServerIdentity){
		provider.setSSLCheckServerIdentity(sslCheckServerIdentity);
	}

	/** Sets an address that will appear in the 'Reply-to' email address.
	 * @param replyTo Address the email reply should go to.
	 * @see #setFromAddress*/
	public void setReplyTo(String replyTo){provider.setReplyTo(replyTo);}

	/** Sets the address of SMTP server for sending emails.
	 * @param host Host name or IP address of the SMTP server*/
	public void setHost(String host){provider.setHost(host);}

	/** Sets the authentication password for logging to the SMTP server.
	 * @param password Authentication password.*/
	public void setPassword(String password){provider.setPassword(password);}

	/** Gets the port number of the SMTP server.*/
	public int getPortNumber(){return provider.getPortNumber();}

	/** Returns the Status of the isBodyHTML property. Gets a value indicating
	 * whether the mail format is HTML.
	 * @return Returns <CODE>true</CODE> if the Html mime type is included in 
	 * the mail body; otherwise, <CODE>false</CODE>.*/
	public boolean isBodyHTML(){return provider.isBodyHTML();}

	/** Returns the specified body text. */
	public String getBody(){return provider.getBody();}

	/** Returns the status of requirement of authentication. Gets a value 
	 * indicating whether the SMTP server requires authentication.
	 * Return <CODE>true</CODE> if authentication is required otherwise, 
	 * <CODE>false</CODE>*/
	public boolean isAuthenticationRequired(){
		return provider.isAuthenticationRequired();
	}


	/** Adds an attachment to the email body.
	 * @param attachment The attachment specified as an 
	 * <CODE>InputStream</CODE>.
	 * @param attachmentMimeType MIME type of the attached file. eg: application/pdf
	 * @param attachmentName Name of the attachment as it appears in the email
	 * message.
	 */
	public void addAttachment(InputStream attachment, String attachmentMimeType, 
			String attachmentName) {
		provider.addAttachment(attachment, attachmentMimeType, attachmentName);
	}

	/** Returns the body encoding or the MIME type of the email body content.*/
	public String getBodyEncoding(){return provider.getBodyEncoding();}

	/** Adds an attachment to the email body.
	 * @param attachment The attachment specified as a byte array.
	 * @param attachmentMimeType MIME type of the attached file. eg: application/pdf
	 * @param attachmentName Name of the attachment as it appears in the email
	 * message.
	 */
	public void addAttachment(byte[] attachment, String attachmentMimeType, 
			String attachmentName) {
		provider.addAttachment(attachment, attachmentMimeType, attachmentName);
	}

	/** Sets the body encoding or the MIME type of the email body content.
	 * @param bodyMimeType The body encoding, specified as a character
	 * encoding. For example: ISO-8859-1, UTF-8*/
	public void setBodyEncoding(String bodyMimeType){
		provider.setBodyEncoding(bodyMimeType);
	}

	public void setSentDate(Date date){provider.setSentDate(date);}

	/** Specifies the email body content as plain text. 
	 * @param body Email body as plain text*/            
	public void setBody(String body){provider.setBody(body);}

	/** Gets the authentication password for logging to the SMTP server.*/
	public String getPassword(){return provider.getPassword();}

	/** Enable SSL for a secure connection to the SMTP server. If enabled, then
	 * the SMTP server should support or listen to SSL connection on a dedicated
	 * port or implicit SSL.*/
	public void setSSLEnabled(boolean sslEnabled){
		provider.setSSLEnabled(sslEnabled);
	}

	/** Returns the Status of the debug mode for sending emails.
	 * @return Returns <CODE>true</CODE> if debug mode is set; 
	 * otherwise, <CODE>false</CODE>. */
	public boolean isDebugEnabled(){return provider.isDebugEnabled();}

	/** Gets a value indicating using SSL for authentication is enabled.
	 * @return Returns <CODE>true</CODE> if SSL is enabled or otherwise 
	 * <CODE>false</CODE>.*/
	public boolean isSSLEnabled(){return provider.isSSLEnabled();}

	void sendEmail() throws PdfEmailException{provider.sendEmail();}

	/**This method sets the required settings in the PdfEmailSettings object 
	 * based on the email service used by the sender.
	 * 
	 * @param emailSettingsType The service type to be used for sending 
	 * the email.
	 * @throws PdfEmailException Throws exception if the service type is not
	 * supported.
	 */
	public void applyEmailSettingsType(int emailSettingsType) 
	throws PdfEmailException{
		switch (emailSettingsType){
		case EMAIL_SETTINGS_TYPE_GMAIL:
			setHost("");
			setPortNumber(sslPortNumber);
			setSSLEnabled(true);
			setAuthenticationRequired(true);
			break;
		case EMAIL_SETTINGS_TYPE_HOTMAIL:
			setHost("");
			setPortNumber(smtpPortNumber);
			setSSLEnabled(false);
			setStartTLSEnabled(true);
			setAuthenticationRequired(true);
			break;
		case EMAIL_SETTINGS_TYPE_YAHOO:
			setHost("");
			setPortNumber(implicitSslPort);
			setSSLEnabled(true);
			setAuthenticationRequired(true);
			break;
		default:
			throw new PdfEmailException(PdfMessages.getString(
					JBIG2Exception.M("")));
		}
	}

	/** Create an instance of EmailSettings that has the necessary settings
	 * preset for sending email using Gmail or Yahoo or Hotmail account.
	 * @param email_settings_type The service type to be used for sending the
	 * email.
	 * @throws PdfEmailException Throws exception if the service type is not
	 * supported.
	 */
	PdfEmailSettings(int email_settings_type)throws PdfEmailException{
		this();
		switch (email_settings_type){
			case EMAIL_SETTINGS_TYPE_GMAIL:
				setHost("");
				setPortNumber(sslPortNumber);
				setSSLEnabled(true);
				setAuthenticationRequired(true);
				break;
			case EMAIL_SETTINGS_TYPE_HOTMAIL:
				setHost("");
				setPortNumber(smtpPortNumber);
				setSSLEnabled(false);
				setStartTLSEnabled(true);
				setAuthenticationRequired(true);
				break;
			case EMAIL_SETTINGS_TYPE_YAHOO:
				setHost("");
				setPortNumber(implicitSslPort);
				setSSLEnabled(true);
				setAuthenticationRequired(true);
				break;
			default:
				throw new PdfEmailException(PdfMessages.getString(
						HuffmanTable.M("")));
		}
	}


	/** Sets the authentication user name for logging to the SMTP server.
	 * @param userName Authentication user name for logging to the SMTP server.*/
	public void setUserName(String userName){provider.setUserName(userName);}

	/** Adds a recipient of the email to the specified recipient list type. 
	 * Use the RECIPIENT_TYPE_xxx constants to specify the recipient list type.
	 * @param recipientType Type of the recipient list - To, Cc, Bcc. Use the 
	 * RECIPIENT_TYPE_xxx constants for specifying the type.
	 * @param recipient The email address of the recipient.
	 * @see #RECIPIENT_TYPE_TO
	 * @see #RECIPIENT_TYPE_CC
	 * @see #RECIPIENT_TYPE_BCC
	 */
	public void addRecipient(int recipientType, String recipient) {
		provider.addRecipient(recipientType, recipient);
	}


	/** Returns the date on which the email was sent.*/
	public Date getSentDate(){return provider.getSentDate();}


	/** Gets the sender name used to send the message.*/
	public String getFromName(){return provider.getFromName();}

	/** Gets the class of the specified name.*/
	static Class loadClass(String name){
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(ex);
		}
	}

	private static String providerClassName;
	private static Class providerClass;

	static Class resourceClass;
	
	private static final String placeholderString = "";
	private static final String placeholderValue = "";
	static Class providerInterfaceClass;
	private static final String emptyDefault = "";

	/** Get the email provider.*/
	public PdfEmailProviderInterface getEmailProvider(){return provider;}

	/** Returns the subject of the email.*/
	public String getSubject(){return provider.getSubject();}


	PdfEmailSettings() throws PdfEmailException {
		if (providerClass != null) {
			try {
				provider = (PdfEmailProviderInterface)providerClass.newInstance();
			} catch (Throwable ex) {
				if (providerClassName != null && providerClassName.indexOf(JBIG2Exception.M("")) != -1)
					throw new PdfEmailException(PdfMessages.getString(HuffmanTable.M("")), ex);
				throw new PdfEmailException(PdfMessages.getString(JBIG2Exception.M("")));
			}
		} else {
			if (providerClassName != null && providerClassName.indexOf(HuffmanTable.M("")) != -1)
				throw new PdfEmailException(PdfMessages.getString(JBIG2Exception.M("")));
			throw new PdfEmailException(PdfMessages.getString(HuffmanTable.M("")));
		}
	}

	// Reads candidate class names from a resource and picks the first
	// concrete class that implements the email provider interface.
	static {
		InputStream is = null;
		try {
			String resourceName = HuffmanTable.M("");
			Class tmp;
			if (resourceClass == null)
				resourceClass = loadClass("");
			tmp = resourceClass;
			is = tmp.getClassLoader().getResourceAsStream(resourceName);
			if (is != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String className;
				while ((className = br.readLine()) != null) {
					try {
						Class candidate = Class.forName(className);
						if (candidate.isInterface())
							continue;
						if (providerInterfaceClass == null)
							providerInterfaceClass = loadClass("");
						if (!providerInterfaceClass.isAssignableFrom(candidate))
							continue;
						providerClassName = className;
						if (providerInterfaceClass == null)
							providerInterfaceClass = loadClass("");
						providerClass = Class.forName(className).asSubclass(providerInterfaceClass);
						break;
					} catch (Throwable ex) {
						// ignore
					}
				}
			}
		} catch (IOException ex) {
			// ignore
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					// ignore
				}
			}
		}
	}

	/** Gets whether STARTTLS is enabled. It returns <CODE>true</CODE> if 
	 * STARTTLS is enabled, otherwise <CODE>false</CODE>.*/
	public boolean isStartTLSEnabled(){return provider.isStartTLSEnabled();}

	/** Sets the body content of the email.
	 * @param body Email body content.
	 * @param charset Character encoding.
	 * @param isHTML boolean value to decide if the email body is HTML or not*/
	public void setBody(String body, String charset, boolean isHTML){
		provider.setBody(body, charset, isHTML);
	}

	/** Gets the email reply-to address for using reply header handling.*/
	public String getReplyTo(){return provider.getReplyTo();}

	/** Sets a value indicating whether the mail format is HTML.
	 * @param isBodyHTML Set this to <CODE>true</CODE> if the mail body
	 * is Html; otherwise <CODE>false</CODE>.*/
	public void setBodyHTML(boolean isBodyHTML){
		provider.setBodyHTML(isBodyHTML);
	}

	/** Enables or disables STARTTLS.
	 * @param startTLSEnabled use <CODE>true</CODE> if the application uses TLS, 
	 * otherwise <CODE>false</CODE>.*/
	public void setStartTLSEnabled(boolean startTLSEnabled){
		provider.setStartTLSEnabled(startTLSEnabled);
	}

	/** Returns the sender address of the email.*/
	public String getFromAddress(){return provider.getFromAddress();}

	/** Returns the authentication user name for logging to the SMTP server.*/
	public String getUserName(){return provider.getUserName();}

	/** Sets the subject of the email.
	 * @param subject Email subject.*/
	public void setSubject(String subject){provider.setSubject(subject);}

	/** Adds recipients of the email to the specified recipient list 
	 * type. Use the RECIPIENT_TYPE_xxx constants to specify the recipient list
	 * type.
	 * @param recipientType Type of the recipient list - To, CC, BCC. Use the 
	 * RECIPIENT_TYPE_xxx constants for specifying the type.
	 * @param recipients The email addresses of the recipients.
	 * @see #RECIPIENT_TYPE_TO
	 * @see #RECIPIENT_TYPE_CC
	 * @see #RECIPIENT_TYPE_BCC
	 */
	public void addRecipients(int recipientType, String[] recipients) {
		provider.addRecipients(recipientType, recipients);
	}

	/** Sets the debug mode for sending emails.
	 * @param debugEnabled <CODE>true</CODE> to set the debug mode for sending 
	 * emails; otherwise, <CODE>false</CODE>.*/
	public void setDebugEnable(boolean debugEnabled){
		provider.setDebugEnabled(debugEnabled);
	}

	/** Sets the port number of the SMTP server.
	 * @param portNumber Port number*/
	public void setPortNumber(int portNumber){
		provider.setPortNumber(portNumber);
	}
}
