package ro.dalvetec.largefileviewer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * The viewer reads a file one page at a time.
 */
public class LargeFileViewerMainFrameTest {

  /**
   * A file of two and a half pages has three pages; the last one holds the rest.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testPages() throws Exception {
    File f = File.createTempFile("large", ".txt");
    try {
      byte[] data = new byte[LargeFileViewerMainFrame.PAGE_SIZE * 2 + 10];
      Arrays.fill(data, (byte) 'a');
      data[LargeFileViewerMainFrame.PAGE_SIZE] = 'b';
      Files.write(f.toPath(), data);
      assertEquals(3, LargeFileViewerMainFrame.pageCount(f.length()));
      assertEquals('b', LargeFileViewerMainFrame.readPage(f, 1).charAt(0));
      assertEquals(10, LargeFileViewerMainFrame.readPage(f, 2).getBytes(StandardCharsets.UTF_8).length);
      assertEquals(1, LargeFileViewerMainFrame.pageCount(0));
    } finally {
      f.delete();
    }
  }
}
