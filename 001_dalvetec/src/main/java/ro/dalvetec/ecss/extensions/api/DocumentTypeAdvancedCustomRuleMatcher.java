package ro.dalvetec.ecss.extensions.api;

import java.io.Reader;
import org.xml.sax.Attributes;

/**
 * The document type advanced custom rule matcher.
 */
public class DocumentTypeAdvancedCustomRuleMatcher {
  /**
   * Matches.
   */
  public boolean matches(String namespaceURI, String rootLocalName, String publicId, String systemId, Attributes attributes, Reader reader) {
    return false;
  }
}
