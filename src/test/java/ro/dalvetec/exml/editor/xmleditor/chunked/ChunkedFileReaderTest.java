package ro.dalvetec.exml.editor.xmleditor.chunked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reading a file edited in chunks.
 */
public class ChunkedFileReaderTest {

  /** Holds the file. */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * An empty file has no chunks: the first read is the end of the stream.
   */
  @Test
  public void emptyFileEndsAtOnce() throws Exception {
    assumeFalse("The chunked file asks for the encoding in a dialog", GraphicsEnvironment.isHeadless());
    File file = folder.newFile("empty.xml");
    ChunkedFileReader reader = new ChunkedFileReader(new ChunkedFile(file.toURI().toURL()));
    assertEquals(-1, reader.read(new char[10], 0, 10));
  }
}
