package ro.dalvetec.json;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.ecss.extensions.api.DocumentTypeAdvancedCustomRuleMatcher;

/**
 * YAML/JSON rule matcher base responsible for analysing the file content and options associated with the document 
 * to decide if a specific rule is applicable or not.
 * <p>
 * The JSON options are read from the {@code topProperties} attribute.
 * The text of the element with the given name is also used to decide that a specific rule is applicable or not. 
 */
@API(type = APIType.EXTENDABLE, src = SourceType.PRIVATE)
public abstract class JSONAndYAMLRuleMatcherBase extends DocumentTypeAdvancedCustomRuleMatcher {
  /**
   * Logger for logging.
   */
  private static final Logger LOG =
      LoggerFactory.getLogger(JSONAndYAMLRuleMatcherBase.class.getName());
  
  /**
   * List of types that this custom matcher supports.
   */
  private static final List<String> JSON_YAML_TYPES = List.of("JSON", "YAML");
  
  /**
   * The name of the element that must be present in the top properties.
   */
  private final String rootElementName;

  /**
   * The value prefixes, one of which must start the text of the element.
   */
  private final String[] valuePrefixes;
  
  /**
   * Constructor with the element name and a list of prefixes.
   * 
   * @param rootElementName   The element name that must be present in {@code topProperties}.  
   * @param valuePrefixes     Prefixes, one of which must start the text of that element. 
   */
  protected JSONAndYAMLRuleMatcherBase(String rootElementName, String[] valuePrefixes) {
    this.rootElementName = rootElementName;
    this.valuePrefixes = valuePrefixes;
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
   *  <li>In case of JSON and YAML the {@code topProperties} is present, contains the element name and the
   *  text of that element starts with one of the given prefixes.</li>
   * </ul> 
   */
  @Override
  public boolean matches(String namespaceURI, String rootLocalName, String publicId, String systemId,
      Attributes attributes, Reader reader) {
    try {
      final String properties = attributes.getValue("topProperties");
      if (JSON_YAML_TYPES.contains(publicId) && properties != null) {
        if (properties.contains(rootElementName)) {
          // The whole reader is read into memory, and only after the cheap attribute checks have
          // passed.
          final String readXML = IOUtil.read(reader).toString();
          final String rootElTag = "<" + rootElementName + ">";
          // Only the first occurrence of the exact tag text counts. An opening tag written with
          // attributes is not found.
          final int st = readXML.indexOf(rootElTag);
          final int nd = readXML.indexOf("</" + rootElementName + ">");
          
          if (st == -1 || nd == -1) {
            return false;
          }

          // For example, "<version>3.0</version>" with element "version" gives st 0, a tag length
          // of 9 and nd 12, so the text is "3.0".
          final String elementPropertyValue = readXML.substring(st + rootElTag.length(), nd);
          
          // The prefix test is case-sensitive. An empty prefix array never matches.
          return elementPropertyValue != null && Arrays.stream(valuePrefixes).anyMatch(e -> elementPropertyValue.startsWith(e));
        }
      }
    } catch (IOException e) {
      // A read failure is logged and the method falls through to false.
      LOG.error(e.getMessage(), e);
    }

    return false;
  }
}
