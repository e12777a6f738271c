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
   * A zip URL names the entry inside its archive; files are copied into the archive, folders
   * created and deleted there.
   */
  @Test
  public void managesEntriesByUrl() throws Exception {
    File zip = tmp.newFile("pack.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.putNextEntry(new ZipEntry("a.xml"));
      out.write("<a/>".getBytes(StandardCharsets.UTF_8));
      out.closeEntry();
    }
    java.net.URLStreamHandler noHandler = new java.net.URLStreamHandler() {
      @Override
      protected java.net.URLConnection openConnection(java.net.URL u) {
        throw new UnsupportedOperationException();
      }
    };
    java.net.URL url = new java.net.URL(null, "zip:" + zip.toURI().toURL().toExternalForm() + "!/a.xml", noHandler);
    ArchiveManager manager = ArchiveManager.getInstance();
    File entry = manager.archiveURLToFile(url);
    assertTrue(manager.isArchiveEntry(entry));
    assertEquals("a.xml", entry.getName());

    File plain = tmp.newFile("b.txt");
    java.nio.file.Files.writeString(plain.toPath(), "bee");
    de.schlichtherle.io.File folder = new de.schlichtherle.io.File(zip, "dir");
    manager.mkdirs(folder);
    de.schlichtherle.io.File copied = new de.schlichtherle.io.File(folder, "b.txt");
    manager.copyIntoArchive(plain, copied);
    try (InputStream is = ArchiveFileCleaner.getInstance().createInputStream(new de.schlichtherle.io.File(zip, "dir/b.txt"))) {
      assertEquals("bee", new String(is.readAllBytes(), StandardCharsets.UTF_8));
    }
    manager.delete(new de.schlichtherle.io.File(zip, "dir"));
    assertFalse(new de.schlichtherle.io.File(zip, "dir/b.txt").exists());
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
