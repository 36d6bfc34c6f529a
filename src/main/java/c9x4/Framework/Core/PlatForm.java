package c9x4.Framework.Core;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.FrameworkConfig;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Static helpers for files, folders, external processes, the clipboard and zip archives; all
 * methods are static, so the class is never instantiated.
 */
public abstract class PlatForm {

    /**
     * Calls down to batchCommand with each element of the given array uses a space as delimiter.
     * writes each line, closes the file, see FrameworkConfig.runtimeCommandExtension and
     * FrameworkConfig.runtimeCommand, then sends a call to the command() function.
     * deletes the temp file upon completion, failure will delete the temp file as well.
     * See: batchCommand(String)
     * 
     * @param command
     * @return
     * @throws Exception
     */
    public static String batchCommand(String[] command) throws Exception {

        // Create a string of the command:
        StringBuffer str = new StringBuffer();
        // Each element is followed by a space, so {"ls", "-l"} becomes "ls -l " with a trailing
        // space, which the batch file receives unchanged.
        for (String cmd : command) {
            str.append(cmd).append(" ");
        }

        // Use the other call:
        return batchCommand(str);
    }

    /**
     * Calls down to batchCommand with each element of the given list uses a space as delimiter.
     * writes each line, closes the file, see FrameworkConfig.runtimeCommandExtension and
     * FrameworkConfig.runtimeCommand, then sends a call to the command() function.
     * deletes the temp file upon completion, failure will delete the temp file as well.
     * See: batchCommand(String)
     * 
     * @param command
     * @return
     */
    public static String batchCommand(iList<String> command) throws Exception {

        // Create a string of the command:
        StringBuffer str = new StringBuffer();
        for (String cmd : command) {
            str.append(cmd).append(" ");
        }

        // Use the other call:
        return batchCommand(str);
    }

    /**
     * Chains down to batchCommand(String content), see that function.
     * 
     * @param str
     * @return
     */
    public static String batchCommand(StringBuffer str) throws Exception {
        // The buffer is turned into a single String and handed to batchCommand(String).
        return batchCommand(str.toString());
    }

