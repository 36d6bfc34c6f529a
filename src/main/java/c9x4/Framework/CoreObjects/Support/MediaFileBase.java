package c9x4.Framework.CoreObjects.Support;

import c9x4.Framework.Core.Format;
import c9x4.Framework.Core.PlatForm;

// the abstract base class for media file data

public abstract class MediaFileBase {

    protected FileTypes fileType;
    protected String originalExtension = null;
    protected String originalFolder = null;
    protected String originalFile = null;
    protected String resizedExtension = null;
    protected String resizedFolder = null;
    protected String resizedFile = null;
    /**
     * Width and height stay 0 until loadImageSize succeeds.
     */
    protected int detectedWidth = 0;
    protected int detectedHeight = 0;
    /**
     * detectedFile starts as an empty string, while the original and resized names start as null
     * until a subclass sets them.
     */
    protected String detectedFile = "";

    public boolean isDocument() {
        return this.fileType == FileTypes.Document;
    }

    public boolean isImage() {
        return this.fileType == FileTypes.Image;
    }

    public boolean isVideo() {
        return this.fileType == FileTypes.Video;
    }

    public int getDetectedWidth() {
        return this.detectedWidth;
    }

    public int getDetectedHeight() {
        return this.detectedHeight;
    }

    public String getDetectedFile() {
        return this.detectedFile;
    }

    public String getResizedFile() {
        return this.resizedFile;
    }

    public String getOriginalExtension() {
        return this.originalExtension;
    }

    public String getOriginalFolder() {
        return this.originalFolder;
    }

    public String getOriginalFile() {
        return this.originalFile;
    }

    public String getResizedExtension() {
        return this.resizedExtension;
    }

    public String getResizedFolder() {
        return this.resizedFolder;
    }

    // protected methods

    /**
     * Returns the target folder to use
     * @param targetFolder the desired target folder
     * @return The formatted target folder, created if needed.
     * @throws Exception if the folder cannot be created
     */
    protected String getTargetFolder(final String targetFolder) throws Exception {

        final String folder = Format.formatFolder(targetFolder);
        // The second argument asks for the folder to be created when absent. A false result is
        // treated as a failed creation.
        if (!PlatForm.folderExists(folder, true)) {
            throw new Exception("Unable to create folder: " + folder);
        }
        return folder;
    }

    /**
     * Returns the target file to use
     * @param targetFile The desired target file
     * @return The user-input target file or the detected original file.
     */
    protected String getTargetFile(final String targetFile) {
        // A null target falls back to the original file name as it is. A supplied name first goes
        // through stripFileNoExtension, and either result is then passed to formatFileName.
        return Format.formatFileName(targetFile == null ? this.originalFile : PlatForm.stripFileNoExtension(targetFile));
    }

    // enums

    public enum FileTypes {
        Video,
        Image,
        Document
    }

}
