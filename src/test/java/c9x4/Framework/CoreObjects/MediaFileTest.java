/*
 * Tests MediaFile against the system's convert, exiftool, ffmpeg and ffprobe binaries in /usr/bin.
 * Each test gets a fresh temporary folder, with the tool paths pointed at those binaries and the
 * server environment set to 2. Afterwards the folder is deleted and the paths and environment 1
 * are put back. Images are drawn with ImageIO and clips are generated by ffmpeg. Results are
 * checked through MediaFile's own size detection or through ffprobe.
 */
package c9x4.Framework.CoreObjects;

import static org.junit.Assert.*;

import c9x4.Framework.Core.PlatForm;
import c9x4.Framework.FrameworkConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** MediaFile's image and video work with Debian's ImageMagick, exiftool and ffmpeg, outside the Local environment. */
public class MediaFileTest {

  private static final String[] TOOLS = {FrameworkConfig.imageMagick, FrameworkConfig.exifTool, FrameworkConfig.ffmpeg};

  private String dir;

  @Before
  public void useTheTools() throws Exception {
    // The trailing slash matters: every path in the tests is built as dir + name.
    dir = Files.createTempDirectory("c9x4-media").toString() + "/";
    FrameworkConfig.imageMagick = "/usr/bin/convert";
    FrameworkConfig.exifTool = "/usr/bin/exiftool";
    FrameworkConfig.ffmpeg = "/usr/bin/ffmpeg";
    // Environment 2 is one outside Local, where MediaFile runs the tools; under 1 it only copies,
    // as the last test shows.
    FrameworkConfig.setServerEnvironment(2);
  }

  @After
  public void reset() {
    // FrameworkConfig's fields are static and shared with every other test in the JVM, so each one
    // changed in useTheTools is put back here.
    PlatForm.deleteFolder(dir);
    FrameworkConfig.imageMagick = TOOLS[0];
    FrameworkConfig.exifTool = TOOLS[1];
    FrameworkConfig.ffmpeg = TOOLS[2];
    FrameworkConfig.setServerEnvironment(1);
  }

  /**
   * Writes a black RGB PNG of the given size, black being a new BufferedImage's default, and
   * returns its path.
   */
  private String image(String name, int width, int height) throws Exception {
    File file = new File(dir + name);
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
    return file.getPath();
  }

  /**
   * Reads the size of the latest output file, so the "WxH" string follows whichever resize, crop
   * or rotate ran last.
   */
  private static String size(MediaFile mf) throws Exception {
    mf.loadResizedImageSize();
    return mf.getDetectedWidth() + "x" + mf.getDetectedHeight();
  }

  @Test
  public void imagesAreResizedCroppedAndRotated() throws Exception {
    MediaFile mf = new MediaFile(image("photo.png", 200, 100));
    assertTrue(mf.isImage());
    mf.resizeImage(dir + "out", 50, 40);
    assertEquals("photo.jpg", mf.getResizedFile() + "." + mf.getResizedExtension());
    // The fit keeps the 2:1 aspect, so the width limit wins: 200x100 scaled by 50/200 = 0.25 gives
    // 50x25.
    assertEquals("50x25", size(mf));
    mf.resizeImage(dir + "out", "filled", 50, 40, true);
    // With the fill flag the image covers the 50x40 box instead, so the larger ratio is used:
    // max(0.25, 40/100 = 0.4) gives 80x40.
    assertEquals("80x40", size(mf));
    mf.cropImage(dir + "out", "cropped", 30, 20, 10, 10);
    assertEquals("30x20", size(mf));
    mf.rotateImage(dir + "out", "turned", 90);
    // Rotation works on the source, not the 30x20 crop: 200x100 turned 90 degrees is 100x200.
    assertEquals("100x200", size(mf));
    mf.loadOriginalImageSize();
    assertEquals(200, mf.getDetectedWidth());
  }

  @Test
  public void videoIsResizedToMp4() throws Exception {
    // A 1-second, 320x240 test pattern at 10 frames a second, made by ffmpeg's lavfi source.
    PlatForm.batchCommand("/usr/bin/ffmpeg -v error -f lavfi -i testsrc=duration=1:size=320x240:rate=10 " + dir + "clip.mov");
    MediaFile mf = new MediaFile(dir + "clip.mov");
    assertTrue(mf.isVideo());
    mf.resizeVideo(dir + "out", 160, 120);
    assertEquals("160\n120\n", frameSize(dir + "out/clip.mp4"));

    // a phone clip that exiftool reads as turned 90 degrees is turned once
    PlatForm.batchCommand("/usr/bin/ffmpeg -v error -i " + dir + "clip.mov -c copy -metadata:s:v:0 rotate=270 " + dir + "phone.mov");
    // Passing -1 for both sizes keeps the source's 320x240. The expected 240x320 shows the
    // rotation was applied to the frames themselves.
    new MediaFile(dir + "phone.mov").resizeVideo(dir + "out", -1, -1);
    assertEquals("240\n320\n", frameSize(dir + "out/phone.mp4"));
  }

  private static String frameSize(String video) throws Exception {
    // nw=1:nk=1 drops the section wrappers and key names, so ffprobe prints the width and then the
    // height, each on its own line.
    return PlatForm.batchCommand("/usr/bin/ffprobe -v error -select_streams v:0 -show_entries stream=width,height -of default=nw=1:nk=1 " + video);
  }

  /**
   * 200000 bytes on standard error would fill an undrained pipe and stall the child process. The
   * timeout turns such a hang into a failure.
   */
  @Test(timeout = 30000)
  public void toolOutputOnStandardErrorNeitherBlocksNorHides() throws Exception {
    assertTrue(PlatForm.batchCommand("yes warning | head -c 200000 >&2; echo done").endsWith("done\n"));

    Files.writeString(new File(dir + "broken.png").toPath(), "not an image");
    try {
      new MediaFile(dir + "broken.png").resizeImage(dir + "out", 50, 40);
      fail("ImageMagick can't read it");
    } catch (Exception e) {
      // ImageMagick's own error text must reach the exception message.
      assertTrue(e.getMessage(), e.getMessage().contains("improper image header"));
    }
  }

  @Test
  public void localEnvironmentOnlyCopiesAndDocumentsAreRefused() throws Exception {
    FrameworkConfig.setServerEnvironment(1);
    MediaFile mf = new MediaFile(image("photo.png", 200, 100));
    mf.resizeImage(dir + "out", 50, 40);
    // In Local the resize only copies the file, so the detected size stays at the original
    // 200x100.
    assertEquals("200x100", size(mf));

    Files.writeString(new File(dir + "notes.txt").toPath(), "text");
    try {
      new MediaFile(dir + "notes.txt").resizeImage(dir + "out", 50, 40);
      fail("not an image");
    } catch (Exception e) {
      assertEquals("ResizeImage: FileType is Document", e.getMessage());
    }
    try {
      new MediaFile(dir + "missing.jpg");
      fail("no such file");
    } catch (Exception e) {
      // Checked while constructing, and the trailing space is part of the exact message.
      assertEquals(dir + "missing.jpg does not exist ", e.getMessage());
    }
  }
}
