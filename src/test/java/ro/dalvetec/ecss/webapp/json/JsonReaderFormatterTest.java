package ro.dalvetec.ecss.webapp.json;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import ro.dalvetec.basic.io.NonCloseableStringReader;

/**
 * A JSON document is given to the web author as its XML form.
 */
public class JsonReaderFormatterTest {

  /**
   * The JSON becomes XML holding its names and values; JSON that does not parse gives a reader
   * that fails on its first read with the parser's message.
   */
  @Test
  public void testFormat() throws Exception {
    JsonReaderFormatter formatter = new JsonReaderFormatter();
    String xml = IOUtils.toString(formatter.format(
        new NonCloseableStringReader("{\"name\": \"x\", \"n\": [1, 2]}")));
    assertTrue(xml, xml.contains("<name>x</name>") && xml.contains("<n>1</n>"));

    try {
      IOUtils.toString(formatter.format(new NonCloseableStringReader("{\"name\": ")));
      fail("Expected a failure");
    } catch (IOException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("Cannot parse document"));
    }
  }
}
