/*
 * Builds and sends one email over SMTP with JavaMail, reading host, sender check and credentials
 * from FrameworkConfig. Recipients, attachment and the HTML flag are collected on the instance
 * first. send then validates them, creates a Session, assembles a MimeMessage and hands it to
 * Transport.send. Nothing is reset after sending, so a reused instance sends again to the same
 * recipients with the same attachment.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.FrameworkConfig;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

// requires mail.jar and activation.jar
// must also set From Name and Address

public class iMail {

	private String attachment = null;
	private boolean html = true;
	/**
	 * Recipient lists hold pairs with the display name as the key and the address as the value.
	 */
	private iParameters to = new iParameters();
	private iParameters cc = new iParameters();
	private iParameters bcc = new iParameters();

	public void addTo(String address) {
		// Without a name, the address doubles as the display name.
		addTo(address, address);
	}

	public void addTo(String address, String name) {
		to.add(name, address);
	}

	public void addCc(String address) {
		addCc(address, address);
	}

	public void addCc(String address, String name) {
		cc.add(name, address);
	}

	public void addBcc(String address) {
		addBcc(address, address);
	}

	public void addBcc(String address, String name) {
		bcc.add(name, address);
	}

	public void send(String from, String subject, String body) throws Exception {
		send(from, from, subject, body);
	}

	public void send(String from, String fromname, String subject, String body) throws Exception {
		// Verify To Exist
		if (to.empty()) {
			throw new Exception("send: No Recipients Added");
		}
		// Verify Host
		if (Common.empty(FrameworkConfig.mailHost)) {
			throw new Exception("send: No Host Specified");
		}
		// verify from
		if (Common.empty(FrameworkConfig.mailFrom)) {
			// This checks the configured from address, while the header below uses the from
			// argument.
			throw new Exception("send: No From Address Specified");
		}
		// Verify Subject
		if (Common.empty(subject)) {
			subject = "No Subject";
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", FrameworkConfig.mailHost);
		props.put("mail.transport.protocol", "smtp");

		Session session = null;
		// Create the Session object.
		if (!Common.empty(FrameworkConfig.mailUser)) {
			props.put("mail.smtp.auth", "true");
			session = Session.getInstance(props, getAuthenticator());
		} else {
			props.put("mail.smtp.auth", "false");
			session = Session.getInstance(props, null);
		}
		// Create a default MimeMessage object.
		MimeMessage message = new MimeMessage(session);

		// Set From
		message.setFrom(new InternetAddress(from, fromname));

		// Set To:
		for (iParameter r : to) {
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(r.getValue(), r.getName()));
		}

		// Set Cc:
		for (iParameter r : cc) {
			message.addRecipient(Message.RecipientType.CC, new InternetAddress(r.getValue(), r.getName()));
		}

		// Set Bcc:
		for (iParameter r : bcc) {
			message.addRecipient(Message.RecipientType.BCC, new InternetAddress(r.getValue(), r.getName()));
		}

		// Set Subject: header field
		message.setSubject(subject);

		// With an attachment the message becomes multipart, with the body first and the file
		// second. Otherwise the body is the whole content.
		if (!Common.empty(attachment)) {
			// Now set the actual message and attachments
			BodyPart messageBodyPart = new MimeBodyPart();
			// Set Body
			if (html) {
				messageBodyPart.setContent(body, "text/html");
			} else {
				messageBodyPart.setText(body);
			}
			Multipart multipart = new MimeMultipart();
			multipart.addBodyPart(messageBodyPart);
			// Second part is attachment
			messageBodyPart = new MimeBodyPart();
			// FileDataSource reads the file when the message is written during sending, not here.
			DataSource source = new FileDataSource(attachment);
			messageBodyPart.setDataHandler(new DataHandler(source));
			multipart.addBodyPart(messageBodyPart);
			// Put the parts together
			message.setContent(multipart);
		} else {
			if (html) {
				message.setContent(body, "text/html");
			} else {
				message.setText(body);
			}
		}
		// Connection and delivery failures surface as exceptions from this call.
		Transport.send(message);
	}

	public void setAttachment(String fileName) {
		// A missing file or any exception clears the attachment instead of failing, so a bad path
		// just sends no attachment.
		try {
			if (PlatForm.fileExists(fileName)) {
				attachment = Format.formatFile(fileName);
			} else {
				attachment = null;
			}
		} catch (Exception e) {
			attachment = null;
		}
	}

	public void setHtmlFormat(boolean value) {
		html = value;
	}

	protected Authenticator getAuthenticator() {
		// Credentials are read from FrameworkConfig when the session asks for them, not when the
		// authenticator is built.
		return new Authenticator() {
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(FrameworkConfig.mailUser, FrameworkConfig.mailPass);
			}
		};
	}

}
