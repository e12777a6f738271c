package ro.dalvetec.json;

import java.io.Reader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.xml.sax.Attributes;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.DocumentTypeAdvancedCustomRuleMatcher;

/**
 * YAML/JSON rule matcher base responsible for analysing the options associated 
 * with the document to decide if a specific rule is applicable or not.
 * <p>
 * The JSON options are read from the {@code topProperties} attribute.
 * All the required keys must be present in it for the rule to be applicable. 
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
public abstract class JSONAndYAMLPropertiesRuleMatcherBase extends DocumentTypeAdvancedCustomRuleMatcher {

  /**
   * List of formats that this custom matcher supports, e.g. JSON or YAML
   */
  private static final List<String> SUPPORTED_FORMATS = Collections
      .unmodifiableList(Arrays.asList("JSON", "YAML"));

  /**
   * Keys that must be present in the document.
   */
  private final String[] requiredProperties;

  /**
   * Constructor with the required keys that must be present in the document.
   * 
   * @param requiredProperties The required keys. Attribute "topProperties" associated with the 
   * document must contain all the required keys otherwise returns false for {@link #matches}. 
   */
  protected JSONAndYAMLPropertiesRuleMatcherBase(final String[] requiredProperties) {
    this.requiredProperties = requiredProperties;
  }
  
  /**
   * @param namespaceURI The namespace for which matches is called.
   * @param rootLocalName The local name for which matches is called.
   * @param publicId Document type public ID.
   * @param systemId Document type system ID.
   * @param attributes The attributes from which {@code topProperties} is read.
   * @param reader The reader
   * @return True if:
   * <ul>
   *  <li>In case of JSON and YAML the {@code topProperties} is present, contains all the required keys</li>
   * </ul> 
   */
  @Override
  public boolean matches(String namespaceURI, String rootLocalName, String publicId, String systemId,
      Attributes attributes, Reader reader) {
    boolean match = false;
    
    String jsonProperties = attributes.getValue("topProperties");
    // The public ID must equal "JSON" or "YAML" exactly, with the same case. A missing attribute
    // means no match.
    if (SUPPORTED_FORMATS.contains(publicId) && jsonProperties != null) {
      // Starts as true, so an empty required-keys array matches any JSON or YAML document that
      // carries the attribute.
      match = true;
      for (int i = 0; i < requiredProperties.length; i++) {
        // This is a substring test on the attribute text, not a key-by-key test, so a required key
        // "id" is also satisfied by a present key "idElem".
        if (!jsonProperties.contains(requiredProperties[i])) {
          match = false;
          break;
        }
      }
    }
    return match;
  }
}
