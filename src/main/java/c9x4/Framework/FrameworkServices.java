package c9x4.Framework;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.DateFunctions;
import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.Logger;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iMail;
import c9x4.Framework.Security.iKeyEncryption;

/**
 * Services that are needed in most implementations.
 * Additionally, sending mail, encrypting and reporting errors.
 * 
 */
public abstract class FrameworkServices {
  /**
   * Normal goes to the recipient and blind-copies mailBcc; NormalNoBcc goes to the recipient only;
   * Internal goes to mailBcc as direct recipients; Error goes to mailErrors.
   */
  private static enum MailTypes { Normal, NormalNoBcc, Internal, Error }

  /**
   * Built lazily from FrameworkConfig.encryptionKey on the first encrypt or decrypt call; changing
   * encryptionKey later has no effect on this instance.
   */
  protected static iKeyEncryption key;

  /**
   * The template is loaded once. Each report replaces placeholders in a new string, so the cached
   * copy keeps its placeholders.
   */
  private static String _error_content = null;

  /**
   * Decrypts the a value based on the default encryption key.
   *
   * @param value
   * value to decrypt
   * @return decrypted value
   */
  public static String decrypt(String value) {
    if (key == null) {
      key = new iKeyEncryption(FrameworkConfig.encryptionKey);
    }
    return key.decrypt(value);
  }

  /**
   * Encrypts the a value based on the default encryption key.
   *
   * @param value
   * value to encrypt
   * @return encrypted value
   */
  public static String encrypt(String value) {
    if (key == null) {
      key = new iKeyEncryption(FrameworkConfig.encryptionKey);
    }
    return key.encrypt(value);
  }

  /**
   * Emails the error provided to the error email list or logs it.
   * View detailed description for more functionality
   *
   * @param e
   * Exception object to report.
   * @param c
   * Class constructor of the calling object.
   * @param location
   * Location where the error occured, like file and method name.
   */
  public static void reportError(Exception e, Class c, String location) {
    reportError(e, c, location, 0, null);
  }

  /**
   * Emails the error provided to the error email list or logs it.
   * View detailed description for more functionality
   *
   * @param e
   * Exception object to report.
   * @param c
   * Class constructor of the calling object.
   * @param location
   * Location where the error occured, like file and method name.
   * @param id
   * An id directly related to the error, like user id.
   */
  public static void reportError(Exception e, Class c, String location, int id) {
    reportError(e, c, location, id, null);
  }

