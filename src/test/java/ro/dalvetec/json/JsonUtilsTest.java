package ro.dalvetec.json;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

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
