/*
 * Describes a mail sender. It holds connection settings (host, port, credentials, SSL, server
 * identity check, STARTTLS, debug), the sender name and address, and reply-to. It also holds
 * recipients by type, the subject, the body with its encoding and HTML flag, the sent date, and
 * attachments taken from a file path, a stream or a byte array. sendEmail sends what was set and
 * reports failure as PdfEmailException.
 */
package com.brinemex.pdfone;

import java.io.InputStream;
import java.util.Date;

public interface PdfEmailProviderInterface {

	void setHost(String host);

	String getHost();

	void setPortNumber(int portNumber);

	int getPortNumber();

	void setUserName(String userName);

	String getUserName();

	void setPassword(String password);

	String getPassword();

	void setAuthenticationRequired(boolean required);

	boolean isAuthenticationRequired();

	void setSSLEnabled(boolean enable);

	boolean isSSLEnabled();

	void setSSLCheckServerIdentity(boolean check);

	boolean isSSLCheckServerIdentity();

	void setStartTLSEnabled(boolean enable);

	boolean isStartTLSEnabled();

	void setDebugEnabled(boolean enable);

	boolean isDebugEnabled();

	void setFromName(String fromName);

	String getFromName();

	void setFromAddress(String fromAddress);

	String getFromAddress();

	void setReplyTo(String replyTo);

	String getReplyTo();

	void addRecipient(int recipientType, String recipientAddress);

	/**
	 * Adds several addresses under one recipient type in a single call.
	 */
	void addRecipients(int recipientType, String[] recipients);

	void setSubject(String subject);

	String getSubject();

	void setBody(String body);

	void setBody(String body, String encoding, boolean html);

	String getBody();

	void setBodyEncoding(String encoding);

	String getBodyEncoding();

	void setBodyHTML(boolean html);

	boolean isBodyHTML();

	void setSentDate(Date sentDate);

	Date getSentDate();

	void addAttachment(String attachmentFilePath, String attachmentName);

	void addAttachment(InputStream attachmentStream, String attachmentMimeType, String attachmentName);

	void addAttachment(byte[] byteArray, String mimeType, String attachmentName);

	void sendEmail() throws PdfEmailException;
}
