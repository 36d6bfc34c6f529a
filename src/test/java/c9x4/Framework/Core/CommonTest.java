package c9x4.Framework.Core;

import static org.junit.Assert.*;

import org.junit.Test;

/** Rich text from an editor, cleaned before it is stored. */
public class CommonTest {

  @Test
  public void richTextLosesScriptsAndEventAttributesAndKeepsItsText() {
    assertEquals("Hi <b>there</b>alert(1) <a href=\"/x\">more</a>",
        Common.stripRichParam("<p>Hi <b onmouseover='go()'>there</b><Script>alert(1)</sCript> <a href=\"/x\" onClick=\"go()\">more</a></p>"));
  }
}
