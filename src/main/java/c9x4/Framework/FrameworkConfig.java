package c9x4.Framework;

/**
 * Configuration inofrmation for the entire framework.
 * 
 */
public abstract class FrameworkConfig {

  //------------------------------------
  // Enums

  public static enum ServerEnvironments { Local, Dev, QA, Production }
  public static enum DatabaseTypes { Oracle, Postgres, MySql }

  //------------------------------------
  // Paths

	/**
	 * The virtual path of the application.  May also be used to differentiate different portal sites.
	 */
	public static String appPath = "/";
  public static String appVersion = "1.0";
  public static String appDate = "";
	/**
	 * Executes a runtime process in the appropriate environment.
	 */
  public static String runtimeCommand = "/bin/sh";
	/**
	 * The extension that is expected when executing a flat file command line process.
	 */
  public static String runtimeCommandExtension = ".sh";
	/**
	 * Image to use when image is not found.
	 */
  public static String noImage = "/c9x4/images/none.jpg";
	/**
	 * Path to image magick.
	 */
  public static String imageMagick = "/system/servers/imageMagick/bin/convert";
	/**
	 * Path to EXIF tool.
	 */
  public static String exifTool = "/system/servers/exif/exiftool";
	/**
	 * Path to FFMPEG.
	 */
  public static String ffmpeg = "/system/servers/ffmpeg/bin/ffmpeg";
	/**
	 * Path to the document and images folder.
	 */
  public static String documentPath ="/mnt/images";
  /**
   * Virtual path to the document and images folder.
   */

  private static String documentUrl = "/docs/";

  /**
   * True if the SSL version should not be used for document URLs.
   */

  private static boolean documentNoSSl = false;


  /**
   * After a leading-slash path is set, the stored path has no slash and is appended to the given
   * base, so base "X/" and path "/docs/" give "X/docs/". Otherwise the stored value is returned
   * and the base is ignored, including the default "/docs/" before any set call.
   */
  public static String getDocumentUrl(String nossl)
  {
    return documentNoSSl ? nossl + documentUrl : documentUrl;
  }

  /**
   * The url must not be null. A leading slash marks a relative path: the slash is dropped and
   * callers must then supply the base. Any other value is kept as a complete URL.
   */
  public static void setDocumentUrl(String url)
  {
    if (url.startsWith("/"))
    {
      documentUrl = url.substring(1);
      documentNoSSl = true;
    }
    else
    {
      documentNoSSl = false;
      documentUrl = url;
    }
  }
  //------------------------------------
  // Scalable Objects

	/**
	 * Setting to utilize more threads to handle the jobs.
	 */
  public static int jobWorkerTotal = 5;

  //------------------------------------
  // Encryption
	
	/**
	 * Default key for encrypting data in requests.
	 */
  public static String encryptionKey = "c9x4";
  //------------------------------------
  // Emailing & SMTP

	/**
	 * Host of the SMTP mail server.
	 */
  public static String mailHost = "127.0.0.1";
	/**
	 * Authentication user for SMTP mail server.
	 */
  public static String mailUser = null;
	/**
	 * Authentication password for SMTP mail server.
	 */
  public static String mailPass = null;
	/**
	 * From email to be used in external emails.
	 */
  public static String mailFrom = null;
	/**
	 * The name associated with mailFrom.
	 */
  public static String mailFromName = null;
	/**
	 * Array of email addresses for BCC on every email.
	 */
  public static String[] mailBcc = null;
	/**
	 * Array of email addresses that receive error reports.
	 */
  public static String[] mailErrors = null;
	/**
	 * Send mail from the local environment instead of logging it.
	 */
  public static boolean sendLocalMail = false;

	
  //------------------------------------
  // Database

	/**
	 * Online Transactional database type.
	 */
  public static DatabaseTypes databaseType = DatabaseTypes.Oracle;
	/**
	 * JDNI name of the database.
	 */
  public static String databaseJndi = null;
	/**
	 * Reporting JNDI name.
	 */
  public static String databaseJndiReadOnly = null;
	/**
	 * Host of the online transactional database.
	 */
  public static String databaseHost = null;
	/**
	 * User name of the online transactional database.
	 */
  public static String databaseUser = null;
	/**
	 * Password of the online transactional database.
	 */
  public static String databasePass = null;

	/**
	 * Name of the database, primarily used in postgres.
	 */
  public static String databaseName = null;
  public static String databaseUrl = null;
	/**
	 * True if database dates are drived from UTC time.
	 */
  public static boolean databaseUTCDates = false;

  //------------------------------------
  // Http and client side scripting includes
	
	/**
	 * Are we using any SSL and related components.
	 */
  public static boolean useSSL = false;
  public static String javascriptLogo = null;
	/**
	 * Maximum allowabe file upload size for any server requests.
	 */
  public static int maxUploadFileSize = 0;
	
	/**
	 * Store the session ID and the 'user' id in the client side cookie.
	 */
  public static boolean useCookies = true;
  /**
   * A final int constant is copied into the classes that use it at compile time, so changing it
   * means recompiling those classes.
   */
  public static final int preFetchRowTotal = 50;
	/**
	 * Session variable name of user information.
	 */
  public static String userSession = "c9x4";
	/**
	 * Cookie variable name of user information.
	 */
  public static String userSessionRemembered = "c9x4Remember";
	/**
	 * Session variable name of admin information.
	 */
  public static String adminSession = "c9x4Admin";

  //------------------------------------
  // Environment

	/**
	 * Local,development,QA or production defines environment.
	 */
  public static ServerEnvironments serverEnvironment = ServerEnvironments.Local;
  /**
	 * Is Production environment?
	 */
  public static boolean isProduction = false;

  /**
   * Solr main url
   */
   public static String solrUrl = null;

  /**
   * Only ids 1 to 4 are mapped; any other id leaves both fields as they were. Set the environment
   * here rather than assigning serverEnvironment directly, so isProduction stays in step, since
   * mail routing reads both.
   */
  public static void setServerEnvironment(int serverID)
  {
    switch(serverID)
    {
      case 1: isProduction = false; serverEnvironment = ServerEnvironments.Local; break;
      case 2: isProduction = false; serverEnvironment = ServerEnvironments.Dev; break;
      case 3: isProduction = false; serverEnvironment = ServerEnvironments.QA; break;
      case 4: isProduction = true; serverEnvironment = ServerEnvironments.Production; break;
    }
  }
}
