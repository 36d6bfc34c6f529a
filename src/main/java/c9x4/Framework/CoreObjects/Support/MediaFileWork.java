package c9x4.Framework.CoreObjects.Support;

import c9x4.Framework.Core.Common;
import c9x4.Framework.Core.Conversion;
import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.FrameworkConfig;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Class to handle support methods when attachments or uploaded files are examined.
 * This abstract class isolates more complicated work that should not be accessed directly from child classes.
 */
public abstract class MediaFileWork extends MediaFileBase {

  // image valid extensions
  private final static String _valid_image_extensions = "jpg jpeg gif png";

  // video valid extensions
  private final static String _valid_video_extensions = "mov m4v 3gp m2v avi";

  // image work methods

  /**
   * Crop the source file to the target
   * 
   * @param source
   *          The source file, full path
   * @param destination
   *          The destination file, full path
   * @param width
   *          Width of the final image
   * @param height
   *          Height of the final image
   * @param x
   *          The top left crop position x
   * @param y
   *          The top left crop position y
   */
  protected void crop(final String source, final String destination, final int width, final int height, final int x, final int y) throws Exception {

    // In the local environment the source is copied unchanged, so the destination gets the whole
    // uncropped image.
    if (!this.escapeOnLocal(source, destination)) {

      final iList<String> cmd = new iList<String>();

      // with crop
      cmd.add(FrameworkConfig.imageMagick);
      // Paths are quoted so that the shell treats each one as a single argument, even with spaces
      // or quotes in it.
      cmd.add(quoteArgument(source));
      cmd.add("-gravity");
      // NorthWest gravity measures the x and y offsets from the top left corner.
      cmd.add("'NorthWest'");
      cmd.add("-crop");
      // Geometry example: width 200, height 100, x 10, y 20 gives '200x100+10+20'.
      cmd.add("'" + width + "x" + height + "+" + x + "+" + y + "'");
      cmd.add(quoteArgument(destination));

      PlatForm.batchCommand(cmd);
    }

  }

  /**
   * Reads the image and stores its file name and size in the detected fields.
   * Fails if the image cannot be read.
   */
  protected void loadImageSize(final String imageFolder, final String imageFile) throws Exception {
    // ImageIO.read returns null when no reader handles the file, so an unreadable image fails at
    // getWidth.
    final BufferedImage im = ImageIO.read(new File(imageFolder + imageFile));
    this.detectedFile = imageFile;
    this.detectedWidth = im.getWidth();
    this.detectedHeight = im.getHeight();
  }

  /**
   * Resize the source file to the target
   * 
   * @param source
   *          The source file, full path
   * @param destination
   *          The destination file, full path
   * @param width
   *          Width to scale the image
   * @param height
   *          Height to scale the image
   * @param forceImageSize
   *          Whether to clip to best fit or distort
   */
  protected void resize(final String source, final String destination, final int width, final int height, final boolean forceImageSize) throws Exception {

    if (!this.escapeOnLocal(source, destination)) {

      final iList<String> cmd = new iList<String>();

      // no crop
      cmd.add(FrameworkConfig.imageMagick);
      cmd.add(quoteArgument(source));
      // Orientation metadata is applied before resizing, so width and height refer to the upright
      // image.
      cmd.add("-auto-orient");
      cmd.add("-resize");
      // With '^', 800 and 600 give '800x600^', which scales the image to cover the whole box. With
      // '>', the same values give '800x600>', which only shrinks images larger than the box and
      // keeps the aspect ratio.
      cmd.add("'" + width + "x" + height + (forceImageSize ? "^" : ">") + "'");
      cmd.add(quoteArgument(destination));

      PlatForm.batchCommand(cmd);
    }

  }

  /**
   * Rotate the source file to the target, by the rotation amount
   * 
   * @param source
   *          The source file, full path
   * @param destination
   *          The destination file, full path
   * @param rotation
   *          The rotation value
   */
  protected void rotate(final String source, final String destination, final int rotation) throws Exception {

    if (!this.escapeOnLocal(source, destination)) {

      final iList<String> cmd = new iList<String>();
      cmd.add(FrameworkConfig.imageMagick);
      cmd.add(quoteArgument(source));
      cmd.add("-rotate");
      cmd.add("'" + rotation + "'");
      cmd.add(quoteArgument(destination));

      PlatForm.batchCommand(cmd);
    }
  }

  /**
   * Sees if the extension is valid or not
   * 
   * @param extension
   *          The extension to address
   * @return True if the extension is valid
   */
  public static boolean validImageExtension(final String extension) {
    // The extension is lowercased, trimmed and has its dots removed, then matched as a whole word
    // in the space-padded list. So ".PNG" matches, but "jp" does not match "jpeg". A null
    // extension throws.
    return (" " + _valid_image_extensions + " ").indexOf(" " + Common.replace(extension.toLowerCase().trim(), ".") + " ") > -1;
  }