  /**
   * Emails the error provided to the error email list.
   *
   * @param e
   * Exception object to report.
   * @param c
   * Class constructor of the calling object.
   * @param location
   * Location where the error occured, like file and method name.
   * @param id
   * An id directly related to the error, like user id.
   * @param message
   * Additional message to expose in the error email.
   */
  public static void reportError(Exception e, Class c, String location, int id, String message) {
    // && binds tighter than ||: the error is only logged when running Local without sendLocalMail,
    // or in any environment when no error recipients are set. The second case also keeps the Error
    // branch of sendMail from throwing.
    if (FrameworkConfig.serverEnvironment == FrameworkConfig.ServerEnvironments.Local && !FrameworkConfig.sendLocalMail || Common.empty(FrameworkConfig.mailErrors)) {
      StringBuffer str = new StringBuffer();
      str.append("Reported Error: \n\n");
      str.append("Date: ").append(DateFunctions.now()).append("\n\n");
      if (c != null) str.append("Class:  ").append(c.getName()).append("\n");
      str.append("Location: ").append(location).append("\n");
      // Zero or a negative id counts as no related id here, but the mailed version always fills in
      // the id, 0 included.
      if (id > 0) str.append("Related Id: ").append(id).append("\n");
      if (!Common.empty(message)) {
        str.append("---------------------\n\n");
        str.append(message);
        str.append("---------------------\n\n");
      }
      if (e != null) str.append(e.toString());
      Logger.log("Reported Error", str.toString());
    }
    else {
      // Declared outside the try so the fallback can send whatever had been filled in before the
      // failure; it is still empty if loading the template failed.
      String content = ""; // left here to be able to handle "last resort email" if the try gets fails
      try {
        if (_error_content == null) _error_content = PlatForm.getResourceFile(FrameworkServices.class, "Core/Support/error.htm");
        content = _error_content;
        content = Common.replace(content, "--date--", DateFunctions.now());
        content = Common.replace(content, "--class--", (c == null ? "Not Reported" : c.getName()));
        content = Common.replace(content, "--location--", location);
        content = Common.replace(content, "--id--", "" + id);
        String m = "";
        // Only null is skipped here; an empty message still adds the blank lines.
        if (message != null) m += message + "\n\n";
        if (e != null) {
          m += e.getClass() + ": " + e.getMessage() + ": " + e.getCause() + "\n\n";
          content = Common.replace(content, "--stack--", Format.formatHtml(Common.getStackTrace(e)));
        }
        else {
          content = Common.replace(content, "--stack--");
        }
        content = Common.replace(content, "--error--", Format.formatHtml(m));
        // There is no recipient and the type is Error, so this goes to mailErrors; the redirect to
        // the internal list only applies to Normal and NormalNoBcc.
        FrameworkServices.sendMail(FrameworkConfig.mailFromName, FrameworkConfig.mailFrom, null, "Reported Error", content, MailTypes.Error);
      }
      catch (Exception ex) {
        // The fallback bypasses sendMail: it has a fixed recipient, no environment prefix and no
        // check of the recipient lists. If it also fails, both exceptions are logged with the
        // content.
        iMail m = new iMail();
        m.addTo("alerts@mail.example");
        try {
          m.send(FrameworkConfig.mailFrom, "Last Resort Error", content);
        }
        catch (Exception e2) {
          Logger.log("Last Resort Email Fail", content + "\n\n" + ex.toString() + "\n\n" + e2.toString());
        }
      }
    }

  }

  /**
   * Emails the message to the email provided.
   *
   * @param to
   * Recipient's email address.
   * @param subject
   * Subject of the email.
   * @param message
   * Content of the entire email.
   * @throws Exception 
   */
  public static void sendMail(String to, String subject, String message) throws Exception {
    // Leaving to null here makes the mail go to the internal list in every environment.
    FrameworkServices.sendMail(FrameworkConfig.mailFromName, FrameworkConfig.mailFrom, to, subject, message, MailTypes.Normal);
  }

  /**
   * Emails the message to the email provided.
   *
   * @param from
   * Sender's email address.
   * @param to
   * Recipient's email address.
   * @param subject
   * Subject of the email.
   * @param message
   * Content of the entire email.
   * @throws Exception 
   */
  public static void sendMail(String from, String to, String subject, String message) throws Exception {
    // A null sender name is replaced by the address when the mail is actually sent.
    FrameworkServices.sendMail(null, from, to, subject, message, MailTypes.Normal);
  }

  /**
   * Emails the message to the email provided.
   *
   * @param fromName
   * Sender's name.
   * @param from
   * Sender's email address.
   * @param to
   * Recipient's email address.
   * @param subject
   * Subject of the email.
   * @param message
   * Content of the entire email.
   * @throws Exception 
   */
  public static void sendMail(String fromName, String from, String to, String subject, String message) throws Exception {
    FrameworkServices.sendMail(fromName, from, to, subject, message, MailTypes.Normal);
  }

  /**
   * Emails the message to the internal email list.
   *
   * @param subject
   * Subject of the email.
   * @param message
   * Content of the entire email.
   * @throws Exception 
   */
  public static void sendMailInternal(String subject, String message) throws Exception {
    FrameworkServices.sendMail(FrameworkConfig.mailFromName, FrameworkConfig.mailFrom, null, subject, message, MailTypes.Internal);
  }

  /**
   * Emails the message to the email provided without BCC'ing to the internal email list.
   *
   * @param to
   * Recipient's email address.
   * @param subject
   * Subject of the email.
   * @param message
   * Content of the entire email.
   * @throws Exception 
   */
  public static void sendMailNoBcc(String to, String subject, String message) throws Exception {
    FrameworkServices.sendMail(FrameworkConfig.mailFromName, FrameworkConfig.mailFrom, to, subject, message, MailTypes.NormalNoBcc);
  }

