package ro.dalvetec.basic.io.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Archives are extracted inside the target folder only.
 */
public class ZipUtilTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * @param zip The archive written.
   * @param names The entries, each with its name as content.
   */
  private static void writeZip(File zip, String... names) throws Exception {
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      for (String name : names) {
        out.putNextEntry(new ZipEntry(name));
        out.write(name.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
      }
    }
  }

  @Test
  public void extractsEntries() throws Exception {
    File zip = tmp.newFile("framework.zip");
    writeZip(zip, "fw/fw.framework", "fw/css/a.css");
    File target = tmp.newFolder("out");
    ZipUtil.unzip(zip, target, null);
    assertEquals("fw/css/a.css", new String(Files.readAllBytes(new File(target, "fw/css/a.css").toPath()),
        StandardCharsets.UTF_8));
    assertTrue(new File(target, "fw/fw.framework").isFile());
  }

  @Test
  public void refusesEntriesOutsideTheTarget() throws Exception {
    File zip = tmp.newFile("evil.zip");
    writeZip(zip, "../evil.txt");
    File target = tmp.newFolder("target");
    try {
      ZipUtil.unzip(zip, target, null);
      fail("An entry outside the target folder was extracted");
    } catch (java.io.IOException e) {
      Throwable cause = e;
      while (cause != null && !(cause instanceof TraversalPathException)) {
        cause = cause.getCause();
      }
      assertTrue("Not refused as a traversal: " + e, cause instanceof TraversalPathException);
      assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
  }
}
