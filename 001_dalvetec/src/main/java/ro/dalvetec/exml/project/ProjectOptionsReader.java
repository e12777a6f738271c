package ro.dalvetec.exml.project;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the options kept in a project or scenarios document: the first "serialized" element,
 * which holds the serialized map of options.
 */
public class ProjectOptionsReader {
  /** The element that holds a serialized map of options. */
  private static final String SERIALIZED = "serialized";

  /**
   * Read options.
   * @param doc A project document.
   * @return The element holding its options, <code>null</code> if it has none.
   */
  public static Element readOptions(Document doc) {
    return read(doc);
  }

  /**
   * Read.
   * @param document A project or scenarios document.
   * @return The element holding its options, <code>null</code> if it has none.
   */
  public static Element read(Document document) {
    NodeList serialized = document.getElementsByTagName(SERIALIZED);
    return serialized.getLength() > 0 ? (Element) serialized.item(0) : null;
  }
}
