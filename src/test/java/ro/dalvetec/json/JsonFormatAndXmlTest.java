package ro.dalvetec.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException2;
import ro.dalvetec.exml.options.Options;

/**
 * Formatting JSON (pretty print) and reading JSON as XML (the form XPath and validation use).
 */
public class JsonFormatAndXmlTest {

  /**
   * Pretty print indents by the option's size, sorts keys when asked, and rejects a bare
   * value and malformed JSON.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testFormat() throws Exception {
    Options.getInstance().setBooleanProperty("editor.use.tabs", false);
    Options.getInstance().setIntegerProperty("editor.indent.size.v9.2", 2);
    Options.getInstance().setBooleanProperty("json.format.sort.keys", true);
    String out = JsonPrettyPrinter.formatJsonString("{\"b\":[1,2],\"a\":{\"c\":true}}", null);
    assertEquals("{\n  \"a\": {\n    \"c\": true\n  },\n  \"b\": [\n    1,\n    2\n  ]\n}", out.replace("\r", ""));
    try {
      JsonPrettyPrinter.formatJsonString("12", null);
      fail();
    } catch (PrettyPrintException2 e) {
      assertEquals(JsonPrettyPrinter.NOT_OBJECT_MESSAGE, e.getMessage());
    }
    try {
      JsonPrettyPrinter.formatJsonString("{\"a\": }", null);
      fail();
    } catch (PrettyPrintException2 e) {
      assertTrue(e.getCause() != null);
    }
  }

  /**
   * An object of several keys gets the root "JSON" with its top properties and schema (what
   * the document type rules match); a scalar is refused.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testReadJsonAsXml() throws Exception {
    String xml = JsonToXml.readJsonAsXml(new StringReader(
        "{\"id\": 3, \"name\": \"x\"}"), false, true, false, true).toString();
    assertTrue(xml, xml.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?><JSON topProperties=\" "));
    assertTrue(xml, xml.contains(" id ") && xml.contains(" name ") && xml.contains("\">"));
    assertTrue(xml, xml.contains("<name>x</name>") && xml.contains("<id>3</id>"));
    try {
      JsonToXml.readJsonAsXml(new StringReader("\"text\""), false, false, false, false);
      fail();
    } catch (IOException e) {
      assertEquals(JsonPrettyPrinter.NOT_OBJECT_MESSAGE, e.getMessage());
    }
  }
}
