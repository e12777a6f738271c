package ro.dalvetec.exml.validate.external.json;

import java.util.Map;
import org.json.JSONObject;

/**
 * The jsonvalidation util.
 */
public class JSONValidationUtil {
  /**
   * Get id references.
   * @param jsonObject The json object.
   * @return The id references.
   */
  public static Map getIdReferences(JSONObject jsonObject) {
    // W6 TODO
    return null;
  }
}
