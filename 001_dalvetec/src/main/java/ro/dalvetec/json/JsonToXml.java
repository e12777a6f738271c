package ro.dalvetec.json;

import java.io.IOException;
import java.io.Reader;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;
import org.json.oxygen.JSONConversionOptions;
import org.json.oxygen.JSONUtil;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner2;

/**
 * JSON to XML utility class.
 */
public final class JsonToXml {
	
	/**
	 * JSON key that defines top level schema.
	 */
	public static final String SCHEMA_KEY = "$schema";
	

	/**
	 * Options used to escape the property names.
	 */
	private static final BasicXmlUtil.EscapeSelectionOptions ESCAPE_OPTIONS = new BasicXmlUtil.EscapeSelectionOptions(
      true, true, true, false, true, false, false, false, 0, false, false);

	private JsonToXml(){
	  // Throwing also blocks instantiation through reflection.
	  throw new UnsupportedOperationException(
        "Instantiation of this utility class is not allowed!");
	}

  /**
   * Convert a JSON document to an equivalent XML document and return the prepared XML.
   * <p>
   * The JSON array or object may be wrapped in a root element.
   * <ul>
   *  <li>If the JSON is an array and arrays are wrapped or it has more than one element, the element is named "array".</li>
   *  <li>If the JSON is an object and arrays are wrapped or it has more than one property, or it has a single property
   *  whose value is an array with more than one element, the element is named "JSON".</li>
   *  <li>The top level keys are written in the "topProperties" attribute on the root element.</li>
   *  <li>Attribute "schema" holds the value of the top level "$schema" key.</li>
   * </ul>
   *
   * @param jsonReader reader that contains a JSON.
   * @param wrapArrays <code>true</code> to wrap root objects that are arrays, in a synthetic 'array'.
   * @param includeXMLHeader <code>true</code> to include the XML header.
   * @param includeTypes <code>true</code> to include the type attribute.
   * @param includeParsingInformation <code>true</code> to include the information
   *                                  used to parse the document - top level properties & schema.
   * @return  The XML formatted as a StringBuilder.
   * @throws IOException If a problem occurs.
   */
  public static StringBuilder readJsonAsXml(Reader jsonReader,
	      boolean wrapArrays, final boolean includeXMLHeader,
	      boolean includeTypes, final boolean includeParsingInformation
      ) throws IOException {
		JSONTokener jsonTokener = new JSONTokener(jsonReader);
		Object json = null;
		try {
			json = JSONUtil.createJsonInstance(jsonTokener, false);
		} catch (JSONException ex) {
			// Parse errors are wrapped so callers handle a single exception type.
			throw new IOException(ex);
		}
        // The schema attribute needs both the parsing-information flag and a top-level "$schema"
        // value that the scanner recognizes.
        boolean includeSchema = includeParsingInformation && hasSchema(json);
		return convertToXml(
				json,
				wrapArrays,
				includeXMLHeader,
				includeTypes,
				includeParsingInformation,
				includeSchema);
      }
  /**
   * Convert a JSON document to an equivalent XML document and return the prepared XML.
   * <p>
   * The JSON array or object may be wrapped in a root element.
   * <ul>
   *  <li>If the JSON is an array and arrays are wrapped or it has more than one element, the element is named "array".</li>
   *  <li>If the JSON is an object and arrays are wrapped or it has more than one property, or it has a single property
   *  whose value is an array with more than one element, the element is named "JSON".</li>
   *  <li>The top level keys are written in the "topProperties" attribute on the root element.</li>
   *  <li>Attribute "schema" holds the value of the top level "$schema" key.</li>
   * </ul>
   *
   * @param json The JSON instance.
   * @param wrapArrays <code>true</code> to wrap root objects that are arrays, in a synthetic 'array'.
   * @param includeXMLHeader <code>true</code> to include the XML header.
   * @param includeTypes <code>true</code> to include the type attribute.
   * @param includeTopProperties <code>true</code> to include the topProperties attributed.
   * @param includeSchema <code>true</code> to include the schema attribute.
   * @return  The XML formatted as a StringBuilder.
   * @throws IOException If the JSON was malformed.
   */
	  public static StringBuilder convertToXml(
	      final Object json,
	      boolean wrapArrays,
	      final boolean includeXMLHeader,
	      boolean includeTypes,
	      final boolean includeTopProperties,
	      final boolean includeSchema
	      ) throws IOException {
		try {
			String topPropertiesAttributeValue = null;
			String rootElementName = null;
			if (json instanceof JSONArray) {
				// An unwrapped array of zero or one elements gets no root element name and no
				// topProperties. For example, [1] stays bare while [1,2] becomes "array".
				if (wrapArrays || ((JSONArray) json).length() > 1) {
					rootElementName = "array";
	        if (includeTopProperties) {
	          topPropertiesAttributeValue = buildArrayTopPropertiesAttribute((JSONArray) json);
	        }
				}
			} else if (json instanceof JSONObject) {
	      JSONObject jsonObject = (JSONObject) json;
	      final int obsLength = jsonObject.length();
	      if (wrapArrays || obsLength > 1) {
					rootElementName = "JSON";
          if (includeTopProperties) {
            topPropertiesAttributeValue = buildTopPropertiesAttribute(jsonObject);
          }
				} else if (obsLength == 1) {
	        // Safe because exactly one key exists.
	        Object value = jsonObject.get(jsonObject.keys().next());
	        if (value instanceof JSONArray && ((JSONArray)value).length() > 1) {
	          // This branch names the root and builds topProperties when it was requested.
	          rootElementName = "JSON";
	          if (includeTopProperties) {
	            topPropertiesAttributeValue = buildTopPropertiesAttribute(jsonObject);
	          }
	        }
	      }
			} else {
				// Strings, numbers and other scalars are rejected here. Being inside the try, this
				// surfaces as an IOException with the same message.
				throw new JSONException(JsonPrettyPrinter.NOT_OBJECT_MESSAGE);
			}

		// The header has no trailing newline, so the XML follows it directly.
		StringBuilder rez = new StringBuilder(
          includeXMLHeader ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
              : "");
		rez.append(JSONUtil.toXml(json, rootElementName,
          new JSONConversionOptions(null, includeTypes, topPropertiesAttributeValue, includeSchema)));
        return rez;
      } catch (JSONException e) {
        throw new IOException(e.getMessage(), e);
      }
    }