  // video work methods

  /**
   * Gets the rotation for the video
   * 
   * @param sourceVideo
   *          The source video file
   * @return The rotation, or 0 if none was found
   */
  protected int loadVideoRotation(final String sourceVideo) throws Exception {

    int rotation = 0;

    final String[] cmd = { FrameworkConfig.exifTool, sourceVideo };
    final String exif = PlatForm.command(cmd);
    // Only the first line starting with "rotation" counts. Its text after the first colon becomes
    // the result.
    for (final String line : Common.split(exif, "\n")) {
      if (Common.startswith(line, "rotation")) {
        final int index = line.indexOf(":");
        rotation = Conversion.toInt(line.substring(index + 1).trim());
        break;
      }
    }
    return rotation;

  }

  /**
   * Resize the source file to the target
   * 
   * @param source
   *          The source file, full path
   * @param destination
   *          The destination file, full path
   * @param width
   *          The target width, or -1 if use default
   * @param height
   *          The target height, or -1 if use default
   * @param rotation
   *          The rotation value
   */
  protected void resize2(final String source, final String destination, final int width, final int height, int rotation) throws Exception {

    if (!this.escapeOnLocal(source, destination)) {

      String rotated = null;
      try {

        final StringBuffer str = new StringBuffer();

        // if 180 rotation, do this first
        if (rotation == 180) {

          // temporarily rotate source file 90 deg
          final String folder = PlatForm.stripFolder(source);
          // The temporary file goes in the source folder under a random name. The finally block
          // deletes it even when the command fails.
          rotated = folder + PlatForm.getRandomFilename() + ".mp4";

          str.append(FrameworkConfig.ffmpeg);
          // -noautorotate stops ffmpeg from applying the rotation metadata itself, so only the
          // explicit transpose filters turn the video.
          str.append(" -noautorotate -i ");
          str.append(quoteArgument(source));
          str.append(" -vf \"transpose=1\" -vcodec libx264 -threads 0 -preset medium ");
          // Each command ends with a newline, so in the 180 case both passes run in order in one
          // batch.
          str.append(quoteArgument(rotated)).append("\n");

          rotation = 90;
        }

        str.append(FrameworkConfig.ffmpeg);
        str.append(" -noautorotate -i ");
        if (rotated == null) {
          str.append(quoteArgument(source));
        } else {
          str.append(quoteArgument(rotated));
        }

        str.append(" -vcodec libx264 -threads 0 -preset medium ");
        // Both the maximum rate and the buffer are 10000k.
        str.append(" -maxrate ").append(ffmpeg_maxbitrate).append("k ");
        str.append("-bufsize ").append(ffmpeg_buffer).append("k ");

        // only specify a target size if one is present
        final boolean isResized = width > 0 && height > 0;
        if (isResized) {

          str.append(" -s ").append(width).append("x").append(height).append(" ");
        }

        // if rotating 90/-90 use vf method
        if (rotation == 90) {
          str.append(" -vf \"transpose=1\" ");
        } else if (rotation == -90 || rotation == 270) {
          str.append(" -vf \"transpose=2\" ");
        }

        str.append(quoteArgument(destination)).append("\n");

        PlatForm.batchCommand(str);

      } finally {
        // delete our rotation (if there was one)
        if (rotated != null) {
          PlatForm.deleteFile(rotated);
        }
      }
    }
  }

  /**
   * Sees if the extension is valid or not
   * 
   * @param extension
   *          The extension to address
   * @return True if the extension is valid
   */
  public static boolean validVideoExtension(final String extension) {
    return (" " + _valid_video_extensions + " ").indexOf(" " + Common.replace(extension.toLowerCase().trim(), ".") + " ") > -1;
  }

  /**
   * Wraps a value in single quotes so that the shell passes it on as one literal argument.
   * 
   * @param value The value to quote
   * @return The quoted value
   */
  private static String quoteArgument(final String value) {
    // Each embedded single quote becomes '\'' (close, escaped quote, reopen), so it's becomes
    // 'it'\''s'.
    return "'" + value.replace("'", "'\\''") + "'";
  }

  /**
   * Returns true if we can escape, when in local development mode.  This simply copies the existing file to the new location.
   * 
   * @param source The source file
   * @param destination The target file
   * @return True if the operation was escaped.
   * @throws Exception if the copy fails
   */
  private boolean escapeOnLocal(final String source, final String destination) throws Exception {

    // no local processing if a local environ
    boolean escaped = false;
    
    // Only the Local environment skips processing. A failed copy throws to the caller.
    if (FrameworkConfig.serverEnvironment == FrameworkConfig.ServerEnvironments.Local) {
      PlatForm.copyFile(source, destination);
      escaped = true;
    }
    
    return escaped;
  }
  
  // image and video constants

  private final static int ffmpeg_maxbitrate = 10000;
  private final static int ffmpeg_buffer = 10000;

}
