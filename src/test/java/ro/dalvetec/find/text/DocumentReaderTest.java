package ro.dalvetec.find.text;

import static org.junit.Assert.assertEquals;

import java.io.StreamTokenizer;

import javax.swing.text.PlainDocument;

import org.junit.Test;

/**
 * Reading the words of an edited range of a document.
 */
public class DocumentReaderTest {

  /**
   * Reading starts at the sought offset and ends at the end offset, also after an earlier read
   * fetched the text past it.
   */
  @Test
  public void testEndOffset() throws Exception {
    PlainDocument doc = new PlainDocument();
    doc.insertString(0, "one two\nthree four", null);
    DocumentReader reader = new DocumentReader(doc);
    reader.read();
    reader.setEndOffset(13);
    reader.seek(4);
    StreamTokenizer tokenizer = new StreamTokenizer(reader);
    StringBuilder words = new StringBuilder();
    while (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
      words.append(tokenizer.sval).append(' ');
    }
    assertEquals("two three ", words.toString());
  }
}