  /**
   * Prepare the JSON options (top elements) used by XPATH validation and quick
   * fixes.
   * 
   * @param jsonObject JSONObject
   * 
   *          topProperties="innerJson" and schema="json-schema.org/v1/yml"
   * @return The attributes, or <code>null</code> if the object has no properties.
   */
	private static String buildTopPropertiesAttribute(JSONObject jsonObject) {

		// Stays null for an empty object, which is reachable when wrapArrays is true.
		String topPropertiesAttribute = null;
		Set<String> mainProperties = jsonObject.keySet();
		if (!mainProperties.isEmpty()) {
			// Builds an attribute fragment, not just a value. For example, keys "a", "b" and
			// "$schema":"s" give ` topProperties=" a b " schema="s"`. The key order follows the
			// keySet iteration.
			StringBuilder topProperties = new StringBuilder(" ");
			topProperties.append("topProperties").append("=\" ");
			
      // "$schema" is kept out of the key list and written as its own attribute below.
      mainProperties.stream().filter(e -> !SCHEMA_KEY.equals(e))
          .forEach(e -> {
            topProperties.append(BasicXmlUtil.escape(e, ESCAPE_OPTIONS))
                .append(" ");
          });
			
			topProperties.append("\"");
			Object firstSchema = jsonObject.opt(SCHEMA_KEY);

			// The schema attribute is written whenever the key exists, regardless of the
			// includeSchema flag given to convertToXml.
			if (firstSchema != null) {
				topProperties.append(" ");
				topProperties.append("schema").append("=\"")
				    .append(BasicXmlUtil.escape(String.valueOf(firstSchema), ESCAPE_OPTIONS));

				topProperties.append("\"");

			}
			topPropertiesAttribute = topProperties.toString();
		}
		return topPropertiesAttribute;
	}

  /**
   * Checks if the object has a recognized schema on the first level.
   * @param json  JSONObject
   * 
   * @return If the json has a recognized schema on the first level.
   *
   */
  public static boolean hasSchema(Object json) {
    JsonSchemaScanner2 scanner = null;

    // Only objects can carry a schema. Arrays and other values always return false.
    if (json instanceof JSONObject) {
      JSONObject jsonObject = (JSONObject) json;
      
      scanner = new JsonSchemaScanner2(jsonObject.optString(SCHEMA_KEY));
    } 
    return scanner != null && scanner.isRecognizedSchema();
  }

  /**
   * Prepare the top properties attribute of a JSON array, used by XPATH validation and quick fixes.
   * <p>
   * Example:
   * <pre>
   * <code>
   *   [
   *     {
   *       "idElem": "ael",
   *       "innerArray":[
   *         {
   *            "key": "ic",
   *            "note": "cancel"
   *            
   *         }
   *       ]
   *     }
   *   ]
   *   </code>
   * </pre>
   * @return The attribute built only from the keys of the first object: topProperties=" idElem innerArray "
   */
  private static String buildArrayTopPropertiesAttribute(JSONArray mainArray) {
    StringBuilder topProperties = new StringBuilder(" ");
    topProperties.append("topProperties").append("=\" ");
    // Never returns null. An empty array, or one whose first element is not an object, yields `
    // topProperties=" "`. "$schema" is not filtered out here.
    if (!mainArray.isEmpty()) {
      JSONObject firstElem = mainArray.optJSONObject(0);
      if (firstElem != null) {
        Set<String> mainProperties = firstElem.keySet();
        
        mainProperties.forEach(key -> 
          topProperties.append(BasicXmlUtil.escape(key, ESCAPE_OPTIONS)).append(" "));
      }
    }

    topProperties.append("\"");
    return topProperties.toString();
  }
    
}
