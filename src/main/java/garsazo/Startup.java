package garsazo;

import c9x4.Framework.FrameworkConfig;
import c9x4.Framework.JobCenter.JobFactory;

import java.io.InputStream;
import java.util.Properties;

/**
 * The back end's start, which the web host calls once before its first page, and its stop, which the
 * host calls at shutdown: the settings from garsazo/settings.properties, and the queue that runs the
 * jobs (mails, badges, deletions) on threads of their own.
 */
public final class Startup {

	private Startup() {
	}

	public static synchronized void start() throws Exception {
		Properties settings = new Properties();
		try (InputStream in = Startup.class.getResourceAsStream("settings.properties")) {
			settings.load(in);
		}
		FrameworkConfig.databaseType = FrameworkConfig.DatabaseTypes.valueOf(settings.getProperty("databaseType"));
		FrameworkConfig.databaseHost = settings.getProperty("databaseHost");
		FrameworkConfig.databaseUser = settings.getProperty("databaseUser");
		FrameworkConfig.databasePass = settings.getProperty("databasePass");
		FrameworkConfig.databaseName = settings.getProperty("databaseName");
		FrameworkConfig.documentPath = settings.getProperty("documentPath");
		FrameworkConfig.imageMagick = settings.getProperty("imageMagick");
		FrameworkConfig.mailHost = settings.getProperty("mailHost");
		FrameworkConfig.mailFrom = settings.getProperty("mailFrom");
		FrameworkConfig.mailFromName = settings.getProperty("mailFromName");
		FrameworkConfig.mailBcc = settings.getProperty("mailBcc").split(",");
		FrameworkConfig.setServerEnvironment(
				FrameworkConfig.ServerEnvironments.valueOf(settings.getProperty("environment")).ordinal() + 1);
		JobFactory.startJobs();
	}

	/** Stops the jobs' threads once the jobs queued have run; jobs queued afterwards run at once. */
	public static synchronized void stop() {
		JobFactory.stopJobs();
	}
}
