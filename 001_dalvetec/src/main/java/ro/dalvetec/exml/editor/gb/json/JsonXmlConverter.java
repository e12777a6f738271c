package ro.dalvetec.exml.editor.gb.json;

import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import org.json.oxygen.JSONType;
import org.json.oxygen.JSONUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.exml.xmlmodel.ValueNode;
import ro.dalvetec.exml.xmlmodel.XmlDocument;
import ro.dalvetec.exml.xmlmodel.XmlElement;
import ro.dalvetec.exml.xmlmodel.XmlNode;
import ro.dalvetec.exml.xmlmodel.XmlNodeList;
import ro.dalvetec.exml.xmlmodel.impl.TextNode;

/**
 * Convert between XML and JSON.
 */
public class JsonXmlConverter {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsonXmlConverter.class.getName());
  
  /**
   * Key used to wrap a top level JSON array.
   */
  private static final String ARRAY_KEY = "array";
  
  /**
   * Name for root element.
   */
  private static final String ROOT_KEY = "JSON";
  
  /**
   * Key for element content.
   */
  private static final String CONTENT_KEY = "content";
  
  /**
   * Build XML model for JSON.
   * 
   * @param json - json
   * 
   * @return XML document
   * 
   * @throws JSONException
   */
  static XmlDocument buildModel(JSONObject json) throws JSONException {
    // The factory also serves as the document that is returned.
    JsonModelFactory factory = new JsonModelFactory();
    XmlElement element = factory.createElement(ROOT_KEY);
    factory.setRootElement(element);

    // The keys of the top object become children of the "JSON" root, which is never flagged as an
    // array.
    addObject(element, json);
    return factory;
  }
  
  /**
   * Add object to element.
   * 
   * @param parent - parent element
   * @param json - json object
   * 
   * @throws JSONException
   */
  private static void addObject(XmlElement parent, JSONObject json) throws JSONException {
    Iterator keys = json.keys();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      Object object = json.get(key);
      if (object instanceof JSONObject) {
        JsonElement child = new JsonElement(key);
        parent.appendChild(child);
        addObject(child, (JSONObject) object);
      } else if (object instanceof JSONArray) {
        // Arrays get no wrapper element: each item becomes a sibling named by the key. For example
        // {"a":[1,2]} gives two "a" elements under the parent.
        addArray(parent, (JSONArray) object, key, false);
      } else {
        JsonElement child = new JsonElement(key);
        child.appendChild(createValueNode(parent.getDocument(), object));
        parent.appendChild(child);
      }
    }
  }
  
  /**
   * Add array to element.
   * 
   * @param parent - parent element
   * @param array - JSON array
   * @param key - element name
   * @param nested - true if the array is inside another array
   * 
   * @throws JSONException
   */
  private static void addArray(XmlElement parent, JSONArray array, String key, boolean nested) throws JSONException {
    // An empty array still leaves one childless array element, so it can be written back as [].
    if (array.length() == 0) {
      parent.appendChild(new JsonElement(key, true, nested));
    } else {
      for (int i = 0; i < array.length(); i++) {
        if (logger.isDebugEnabled()) {
          logger.debug(key + " is array, true");
        }
        
        JsonElement root = new JsonElement(key, true, nested);
        parent.appendChild(root);
        
        Object json = array.get(i);
        if (json instanceof JSONObject) {
          root.setEmptyObject(((JSONObject) json).length() == 0);
          addObject(root, (JSONObject) json);
        } else if (json instanceof JSONArray) {
          // Items of an inner array go under this item's element, with the same key and nested
          // set. For example "a":[[1,2]] gives one "a" holding two nested "a" elements.
          addArray(root, (JSONArray) json, key, true);
        } else {
          root.appendChild(createValueNode(parent.getDocument(), json));
        }
      }
    }
  }
  
  /**
   * Create value node for element.
   * 
   * @param document - XML root document
   * @param object   - JSON object
   * 
   * @return value node
   */
  private static ValueNode createValueNode(XmlDocument document, Object object) {
    String text = null;
    if (object instanceof String) {
      // Strings keep their surrounding quotes so that "12" stays apart from 12. writeElement
      // strips the quotes again.
      text = "\"" + (String) object + "\"";
    } else {
      // Numbers, booleans and JSONObject.NULL are stored as their toString text.
      text = object.toString();
    }
    return document.createValueNode(text);
  }
  
  /**
   * Parse JSON as XML.
   * 
   * @param reader - json reader
   * 
   * @return xml document
   * 
   * @throws IOException
   * @throws JSONException
   */
  public static XmlDocument parse(Reader reader) throws IOException, JSONException {
		String content = IOUtil.read(reader).toString();
	    JSONType type = JSONUtil.getType(content);
	    if (type == JSONType.SIMPLE_TYPE) {
	      throw new JSONException("Expected a '{' or '['");
	    } else if (type == JSONType.ARRAY_TYPE) {
	      // The model needs an object root, so a top-level array is wrapped. For example [1,2]
	      // becomes {"array":[1,2]}.
	      content = "{\"" + ARRAY_KEY + "\":" + content + "}";
	    }
		return buildModel(new JSONObject(content));
	}
  
  /**
   * Serialize XML document to JSON.
   * 
   * @param xdoc - XML document
   * 
   * @return JSON object
   * 
   * @throws JSONException
   */
  public static JSONObject toJson(XmlDocument xdoc) throws JSONException {
    JSONObject json = new JSONObject();
    // The cast holds only for roots created as JsonElement, such as the ones built by buildModel.
    writeElement(json, (JsonElement) xdoc.getRootElement());
    return json;
  }
  
  /**
   * Write an element and its children into a JSON object.
   * 
   * @param json
   * @param element
   * @throws JSONException
   */
  private static void writeElement(JSONObject json, JsonElement element) throws JSONException {
    if (logger.isDebugEnabled()) {
      logger.debug("------" + element.getName() + "------------" + element.isArray());
    }

    JSONObject content = new JSONObject();
    XmlNodeList children = element.getChildren();
    
    boolean isFirst = false;
    boolean hasText = false;
    // A childless array element adds [] only when the key is still unset, so values already
    // written under that key are not replaced. An empty object item adds {} as an item.
    if (children.getLength() == 0 && element.isArray()) {
      Object value = json.opt(element.getName());
      if (element.isEmptyObject()) {
        putValue(json, element.getName(), new JSONObject());
      } else if (value == null) {
    	json.put(element.getName(), new JSONArray());
      }
      if (logger.isDebugEnabled()) {
        logger.debug("------END----" + element.getName() + "------------");
      }
      return;
    }
            
    for (int i = 0; i < children.getLength(); i++) {
      XmlNode node = children.item(i);
      if(node instanceof JsonElement) {
        // JSON Element
        
        if (!isFirst) {
          JsonElement jsonNode = (JsonElement) node;
          // Latches true once any child is a nested array item. The element's value is then taken
          // from the first key of content, not from the wrapping object.
          isFirst = jsonNode.isNestedArray();
        }
        
        writeElement(content, (JsonElement) node);
      } else if(node instanceof TextNode) {
        // Text, in this case JSON value
        String value = ((TextNode)node).getText().getString();
        // stringToValue turns "12", "true" or "null" back into typed values. Quoted text stays a
        // String and loses its quotes below: "\"ab\"" gives ab, and "\"\"" gives an empty string.
        Object object = XML.stringToValue(value);
        if (object instanceof String) {
          String s = (String) object;
          if (s.startsWith("\"") && s.endsWith("\"")) {
            object = "";
            if (s.length() > 2) {
              object = s.substring(1, s.length() - 1);
            }
          }
        }
        // accumulate turns repeated text children into a JSONArray under "content".
        content.accumulate(CONTENT_KEY, object);
        hasText = true;
      }
    }
    
    Object childElement = null;
    
    if (content.length() == 0) {
      childElement = "";
    } else if (hasText && content.length() == 1 && content.opt(CONTENT_KEY) != null) {
      childElement = content.opt(CONTENT_KEY);
    } else {
      childElement = content;
      if (isFirst) {
        Iterator iterator = content.keys();
        String firstKey = (String) iterator.next();
        
        Object firstValue = content.opt(firstKey);
        if (firstValue == null) {
          logger.warn("Unexpected null value.");
        }
        childElement = (firstValue != null) ? firstValue : content;
      }
    }
    
    if (logger.isDebugEnabled()) {
      logger.info("Element " + element.getName() + " to add " +  childElement);
    }
    
    // Array items always end up in a JSONArray, even when there is only one. Other elements become
    // an array only when their key repeats.
    if (element.isArray()) {
      putValue(json, element.getName(), childElement);
    } else {
      json.accumulate(element.getName(), childElement);
    }
    
    if (logger.isDebugEnabled()) {
      logger.debug("------END----" + element.getName() + "------------");
    }
  }
  
  /**
   * Append the value as a {@link JSONArray} or create a {@link JSONArray} if this is the first value.
   * 
   * @param json - JSON object
   * @param key  - key
   * @param value - value
   * 
   * @throws JSONException
   */
  private static void putValue(JSONObject json, String key, Object value) throws JSONException {
    Object existingValue = json.opt(key);
    // append creates the array or extends an existing one. A scalar already stored under the key
    // is merged with accumulate, which append does not accept.
    if (existingValue == null || existingValue instanceof JSONArray) {
      json.append(key, value);
    } else {
      json.accumulate(key, value);
    }
  }
}
