/*
 * Wraps one existing file on disk and runs image or video conversions on it through the inherited
 * MediaFileWork helpers. The constructor splits the path into folder, base name and extension, and
 * picks Image, Video or Document from the extension. Each conversion reads from the original*
 * fields, writes a new file, then records that output in the resized* fields. So
 * loadResizedImageSize and copyResizedToOriginal only make sense after a conversion has succeeded.
 * copyResizedToOriginal makes the next conversion work on the previous output, which is how steps
 * are chained.
 */
package c9x4.Framework.CoreObjects;

import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.Support.MediaFileBase;
import c9x4.Framework.CoreObjects.Support.MediaFileWork;

public class MediaFile extends MediaFileWork {

	public MediaFile(String fileName) throws Exception {
		originalFile = fileName;
		// Existence is checked on the full path before anything is split, so a missing file throws
		// and no object is built.
		if (!PlatForm.fileExists(originalFile)) {
			throw new Exception(originalFile + " does not exist ");
		}
		originalExtension = PlatForm.getFileExtension(originalFile);
		originalFolder = PlatForm.stripFolder(originalFile);
		// The base name is taken last because the two lines above still need the full path in
		// originalFile. The parts are later joined as folder + name + "." + extension with no
		// separator added.
		originalFile = PlatForm.stripFileNoExtension(originalFile);
		// set MediaType
		if (validImageExtension(originalExtension)) {
			fileType = MediaFileBase.FileTypes.Image;
		} else if (validVideoExtension(originalExtension)) {
			fileType = MediaFileBase.FileTypes.Video;
		} else {
			// Document is the fallback for any extension not recognised as image or video.
			fileType = MediaFileBase.FileTypes.Document;
		}
	}

	/**
	 * Call only after a conversion. It copies the resized* fields unchecked, so the next crop,
	 * resize or rotate reads the previous output.
	 */
	public void copyResizedToOriginal() {
		originalExtension = resizedExtension;
		originalFolder = resizedFolder;
		originalFile = resizedFile;
	}

	public void cropImage(String destinationFolder, int width, int height, int startX, int startY) throws Exception {
		// Passing null for the name leaves the output name to getTargetFile.
		cropImage(destinationFolder, null, width, height, startX, startY);
	}

	public void cropImage(String destinationFolder, String destinationFile, int width, int height, int startX,
			int startY) throws Exception {
		if (!isImage())
			throw new Exception("cropImage: FileType is " + fileType.name());
		destinationFolder = getTargetFolder(destinationFolder);
		destinationFile = getTargetFile(destinationFile);
		String fileSource = originalFolder + originalFile + "." + originalExtension;
		String fileDestination = destinationFolder + destinationFile + ".jpg";
		// The output is always written as .jpg whatever the source extension. The resized* fields
		// change only if crop returns without throwing.
		crop(fileSource, fileDestination, width, height, startX, startY);
		resizedFolder = destinationFolder;
		resizedFile = destinationFile;
		resizedExtension = "jpg";
	}

	public void loadOriginalImageSize() throws Exception {
		loadImageSize(originalFolder, originalFile + "." + originalExtension);
	}

	public void loadResizedImageSize() throws Exception {
		loadImageSize(resizedFolder, resizedFile + "." + resizedExtension);
	}

	public void resizeImage(String destinationFolder, int width, int height) throws Exception {
		// Both shorter resize overloads end in the five-argument form, with force false.
		resizeImage(destinationFolder, null, width, height);
	}

	public void resizeImage(String destinationFolder, String destinationFile, int width, int height) throws Exception {
		resizeImage(destinationFolder, destinationFile, width, height, false);
	}

	public void resizeImage(String destinationFolder, String destinationFile, int width, int height, boolean force)
			throws Exception {
		if (!isImage())
			throw new Exception("ResizeImage: FileType is " + fileType.name());
		destinationFolder = getTargetFolder(destinationFolder);
		destinationFile = getTargetFile(destinationFile);
		String fileSource = originalFolder + originalFile + "." + originalExtension;
		String fileDestination = destinationFolder + destinationFile + ".jpg";
		// force is passed straight to resize, and the output is always .jpg.
		resize(fileSource, fileDestination, width, height, force);
		resizedFolder = destinationFolder;
		resizedFile = destinationFile;
		resizedExtension = "jpg";
	}

	public void resizeVideo(String destinationFolder, int width, int height) throws Exception {
		resizeVideo(destinationFolder, null, width, height);
	}

	public void resizeVideo(String destinationFolder, String destinationFile, int width, int height)
			throws Exception {
		if (!isVideo())
			throw new Exception("resizeVideo: FileType is " + fileType.name());
		destinationFolder = getTargetFolder(destinationFolder);
		destinationFile = getTargetFile(destinationFile);
		String fileSource = originalFolder + originalFile + "." + originalExtension;
		String fileDestination = destinationFolder + destinationFile + ".mp4";
		// The rotation is read from the source before conversion and handed to resize2 along with
		// the target size.
		int rotation = loadVideoRotation(fileSource);
		resize2(fileSource, fileDestination, width, height, rotation);
		resizedFolder = destinationFolder;
		resizedFile = destinationFile;
		resizedExtension = "mp4";
	}

	public void rotateImage(String destinationFolder, int degrees) throws Exception {
		rotateImage(destinationFolder, null, degrees);
	}

	public void rotateImage(String destinationFolder, String destinationFile, int degrees) throws Exception {
		if (!isImage())
			throw new Exception("rotateImage: FileType is " + fileType.name());
		destinationFolder = getTargetFolder(destinationFolder);
		destinationFile = getTargetFile(destinationFile);
		String fileSource = originalFolder + originalFile + "." + originalExtension;
		String fileDestination = destinationFolder + destinationFile + ".jpg";
		// Same flow as resizing: the source is built from the original* fields and the output is
		// always .jpg.
		rotate(fileSource, fileDestination, degrees);
		resizedFolder = destinationFolder;
		resizedFile = destinationFile;
		resizedExtension = "jpg";
	}
}
