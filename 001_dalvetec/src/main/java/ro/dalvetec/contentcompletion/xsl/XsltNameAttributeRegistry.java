package ro.dalvetec.contentcompletion.xsl;

import java.util.HashMap;
import java.util.Map;

/**
 * A static singleton, registry of XSLT 'name' attributes 
 * for each element which declares such attributes.
 */
public class XsltNameAttributeRegistry {

  /**
   * Map from [element local name] to name attribute.
   */
  private static final Map<String, String[]> namesByElement = new HashMap<String, String[]>();
  
  /**
   * Init with default data.
   */
  private static void initDefaults() {
    if (namesByElement.isEmpty()) {
      namesByElement.put("attribute", new String[] { "name" });
      namesByElement.put("attribute-set", new String[] { "name" });
      namesByElement.put("import", new String[] {"href"});
      namesByElement.put("include", new String[] {"href"});
      namesByElement.put("character-map", new String[] { "name" });
      namesByElement.put("call-template", new String[] { "name" });
      namesByElement.put("element", new String[] { "name" });
      namesByElement.put("function", new String[] { "name" });
      namesByElement.put("namespace", new String[] { "name" });
      namesByElement.put("param", new String[] { "name" });
      namesByElement.put("processing-instruction", new String[] { "name" });
      namesByElement.put("variable", new String[] { "name" });
      namesByElement.put("preserve-space", new String[] { "elements" });
      namesByElement.put("strip-space", new String[] { "elements" });
      namesByElement.put("key", new String[] { "name", "match" });
      namesByElement.put("namespace-alias", new String[] { "result-prefix", "stylesheet-prefix" });
      namesByElement.put("analyze-string", new String[] { "regex", "select" });
      namesByElement.put("copy-of", new String[] { "select" });
      namesByElement.put("for-each", new String[] { "select" });
      namesByElement.put("for-each-group", new String[] { "select" });
      namesByElement.put("value-of", new String[] { "select" });
      namesByElement.put("if", new String[] { "test" });
      namesByElement.put("when", new String[] { "test" });
    }
  }
  
  /**
   * Default constructor.
   */
  private XsltNameAttributeRegistry(){}
  
  /**
   * Check if an attribute is a 'name' attribute.
   * 
   * @param elementLocalName The element local name.
   * @param attributeName The name of the attribute.
   * 
   * @return <code>true</code> if it is a 'name' attribute.
   */
  public static boolean isNameAttribute(String elementLocalName, String attributeName) {
    initDefaults();
    String[] nameAttributes = namesByElement.get(elementLocalName);
    if(nameAttributes != null) {
      for (String string : nameAttributes) {
        if(string.equals(attributeName)) {
          return true;
        }
      }
    }
    return false;
  }
}
