package ro.dalvetec.exml.editor.yaml;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

/**
 * The XML summary of a YAML document, from which its schema is detected.
 */
public class YamlSummaryReaderTest {

  /**
   * The top keys are listed and the API kind is kept with its version; a document whose root is
   * no mapping gives an empty root.
   */
  @Test
  public void testToXmlSummary() throws IOException {
    assertEquals("<YAML topProperties=\" openapi info \"><openapi>3.0.1</openapi></YAML>",
        read(YamlSummaryReader.toXmlSummary(
            new StringReader("openapi: 3.0.1\ninfo:\n  title: Pets & more\n"))));
    assertEquals("<YAML topProperties=\" name \"></YAML>",
        read(YamlSummaryReader.toXmlSummary(new StringReader("name: x\n"))));
    assertEquals("<YAML/>", read(YamlSummaryReader.toXmlSummary(new StringReader("- a\n- b\n"))));
  }

  /**
   * @param reader A reader.
   * @return All that it reads.
   */
  private static String read(Reader reader) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = reader.read()) != -1) {
      sb.append((char) c);
    }
    return sb.toString();
  }
}
