package ro.dalvetec.exml.editor.fb.validation;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import org.junit.Test;

/**
 * A schema kept in memory gives its text as often as it is asked for.
 */
public class SchemaSourceTest {
  /**
   * @param reader A reader.
   * @return Its first line.
   * @throws IOException When reading fails.
   */
  private static String firstLine(Reader reader) throws IOException {
    try (BufferedReader r = new BufferedReader(reader)) {
      return r.readLine();
    }
  }

  /**
   * Each reader starts at the beginning of the text.
   *
   * @throws IOException When reading fails.
   */
  @Test
  public void testReaders() throws IOException {
    SchemaSource source = new SchemaSource("urn:a", "<xs:schema/>");
    assertEquals("<xs:schema/>", firstLine(source.getCharacterStream()));
    assertEquals("<xs:schema/>", firstLine(source.getCharacterStream()));
    assertEquals("", new SchemaSource(null, null).getContent());
  }
}
