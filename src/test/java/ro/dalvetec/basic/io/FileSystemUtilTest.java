package ro.dalvetec.basic.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * File sizes shown to the user.
 */
public class FileSystemUtilTest {

  /**
   * Sizes past 1024 GB stay in GB, the largest unit.
   */
  @Test
  public void testGetFileSize() {
    assertEquals("2 KB", FileSystemUtil.getFileSize(1536));
    assertEquals("2048 GB", FileSystemUtil.getFileSize(2L * 1024 * 1024 * 1024 * 1024));
  }
}
