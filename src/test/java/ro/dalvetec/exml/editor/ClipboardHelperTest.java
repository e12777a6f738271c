package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import org.junit.Test;

/**
 * Copying to a given clipboard (the system selection on Linux) and reading it back.
 */
public class ClipboardHelperTest {

  /**
   * The content put on a clipboard is read back from that clipboard; no clipboard, no content.
   */
  @Test
  public void testCopyToGivenClipboard() throws Exception {
    Clipboard selection = new Clipboard("selection");
    ClipboardHelper.setContents(selection, new StringSelection("<a/>"), null);
    assertEquals("<a/>", ClipboardHelper.getContents(selection).getTransferData(DataFlavor.stringFlavor));
    assertNull(ClipboardHelper.getContents(null));
  }
}
