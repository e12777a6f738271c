package ro.dalvetec.net.protocol.zip;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.net.protocol.OxygenURLStreamHandlerFactory;

/**
 * A document inside an archive is opened through its zip URL: its content and length are read.
 */
public class ZipURLConnectionTest {

  /** Holds the archive. */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * "zip:file:.../docs.zip!/topics/a.xml" gives the entry's text.
   */
  @Test
  public void readsAnEntry() throws Exception {
    File archive = tmp.newFile("docs.zip");
    byte[] text = "<topic id=\"a\"/>".getBytes(StandardCharsets.UTF_8);
    try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
      zip.putNextEntry(new ZipEntry("topics/a.xml"));
      zip.write(text);
      zip.closeEntry();
    }
    URL url = new URL(null, "zip:" + archive.toURI().toURL() + "!/topics/a.xml",
        new OxygenURLStreamHandlerFactory().createURLStreamHandler("zip"));
    ZipURLConnection connection = (ZipURLConnection) url.openConnection();
    try (InputStream in = connection.getInputStream()) {
      assertEquals("<topic id=\"a\"/>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
    assertEquals(text.length, connection.getContentLength());
  }
}
