package ro.dalvetec.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.oxygen.JSONUtil;
import org.junit.Test;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.io.IOUtil;

/**
 * Converting XML to JSON, and checking that a JSON source is well-formed.
 */
public class JsonUtilsTest {

  /**
   * The children of the "JSON" root become the properties, typed as their text says.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testXmlToJson() throws Exception {
    String json = IOUtil.read(JsonUtils.xmlToJsonReader(new StringReader(
        "<JSON><a>1</a><b>x</b><b>y</b></JSON>"))).toString();
    assertTrue(json, new JSONObject("{\"a\": 1, \"b\": [\"x\", \"y\"]}").similar(new JSONObject(json)));
  }

  /**
   * The XML form of a person (as the Author page and JSON to XML read it) is well-formed, its
   * "$schema" an escaped element name; read back, it is the same JSON, its keys in their order,
   * without the top properties of its root.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testPersonXmlFormAndBack() throws Exception {
    String person = "{\"$schema\": \"person.schema.json\", \"name\": \"Ann\", \"age\": 30,"
        + " \"address\": {\"street\": \"Main 1\", \"city\": \"Cluj\"}, \"tags\": [\"a\", \"b\"],"
        + " \"friends\": [{\"name\": \"Bob\"}, {\"name\": \"Cy\"}]}";
    Object json = JSONUtil.createJsonInstance(new JSONTokener(person), false);
    String xml = JsonToXml.convertToXml(json, true, false, false, true, JsonToXml.hasSchema(json)).toString();

    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    assertTrue(xml, xml.contains("<_x0024_schema>person.schema.json</_x0024_schema>"));
    String back = IOUtil.read(JsonUtils.xmlToJsonReaderWithOptions(new StringReader(xml), true, false)).toString();
    assertTrue(back, new JSONObject(person).similar(new JSONObject(back)));
    assertEquals(back, "[$schema, name, age, address, tags, friends]",
        ((JSONObject) JSONUtil.createJsonInstance(back)).keySet().toString());
  }

  /**
   * A well-formed object passes; a missing value is reported.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testValidateJsonSource() throws Exception {
    JsonUtils.validateJsonSource(null, new StringReader("{\"a\": [1, {\"b\": null}]}"));
    try {
      JsonUtils.validateJsonSource(null, new StringReader("{\"a\": }"));
      fail();
    } catch (JSONException e) {
      // Expected.
    }
  }
}
