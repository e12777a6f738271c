package ro.dalvetec.exml.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Browses into archives: tells archives and their entries apart and reads and writes entries.
 */
public class ArchiveUtilTest {
  /** The folder of the archive. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * An entry is inside the archive and can be written and read back through the archive.
   */
  @Test
  public void entriesOfAnArchive() throws Exception {
    File zip = tmp.newFile("docs.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("dir/a.xml"));
      out.write("<a/>".getBytes(StandardCharsets.UTF_8));
      out.closeEntry();
    }
    de.schlichtherle.io.File entry = new de.schlichtherle.io.File(zip, "dir/a.xml");
    assertTrue(ArchiveUtil.isArchive(zip));
    assertTrue(ArchiveUtil.isInArchive(entry));
    assertFalse(ArchiveUtil.isInArchive(zip));

    ArchiveFileCleaner cleaner = ArchiveFileCleaner.getInstance();
    try (OutputStream os = cleaner.createOutputStream(entry)) {
      os.write("<b/>".getBytes(StandardCharsets.UTF_8));
    }
    cleaner.releaseFile(entry);
    try (InputStream is = cleaner.createInputStream(new de.schlichtherle.io.File(zip, "dir/a.xml"))) {
      assertEquals("<b/>", new String(is.readAllBytes(), StandardCharsets.UTF_8));
    }
    cleaner.releaseFile(entry);
  }

  /**
   * A plain file is no archive and its URL is its file URL.
   */
  @Test
  public void plainFile() throws Exception {
    File plain = tmp.newFile("a.txt");
    assertFalse(ArchiveUtil.isArchive(plain));
    assertEquals(plain.toURI().toURL(), ArchiveUtil.toURL(plain));
  }
}
