package ro.dalvetec.exml.project;


import org.w3c.dom.Document;

/**
 * The project options reader.
 */
public class ProjectOptionsReader {
  /**
   * Read options.
   * @param doc The doc.
   * @return The read options.
   */
  public static Object readOptions(Document doc) { /*W6?*/
    // W6 TODO
    return null;
  }
  /**
   * Read.
   * @param document The document.
   * @return The read.
   */
  public static Object read(Document document) { /*W6?*/
    // W6 TODO
    return null;
  }
}
