package ro.dalvetec.ecss.extensions.api;

import java.io.Reader;

import org.xml.sax.Attributes;

/**
 * A rule of a document type that decides from the start of a document (its root, its DOCTYPE
 * identifiers, the attributes of its root and its content) whether the document type applies to
 * it.
 */
public abstract class DocumentTypeAdvancedCustomRuleMatcher {
  /**
   * @param namespaceURI The namespace of the root element.
   * @param rootLocalName The local name of the root element.
   * @param publicId The public ID of the document's DOCTYPE, may be <code>null</code>.
   * @param systemId The system ID of the document's DOCTYPE, may be <code>null</code>.
   * @param attributes The attributes of the root element.
   * @param reader The content of the document.
   * @return <code>true</code> if the document type applies to the document.
   */
  public abstract boolean matches(String namespaceURI, String rootLocalName, String publicId,
      String systemId, Attributes attributes, Reader reader);
}
