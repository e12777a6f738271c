package ro.dalvetec.exml.validate.external.json;

import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers for validating JSON schemas.
 */
public class JSONValidationUtil {
  /**
   * Get id references: the plain name fragments that the (sub)schemas of a schema declare
   * (<code>"$id": "#name"</code>, <code>"id": "#name"</code> in draft 4, or
   * <code>"$anchor": "name"</code>), each mapped to the JSON pointer of the declaring object.
   * @param jsonObject The schema.
   * @return The map from <code>#name</code> to the pointer, such as
   * <code>/definitions/address</code>.
   */
  public static Map<String, String> getIdReferences(JSONObject jsonObject) {
    Map<String, String> references = new LinkedHashMap<>();
    collect(jsonObject, "", references);
    return references;
  }

  /**
   * @param value A value of the schema.
   * @param pointer Its JSON pointer.
   * @param references Where the found names go.
   */
  private static void collect(Object value, String pointer, Map<String, String> references) {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      for (String key : new String[] {"$id", "id"}) {
        Object id = object.opt(key);
        if (id instanceof String && ((String) id).startsWith("#") && ((String) id).length() > 1) {
          references.putIfAbsent((String) id, pointer);
        }
      }
      Object anchor = object.opt("$anchor");
      if (anchor instanceof String && !((String) anchor).isEmpty()) {
        references.putIfAbsent("#" + anchor, pointer);
      }
      for (String key : object.keySet()) {
        collect(object.get(key), pointer + "/" + key.replace("~", "~0").replace("/", "~1"), references);
      }
    } else if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      for (int i = 0; i < array.length(); i++) {
        collect(array.get(i), pointer + "/" + i, references);
      }
    }
  }
}
