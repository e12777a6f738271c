package ro.dalvetec.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableReader;

/**
 * A resource reader handed to the scanners as a non-closeable reader, as the files validator does.
 */
public class EncodingUrlReaderTest {

  /** The folder of the resource. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The resource is decoded with its declared encoding, and a second scanner reads it again from
   * its first character after the first one closed (rewound) it.
   */
  @Test
  public void readAgainAfterClose() throws Exception {
    File file = folder.newFile("a.xml");
    String content = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9t\u00e9</a>";
    Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
    NonCloseableReader reader = new EncodingUrlReader(file.toURI().toURL(), null);

    assertEquals(content, IOUtil.read(reader).toString());
    reader.close();
    assertEquals(content, IOUtil.read(reader).toString());
  }
}
