package ro.dalvetec.exml.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sets up the archive file system so that every known kind of archive can be browsed.
 */
public class ZipManagerTest {
  /** The folder of the archive. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * After the set-up, an EPUB, which the library alone does not know, is browsed like a folder.
   *
   * @throws Exception If the archive cannot be written or read.
   */
  @Test
  public void epubIsBrowsedAfterTheSetUp() throws Exception {
    File epub = tmp.newFile("book.epub");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
      out.putNextEntry(new ZipEntry("mimetype"));
      out.write("application/epub+zip".getBytes(StandardCharsets.UTF_8));
      out.closeEntry();
    }
    ZipManager.getInstance().initTrueZIPLibrary();
    de.schlichtherle.io.File book = new de.schlichtherle.io.File(epub);
    assertTrue(book.isArchive());
    de.schlichtherle.io.File mimetype = new de.schlichtherle.io.File(book, "mimetype");
    assertTrue(mimetype.exists());
    try (InputStream in = new de.schlichtherle.io.FileInputStream(mimetype)) {
      assertEquals("application/epub+zip", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    assertTrue(new de.schlichtherle.io.File(tmp.getRoot(), "report.docx").isArchive());
    de.schlichtherle.io.File.umount();
  }
}
