package ro.dalvetec.exml.project;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The project document parser.
 */
public class ProjectDocumentParser {
  /**
   * Get project element.
   * @param document The document.
   * @return The project element.
   */
  public static Element getProjectElement(Document document) {
    // W6 TODO
    return null;
  }
}
