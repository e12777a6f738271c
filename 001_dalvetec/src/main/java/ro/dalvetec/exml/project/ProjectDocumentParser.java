package ro.dalvetec.exml.project;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the parsed project (<code>.xpr</code>) files.
 */
public class ProjectDocumentParser {
  /** The name of the project element. */
  private static final String PROJECT = "project";

  /**
   * Get project element.
   * @param document The parsed project file.
   * @return The <code>project</code> element: the root, or the first one under it;
   * <code>null</code> if there is none.
   */
  public static Element getProjectElement(Document document) {
    Element root = document.getDocumentElement();
    if (root == null) {
      return null;
    }
    String name = root.getLocalName() != null ? root.getLocalName() : root.getNodeName();
    if (PROJECT.equals(name)) {
      return root;
    }
    NodeList list = root.getElementsByTagNameNS("*", PROJECT);
    if (list.getLength() == 0) {
      list = root.getElementsByTagName(PROJECT);
    }
    return list.getLength() > 0 ? (Element) list.item(0) : null;
  }
}