    /**
     * Call this to execute one or more command in a batch file. The file extension is defined by
     * FrameworkConfig.runtimeCommandExtension. Uses FrameworkConfig.runtimeCommand to actually run the file. The standard
     * PlatForm.command function is eventually called, and used to capture any feedback. And error or warning thrown will have the entire
     * command line call as well as everything written to the standard output printed out after the main exception message.
     * 
     * @param content
     * @return
     * @throws Exception
     */
    public static String batchCommand(String content) throws Exception {

        /**
         * Write the contents to a temp file, call command() on that temp file as a shell-level command, and return the raw text result.
         */
        BufferedWriter bw = null;
        String filename = null;

        // File.createTempFile needs a prefix of at least three characters; the UUID from
        // getRandomFilename is 36, so that check always passes.
        try {
            // Create the temp path:
            folderExists(PlatForm.getTempPath(), true);

            // Create the temp file with the runtime command extension:
            File f = File.createTempFile(getRandomFilename(), FrameworkConfig.runtimeCommandExtension);

            // Open the files resource:
            bw = new BufferedWriter(new FileWriter(f));

            // Write the contents followed by a newline:
            bw.write(content);
            // A trailing newline ends the last line of the batch file.
            bw.write("\n");

            // Close the resource:
            bw.close();
            // Nulled so the finally block does not close the writer a second time.
            bw = null;

            // Get the name of the file we created and just wrote:
            filename = f.getCanonicalPath();

            // The script path is passed as a separate argument through ProcessBuilder, with no
            // shell splitting, so spaces in the temp path stay in one argument.
            String[] cmd = new String[2];
            cmd[0] = FrameworkConfig.runtimeCommand;
            cmd[1] = filename;

            // Okay, execute the file, get the results:
            return command(cmd);
        } finally {
            // The writer is only still open here when writing or closing it threw.
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }

            // The temp file is removed on success and on failure:
            if (filename != null) {
                // Delete errors are ignored so they never replace the command's result or its
                // exception.
                try {
                    deleteFile(filename);
                } catch (Exception ignore) {
                    // ignore
                }
            }
        }
    }

    /**
     * Copy a file from one filename to another, ensure the source file is not the destination file
     * 
     * @param file
     * @param to_file
     * @throws Exception
     */
    public static void copyFile(String file, String to_file) throws Exception {

        // Source and destination must differ, because opening the FileOutputStream truncates the
        // destination before any byte is read.
        String source_path = Format.formatFile(file);
        String destination_path = Format.formatFile(to_file);

        FileChannel source = null;
        FileChannel destination = null;

        // An existing destination file is overwritten, not appended to.
        try {

            // Get the source channel:
            source = new FileInputStream(source_path).getChannel();

            // Get the destination channel:
            destination = new FileOutputStream(destination_path).getChannel();

            // Copy the source to the destination:
            destination.transferFrom(source, 0, source.size());
        } finally {

            // Close the read channel:
            if (source != null) {
                // Close errors are ignored so they do not hide the outcome of the copy.
                try {
                    source.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }

            // Close the write channel:
            if (destination != null) {
                try {
                    destination.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }
        }
    }

    /**
     * Copy a folder from one source to another, this will make the file branch as well if it does not already exist, ensure the source file
     * is not the destination folder
     * 
     * @param folder
     * @param target
     * @throws Exception
     */
    public static void copyFolder(String folder, String target) throws Exception {

        // Ensure the target exists:
        folderExists(target, true);

        // The target must not lie inside the source folder, or the recursion would keep finding
        // the new copies. Names starting with "." are skipped by getFolders and getFiles, so
        // hidden entries are not copied.
        String source_folder = Format.formatFolder(folder);
        String target_folder = Format.formatFolder(target);

        // Get the list of folders:
        String[] folders = getFolders(source_folder);

        // Get the list of files:
        String[] files = getFiles(source_folder);

        // Start with all child folders:
        for (String f : folders) {

            // Get the source path:
            String current_folder = Format.formatFolder(source_folder + f);

            // Get the target path:
            String new_folder = Format.formatFolder(target_folder + f);

            // Ensure the target path exists:
            folderExists(new_folder, true);

            // Recursive call into copy with the sub folder:
            copyFolder(current_folder, new_folder);
        }

        // After that; copy all files:
        for (String f : files) {

            // Get the source path:
            String current_file = Format.formatFile(source_folder + f);

            // Get the target path:
            String new_file = Format.formatFile(target_folder + f);

            // Make the copy:
            copyFile(current_file, new_file);
        }
    }

    /**
     * Runs the command with standard error merged into standard output and returns that text, each
     * line ending in "\n". A non-zero exit throws with the output, exit value and command line in
     * the message.
     */
    public static String command(String[] command) throws Exception {

        /**
         * Run the command, capturing everything written to the standard output.
         */
        Process pr = null;
        String line;
        BufferedReader br = null;
        int exitValue;
        StringBuffer str = new StringBuffer();

        // Output is read to the end before waitFor, so the child never blocks on a full pipe.
        // Because the error stream is merged, one reader is enough.
        try {

            // Run the command:
            pr = new ProcessBuilder(command).redirectErrorStream(true).start();

            // Get the buffer:
            br = new BufferedReader(new InputStreamReader(pr.getInputStream()));

            // Grab all results:
            while ((line = br.readLine()) != null) {
                str.append(line).append("\n");
            }

            // Wait for the process to finish:
            exitValue = pr.waitFor();

            // Catch a non-0:
            if (exitValue != 0) {
                str.append(" \n\n command exitValue: ").append(pr.exitValue());
                str.append(" \n\n original command: ").append(Conversion.toString(command, " ")).append(" \n\n ");
                // This exception is caught by the catch below, which wraps it and appends the exit
                // value and the command line again.
                throw new Exception(str.toString());
            }

            return str.toString();
        } catch (Exception e) {
            // The process is null when it could not be started:
            if (pr != null) {
                str.append(" \n\n command exitValue: ").append(pr.exitValue());
            }
            str.append(" \n\n original command: ").append(Conversion.toString(command, " ")).append(" \n\n ");
            throw new Exception(e.toString() + "\n\n" + str.toString());
        } finally {

            // Must kill the process:
            if (pr != null) {
                try {
                    // destroy runs on every path, which ends the child if reading failed before it
                    // exited.
                    pr.destroy();
                } catch (Exception ignore) {
                    // ignore
                }
            }

            // Should close the resource:
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }
        }
    }

    /**
     * Delete the given file if it exists
     * 
     * @param filename
     */
    public static void deleteFile(String filename) {
        // A missing file is not an error, and the result of delete is ignored.
        String path = Format.formatFile(filename);
        File f = new File(path);

        if (f.exists()) {
            f.delete();
        }
    }

    /**
     * Delete the given folder along with all of its files and sub folders, does nothing if it is not a folder
     * 
     * @param dir
     */
    public static void deleteFolder(String dir) {
        String path = Format.formatFolder(dir);
        File f = new File(path);
        if (f.isDirectory()) {
            // Children are removed depth-first, because File.delete only removes a directory once
            // it is empty.
            for (File file : f.listFiles()) {
                if (file.isDirectory()) {
                    deleteFolder(file.getAbsolutePath());
                } else if (Common.contains(file.getName(), ".,..") == false) {
                    file.delete();
                }
            }
            // Runs after the loop has emptied the folder, which is why the loop comes first.
            f.delete();
        }
    }

    /**
     * Download a file from the given URL
     * @param source
     * @param destination
     * @throws Exception
     */
    public static void downloadFile(String source, String destination) throws Exception {

		// The streams:
        BufferedInputStream is = null;
        BufferedOutputStream bs = null;

        try {

			// The source:
            URL url = new URL(source);

            // The buffered stream:
            is = new BufferedInputStream(url.openStream());

            // The output:
            bs = new BufferedOutputStream(new FileOutputStream(destination));

			// For each byte, write to the end of the current file:
            int i;
            // Copies one byte per call; the buffered streams keep this from becoming one system
            // call per byte.
            while ((i = is.read()) != -1) {
                bs.write(i);
            }
        } finally {

			// Close the write stream:
            if (bs != null) {
                // Closing the buffered output stream flushes any bytes still held in its buffer to
                // the file.
                try {
                    bs.close();
                } catch (Exception ignore) {
                }
            }

			// Close the input stream:
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Chains down with create set to false
     * @see fileExists(String,boolean)
     * @param filename
     * @return
     * @throws Exception
     */
    public static boolean fileExists(String filename) throws Exception {
        return fileExists(filename, false);
    }

    /**
     * Test if a file exists, and if it is not, optionally create it
     * @param filename
     * @param create
     * @return
     * @throws Exception
     */
    public static boolean fileExists(String filename, boolean create) throws Exception {

        String path = Format.formatFile(filename);
        File file = new File(path);
        // Only a regular file counts, so a directory at the same path is reported as missing.
        boolean exists = ((file.exists() == true) && (file.isFile())) ? true : false;

        if ((exists == false) && (create == true)) {
            // createNewFile returns false when something already occupies the name, such as a
            // directory. It throws IOException when the parent folder does not exist.
            return file.createNewFile();
        } else {
            return exists;
        }
    }

    /**
     * Pass to folderExists with create set to false
     * @see folderExists(String,boolean)
     * 
     * @param folder
     * @return
     * @throws Exception
     */
    public static boolean folderExists(String folder) throws Exception {
        return folderExists(folder, false);
    }

    /**
     * Test if a folder exists, and if it is not, optionally create it along with any missing parent folders
     * @param folder
     * @param create
     * @return
     */
    public static boolean folderExists(String folder, boolean create) throws Exception {

        String path = Format.formatFile(folder);
        File file = new File(path);
        // A regular file at this path counts as missing, and mkdirs then fails.
        boolean exists = ((file.exists() == true) && (file.isDirectory())) ? true : false;

        if ((exists == false) && (create == true)) {

            // If mkdirs fails, the path is built one level at a time below.
            if (file.mkdirs() == false) {

                /**
                 * mkdirs failed, have to do the task manually
                 */
                String[] files = Common.split(path, '/');
                String name = null;
                File file1 = null;

                // Each part is joined with a leading "/", so the path is rebuilt from the root:
                // parts "tmp" and "x" give "/tmp", then "/tmp/x".
                for (String f : files) {

                    if (name == null) {
                        name = "/" + f;
                    } else {
                        name += "/" + f;
                    }

                    file1 = new File(name);

                    // Stops at the first level that neither exists nor can be created.
                    if ((file1.exists() == false) && (file1.mkdir() == false)) {
                        return false;
                    }
                }

                return true;
            } else {
                return true;
            }
        } else {
            return exists;
        }
    }

    /**
     * Return the folder of where the application was launched from
     * 
     * @return
     */
    public static String getApplicationPath() {
        // user.dir is the working directory of the JVM, not necessarily the folder holding the
        // application's jar.
        return Format.formatFolder(System.getProperty("user.dir"));
    }

    /**
     * Return whatever is on the clipboard
     * @return
     * @throws Exception
     */
    public static String getClipboard() throws Exception {

        // Passing null as the requestor is allowed. Returns "" when the clipboard holds no text.
        Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

        if ((t != null) && (t.isDataFlavorSupported(DataFlavor.stringFlavor))) {
            return (String) t.getTransferData(DataFlavor.stringFlavor);
        } else {
            return "";
        }
    }

    /**
     * Returns the contents of the given filename, lines joined with a newline
     * @param filename
     * @return
     * @throws Exception
     */
    public static String getFile(String filename) throws Exception {

        BufferedReader br = null;

        try {

            // FileReader uses the platform default charset, and the name is used as given, without
            // Format.formatFile.
            br = new BufferedReader(new FileReader(filename));

            StringBuffer rv = new StringBuffer();
            String line;
            int count = 0;

            while ((line = br.readLine()) != null) {
                // A newline goes between lines but not after the last, and line endings are
                // normalised: "a\r\nb\n" returns "a\nb", and an empty file returns "".
                if (count > 0) {
                    rv.append("\n");
                }
                rv.append(line);
                count++;
            }

            return rv.toString();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Generates a pseudo-random filename
     * 
     * @return
     */
    public static String getRandomFilename() {
        // The 36-character UUID string also meets createTempFile's minimum prefix length.
        return UUID.randomUUID().toString();
    }

    /**
     * Get the InputStream, wraps getResourceAsStream, must get the class
     * @param cls
     * @param filename
     * @return
     */
    public static InputStream getResource(Class cls, String filename) throws Exception {
        // A relative name resolves against the package of cls, and a leading "/" starts at the
        // classpath root. Returns null when the resource is not found.
        return cls.getResourceAsStream(filename);
    }
    
    /**
     * Returns the contents of the given resource, lines joined with a newline, or null if the resource was not found
     * 
     * @param filename
     * @return
     */
    public static String getResourceFile(Class cls, String filename) throws Exception {

        BufferedReader br = null;
        InputStream is = null;

        try {
            is = getResource(cls, filename);

            // If the resource was not found, return with null:
            if (is == null) {
                return null;
            }

            br = new BufferedReader(new InputStreamReader(is));

            StringBuffer rv = new StringBuffer();
            String line;
            int count = 0;

            while ((line = br.readLine()) != null) {
                if (count > 0) {
                    rv.append("\n");
                }
                rv.append(line);
                count++;
            }

            return rv.toString();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception ignore) {
                }
            }

            // Closing the reader above already closes this stream; the second close is harmless.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Get the extension from a filename - returns everything after and excluding the last '.' char - c:\file1.here.this returns "this"
     * 
     * @param filename
     * @return
     */
    public static String getFileExtension(String filename) {

        // The result is lowercased and trimmed: "Report.TXT " gives "txt", and "name." gives "".
        String lower = filename.toLowerCase().trim();
        int index = lower.lastIndexOf('.');
        if (index > -1) {
            return lower.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * Return all files in the given folder
     * @param foldername
     * @return
     * @throws Exception 
     */
    public static String[] getFiles(String foldername) throws Exception {

        // foldername must be a readable directory, because listFiles returns null for anything
        // else.
        String path = Format.formatFile(foldername);
        File[] files = new File(path).listFiles();
        // Sized for every entry, then trimmed to count below.
        String[] names = new String[files.length];
        int count = 0;

        for (File f : files) {
            // Names starting with "." are treated as hidden and skipped.
            if ((f.isFile()) && Common.startswith(f.getName(), ".") != true) {
                names[count] = f.getName();
                count++;
            }
        }

        String[] f = new String[count];
        System.arraycopy(names, 0, f, 0, count);

        // Sorting makes the order independent of the file system, with case ignored.
        Arrays.sort(f, String.CASE_INSENSITIVE_ORDER);

        return f;
    }

    /**
     * Return all folders in the given foldername
     * @param foldername
     * @return
     * @throws Exception 
     */
    public static String[] getFolders(String foldername) throws Exception {

        // Same filtering and sorting as getFiles, but it keeps directories.
        String path = Format.formatFolder(foldername);
        File[] files = new File(path).listFiles();
        String[] names = new String[files.length];
        int count = 0;

        for (File f : files) {
            if ((f.isDirectory()) && Common.startswith(f.getName(), ".") != true) {
                names[count] = f.getName();
                count++;
            }
        }

        String[] folders = new String[count];
        System.arraycopy(names, 0, folders, 0, count);

        Arrays.sort(folders, String.CASE_INSENSITIVE_ORDER);

        return folders;
    }

    /**
     * Returns the local host's name and address.
     * @return
     */
    public static String getIpAddress() throws Exception {
        // InetAddress.toString gives "hostname/address".
        return InetAddress.getLocalHost().toString();
    }

    /**
     * Return the temp folder to use for intermediate files
     * @return
     */
    public static String getTempPath() {
        return Format.formatFolder(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Get the folder to store user files in
     * @return
     */
    public static String getUserPath() {
        return Format.formatFolder(System.getProperty("user.home"));
    }

    /**
     * Returns an array of all lines of the given filename
     * @param filename
     * @return
     * @throws Exception
     */
    public static String[] readFile(String filename) throws Exception {
        return Common.split(getFile(filename), "\n");
    }

    /**
     * Returns an array of all lines of the given resource
     * @param filename
     * @return
     * @throws Exception
     */
    public static String[] readResourceFile(Class cls, String filename) throws Exception {
        return Common.split(getResourceFile(cls, filename), "\n");
    }

    /**
     * Rename a given file, this can also move the file -- if fail returns false, else true
     * @param file
     * @param file2
     * @return
     */
    public static boolean rename(String file, String file2) {
        File f = new File(file);
        // renameTo returns false instead of throwing, and it can fail where the move crosses file
        // systems.
        return f.renameTo(new File(file2));
    }

    /**
     * Put something on the clipboard
     * @param str
     * @throws Exception
     */
    public static void setClipboard(String str) throws Exception {

        StringSelection ss = new StringSelection(str);
        // The null owner means no notification is sent when another program replaces the contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
    }

    /**
     * If there is content, this will return the last part of the given content divided up by either \\ or / characters, i.e. the file
     * name, otherwise an empty string
     * 
     * @param file
     * @return
     */
    public static String stripFile(String file) {

        if (Common.empty(file) == true) {
            return "";
        } else {
            // Both separator kinds are turned into ',' before splitting.
            String[] parts = Common.split(file.replace('\\', ',').trim().replace('/', ','));
            try {
                // The catch returns "" when the split yields no parts.
                return parts[parts.length - 1];
            } catch (Exception ignore) {
                return "";
            }
        }
    }

    /**
     * Will strip the file and then strip the last extension after a '.' char
     * 
     * @param file
     * @return
     */
    public static String stripFileNoExtension(String file) {

        String name = stripFile(file);
        // Only the last extension is removed: "a.tar.gz" gives "a.tar", and ".bashrc" gives "".
        int index = name.lastIndexOf('.');
        if (index > -1) {
            return name.substring(0, index);
        } else {
            return name;
        }
    }

    /**
     * Chains down to stripFolder with a count of 1, removing the last part of the path
     * 
     * @param file
     * @return
     */
    public static String stripFolder(String file) {
        return stripFolder(file, 1);
    }

    /**
     * If there is content, this will remove up to count trailing parts of the path and return the rest with a trailing forward-slash,
     * ie..- stripFolder( "c:/1/3/2/", 2 ) returns "c:/1/" - an empty result is returned as an empty string.
     * 
     * @param file
     * @param count
     * @return
     */
    public static String stripFolder(String file, int count) {

        if ((Common.empty(file) == true) || (count < 1)) {
            return "";
        } else {
            int index;
            // Backslashes are normalised to '/', so Windows and Unix paths are handled the same.
            String s = file.replace('\\', '/').trim();
            int total = 0;

            // Trim 1 that is trailing:
            if (s.endsWith("/") == true) {
                // One trailing slash is dropped first so it is not counted as a part.
                s = Common.strip(s, 1);
            }

            // "c:/1/3/2/" with count 2 becomes "c:/1/3/2", then "c:/1/3", then "c:/1", and returns
            // "c:/1/". If fewer separators remain than count, whatever is left is returned.
            do {
                index = s.lastIndexOf('/');
                if (index > -1) {
                    total++;
                    s = s.substring(0, index);
                }
            } while ((index > -1) && (total < count));

            // "/a" leaves an empty string, which is returned as "" rather than "/".
            return (Common.empty(s) == true) ? "" : s + "/";
        }
    }

    /**
     * Returns the path before the count-th '/' from the end, with a trailing '/'. "a/b/c" with
     * count 1 gives "a/b/". Unlike stripFolder, it returns "" when the path has fewer than count
     * separators.
     */
    public static String stripFolders(String file, int count) {

        if ((Common.empty(file) == true) || (count < 1)) {
            return "";
        } else {
            String s = file.replace('\\', '/').trim();
            int total = 0;
            String str = "";

            // Trim 1 that is trailing:
            if (s.endsWith("/") == true) {
                // Starting at -1 means a trailing slash is not counted: "a/b/c/" with count 1 also
                // gives "a/b/".
                total = -1;
            }

            // Read backwards looking for folders:
            for (int i = s.length() - 1; i > -1; i--) {
                if (s.charAt(i) == '/') {
                    total++;

                    if (total >= count) {
                        str = s.substring(0, i);
                        break;
                    }
                }
            }

            return (Common.empty(str) == true) ? "" : str + "/";
        }
    }

    /**
     * Extract all files in the given zip file, optional targetFolder value, but ensure it is formattedFolder - there is a command-line
     * version of this too: unzipCommandLine(String,String) or unzip zipfile.zip -d /this/here
     * 
     * @param zipfile
     * @param targetFolder
     * @throws Exception
     */
    public static void unzip(String zipfile, String targetFolder) throws Exception {

        ZipInputStream in = null;

        try {

            // Get the path:
            String path = Format.formatFolder(targetFolder);

            in = new ZipInputStream(new FileInputStream(zipfile));

            ZipEntry file;
            int b;

            // Every entry is checked before anything is written, so a name such as "../x" stops
            // extraction with an exception.
            while ((file = in.getNextEntry()) != null) {

                // Ensure the entry resolves inside the target folder:
                checkZipEntry(path, file.getName());

                if (file.isDirectory() == true) {
                    folderExists(path + file.getName(), true);
                } else {
                    // Ensure the parent folder of the entry exists:
                    File parent = new File(path + file.getName()).getParentFile();
                    // The parent is null only for a name without any separator.
                    if (parent != null) {
                        folderExists(parent.getPath(), true);
                    }

                    // Existing files with the same name are overwritten.
                    FileOutputStream fout = new FileOutputStream(path + file.getName());

                    try {
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        b = in.read();
                        while (b != -1) {
                            fout.write(b);
                            b = in.read();
                        }
                    } finally {
                        fout.close();
                    }
                }

                // Ends the current entry so getNextEntry can move to the next.
                in.closeEntry();
            }
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Throws if the given entry name does not resolve to a location within the given folder
     * 
     * @param path
     * @param name
     * @throws Exception
     */
    private static void checkZipEntry(String path, String name) throws Exception {
        // Canonical paths resolve ".." and symbolic links before comparing.
        File base = new File(path).getCanonicalFile();
        File target = new File(path + name).getCanonicalFile();
        // Path.startsWith compares whole name elements, so "/out2/x" is not inside "/out", as it
        // would be with String.startsWith.
        if (target.toPath().startsWith(base.toPath()) == false) {
            throw new Exception("Zip entry is outside of the target folder: " + name);
        }
    }

    /**
     * Calls a unix command to unzip the given zipfile to the given target folder
     * 
     * @param zipfile
     * @param targetFolder
     * @return
     */
    public static String unzipCommandLine(String zipfile, String targetFolder) throws Exception {
        // Needs an unzip executable on the PATH. Each argument is passed separately, so paths
        // containing spaces stay intact.
        String[] args = {"unzip", zipfile, "-d", targetFolder};
        return command(args);
    }

    /**
     * Write out the given contents to the given filename
     * @param filename
     * @param contents
     * @throws Exception 
     */
    public static void writeFile(String filename, StringBuffer contents) throws Exception {
        // Overwrites the whole file, because append is false.
        writeFile(filename, contents.toString(), false);
    }

    /**
     * Write out the given contents to the given filename
     * @param filename
     * @param contents
     * @throws Exception 
     */
    public static void writeFile(String filename, String contents) throws Exception {
        writeFile(filename, contents, false);
    }

    /**
     * Write out the given contents to the given filename, optionally appending to the file
     * 
     * @param filename
     * @param contents
     * @param append
     * @throws Exception
     */
    public static void writeFile(String filename, String contents, boolean append) throws Exception {
        
        BufferedWriter bw = null;
        
        // The file is created first so a failure gives the "Unable to create file" message. A
        // missing parent folder makes createNewFile throw IOException instead.
        try {
            
            // Format the filename:
            String path = Format.formatFile(filename);

            // Get the file:
            File file = new File(path);

            // If the file does not exist, attempt to create it:
            if ((file.exists() == false) && (file.createNewFile() == false)) {
                
                // Throw an exception:
                throw new Exception("Unable to create file: " + path);
            }

            // Open the writer:
            bw = new BufferedWriter(new FileWriter(file, append));

            // Write out the contents:
            bw.write(contents);
        } finally {
            
            // Ensure we close the open writer:
            if (bw != null) {
                // Closing the writer flushes the buffer, so a close failure here can lose written
                // content without any error.
                try {
                    bw.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