  /**
   * Emails the message to the email provided without BCC'ing to the internal email list.
   *
   * @param from
   * Sender's email address.
   * @param to
   * Recipient's email address.
   * @param subject
   * Subject of the email.
   * @param message
   * Content of the entire email.
   * @throws Exception 
   */
  public static void sendMailNoBcc(String from, String to, String subject, String message) throws Exception {
    FrameworkServices.sendMail(null, from, to, subject, message, MailTypes.NormalNoBcc);
  }

  /**
   * Emails the message to the email provided without BCC'ing to the internal email list.
   *
   * @param fromName
   * Sender's name.
   * @param from
   * Sender's email address.
   * @param to
   * Recipient's email address.
   * @param subject
   * Subject of the email.
   * @param message
   * Content of the entire email.
   * @throws Exception 
   */
  public static void sendMailNoBcc(String fromName, String from, String to, String subject, String message) throws Exception {
    FrameworkServices.sendMail(fromName, from, to, subject, message, MailTypes.NormalNoBcc);
  }

  /**
   * All public sending methods end here. Running Local without sendLocalMail only logs the mail,
   * so none of the list checks below can throw there.
   */
  private static void sendMail(String fromName, String from, String to, String subject, String message, MailTypes mailType) throws Exception
  {
    if (FrameworkConfig.serverEnvironment == FrameworkConfig.ServerEnvironments.Local && !FrameworkConfig.sendLocalMail)
    {
      StringBuffer str = new StringBuffer();
      str.append("From: ").append(from).append("\n\n");
      str.append("From Name: ").append(fromName).append("\n\n");
      if (to != null) str.append("To: ").append(to).append("\n\n");
      str.append("Subject: ").append(subject).append("\n\n");
      str.append("Message: ").append(message).append("\n\n");
      Logger.log("Local Sending Mail: ", str.toString());
    }
    else
    {
      // Outside production, or when there is no recipient, Normal and NormalNoBcc mail goes to the
      // internal list instead. A real recipient is mailed only in production; for example in QA
      // sendMail(to, ...) reaches mailBcc with a "QA: " subject prefix.
      if ((!FrameworkConfig.isProduction || to == null) && (mailType == MailTypes.Normal || mailType == MailTypes.NormalNoBcc)) mailType = MailTypes.Internal;
      if (Common.empty(fromName)) fromName = from;
      iMail m = new iMail();
      switch (mailType) {
        case Error:
          // Throws rather than send a mail with no recipients.
          if (Common.empty(FrameworkConfig.mailErrors)) throw new Exception("Attempting to send error mail with no error email list");
          for (String email : FrameworkConfig.mailErrors) m.addTo(email);
          break;
        case Internal:
          if (Common.empty(FrameworkConfig.mailBcc)) throw new Exception("Attempting to send internal mail with no BCC");
          for (String email : FrameworkConfig.mailBcc) m.addTo(email);
          break;
        case Normal:
          m.addTo(to);
          // Normal mail needs the BCC list as well, so a production send to a real recipient fails
          // when mailBcc is empty.
          if (Common.empty(FrameworkConfig.mailBcc)) throw new Exception("Attempting to send normal mail with no BCC");
          for (String email : FrameworkConfig.mailBcc) m.addBcc(email);
          break;
        // Only NormalNoBcc reaches this branch, because the other types all have their own case.
        default:
          m.addTo(to);
          break;
      }
      // Only Dev and QA get a subject prefix; Production and Local (with sendLocalMail on) send
      // the subject unchanged.
      switch (FrameworkConfig.serverEnvironment) {
        case Dev:
          m.send(from, fromName, "Dev: " + subject, message);
          break;
        case QA:
          m.send(from, fromName, "QA: " + subject, message);
          break;
        default:
          m.send(from, fromName, subject, message);
          break;
      }
    }
  }
}
