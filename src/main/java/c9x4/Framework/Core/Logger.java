/*
 * Writes log messages either to standard output or, once startLog has run, by appending to a file.
 * startLog chooses the file name from the server environment, and from then on every log call
 * appends to it. A failed write falls back to the console.
 */
package c9x4.Framework.Core;

import c9x4.Framework.FrameworkConfig;

public abstract class Logger {
	private static String logname = null;
	private static boolean logging = false;

	public static void log(String location, String message) {
		if (!logging) {
			console(location, message);
		} else {
			try {
				// Each entry is the location line followed by the message, appended to the file.
				PlatForm.writeFile(logname, location + "\n" + message + "\n", true);
			} catch (Exception e) {
				console(location, message);
			}
		}
	}

	public static void log(String location, Exception e) {
		StringBuffer str = new StringBuffer();

		str.append(e.getMessage()).append("\n\n");
		str.append(Common.getStackTrace(e)).append("\n\n");
		log(location, str.toString());
	}

	public static void startLog() {
		startLog(null);
	}

	/**
	 * A local environment writes into the user path, with a dated name when no name is given.
	 * Other environments write into the application path, and a given name is passed through
	 * formatFileName.
	 */
	public static void startLog(String name) {
		if (name == null) {
			if (FrameworkConfig.serverEnvironment == FrameworkConfig.ServerEnvironments.Local) {
				logname = PlatForm.getUserPath() + "c9x4-log-" + Format.formatFileName(DateFunctions.today().replaceAll("/", "-")) + ".txt";
			} else {
				logname = PlatForm.getApplicationPath() + "c9x4.log";
			}
		} else {
			if (FrameworkConfig.serverEnvironment == FrameworkConfig.ServerEnvironments.Local) {
				logname = PlatForm.getUserPath() + Format.formatFileName(name) + ".txt";
			} else {
				logname = PlatForm.getApplicationPath() + Format.formatFileName(name) + ".log";
			}
		}

		logging = true;
	}

	private static void console(String location, String message) {
		System.out.println(DateFunctions.now() + ": " + location + ":  - " + message);
	}
}
