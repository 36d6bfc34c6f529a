/*
 * Acts as the upload request for code under test: the constructor fixes both form fields and the
 * one file, saveFile copies that file and destroy only sets a flag.
 */
package garsazo.UI;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Web.WebObjects.IUploadContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** An upload request of one file in the tests, with its form fields "image" and "fileid". */
final class TestUpload implements IUploadContext {
    private final Path file;
    private final boolean image;
    private final int fileID;
    /**
     * Left package-visible so a test can check that the code under test called destroy.
     */
    boolean destroyed = false;

    TestUpload(Path file, boolean image, int fileID) {
        this.file = file;
        this.image = image;
        this.fileID = fileID;
    }

    public boolean getParameter(String name, boolean defaultValue) {
        return name.equals("image") ? image : defaultValue;
    }

    public int getParameter(String name, int defaultValue) {
        return name.equals("fileid") ? fileID : defaultValue;
    }

    public iList<String> getUploadedFiles() {
        iList<String> names = new iList<>();
        names.add(file.getFileName().toString());
        return names;
    }

    public void saveFile(int index, String path) throws Exception {
        // The index is not read: every index copies the one file, replacing any file already at
        // the target path.
        Files.copy(file, Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
    }

    public void destroy() {
        destroyed = true;
    }
}
