package ro.dalvetec.exml.editor;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ro.dalvetec.basic.io.IOUtil;

/**
 * The copy of what a reader reads, kept to read the document again.
 */
public class BackupWritingReaderTest {

  /**
   * The folder of the document.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A local copy holds only the characters read, so the leading bytes to skip in the document's own
   * file (its byte order mark) are not skipped in the copy.
   */
  @Test
  public void localCopyKeepsTheFirstCharacters() throws Exception {
    File file = folder.newFile("a.xml");
    BackupWritingReader reader = new BackupWritingReader(new StringReader("<root/>"),
        file.toURI().toURL(), "UTF-8", 3, true);
    assertEquals("<root/>", IOUtil.read(reader).toString());
    reader.close();
    assertEquals("<root/>", IOUtil.read(reader.openBackupReader()).toString());
    reader.release();
  }
}
