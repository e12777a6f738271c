package ro.dalvetec.basic.io;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/**
 * The head of a document is read to detect its type, then the whole document is read again.
 */
public class RewindableReaderTest {

  @Test
  public void rewindReadsTheSameCharactersAgain() throws IOException {
    RewindableReader reader = new RewindableReader(new StringReader("<map><topicref/></map>"));
    char[] head = new char[5];
    assertEquals(5, reader.read(head, 0, 5));
    assertEquals("<map>", new String(head));
    reader.rewind();
    assertEquals("<map><topicref/></map>", readAll(reader));
  }

  /**
   * @param reader A reader.
   * @return All it gives.
   */
  private static String readAll(RewindableReader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[3];
    int n;
    while ((n = reader.read(buf, 0, buf.length)) != -1) {
      sb.append(buf, 0, n);
    }
    return sb.toString();
  }
}
