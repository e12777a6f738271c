package ro.dalvetec.exml.xmlmodel;

import ro.dalvetec.exml.editor.gb.json.JsonElement;

/**
 * The xml element.
 */
public interface XmlElement {
  /**
   * Append child.
   * @param child The child.
   */
  void appendChild(JsonElement child);

  /**
   * Get document.
   * @return The document.
   */
  XmlDocument getDocument();
}
