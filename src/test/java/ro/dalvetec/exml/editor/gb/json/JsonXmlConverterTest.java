package ro.dalvetec.exml.editor.gb.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.json.JsonUtils;

/**
 * The Grid page's model of a JSON document: JSON read as an element tree and written back.
 */
public class JsonXmlConverterTest {

  /**
   * Objects, arrays, nested arrays and scalars come back as they were; a bare value is refused.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testRoundTrip() throws Exception {
    String json = "{\"name\": \"x\", \"n\": 2, \"ok\": true, \"o\": {\"k\": null},"
        + " \"list\": [1, {\"a\": \"b\"}, [3, 4]]}";
    JSONObject back = new JSONObject(IOUtil.read(JsonUtils.jsonToReader(
        JsonXmlConverter.toJson(JsonXmlConverter.parse(new StringReader(json)))
        )).toString());
    assertTrue(back.toString(), new JSONObject(json).similar(back));
    String array = IOUtil.read(JsonUtils.jsonToReader(
        JsonXmlConverter.toJson(JsonXmlConverter.parse(new StringReader("[1, 2]"))))).toString();
    assertEquals("[1,2]", array.replaceAll("\\s", ""));
    try {
      JsonXmlConverter.parse(new StringReader("3"));
      fail();
    } catch (JSONException e) {
      assertEquals("Expected a '{' or '['", e.getMessage());
    }
  }

  /**
   * An object whose only key is "content" stays an object.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testContentKey() throws Exception {
    String json = "{\"a\": {\"content\": 5}}";
    JSONObject back = new JSONObject(IOUtil.read(JsonUtils.jsonToReader(
        JsonXmlConverter.toJson(JsonXmlConverter.parse(new StringReader(json)))
        )).toString());
    assertTrue(back.toString(), new JSONObject(json).similar(back));
  }

  /**
   * An empty object item of an array stays an item.
   *
   * @throws Exception If it fails.
   */
  @Test
  public void testEmptyObjectItem() throws Exception {
    String json = "{\"a\": [1, {}], \"b\": [{}]}";
    JSONObject back = new JSONObject(IOUtil.read(JsonUtils.jsonToReader(
        JsonXmlConverter.toJson(JsonXmlConverter.parse(new StringReader(json)))
        )).toString());
    assertTrue(back.toString(), new JSONObject(json).similar(back));
  }
}
