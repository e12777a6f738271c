package ro.dalvetec.exml.xmlmodel;

import ro.dalvetec.exml.editor.gb.json.JsonElement;

/**
 * The xml node.
 */
public interface XmlNode {
  /**
   * Get name.
   * @return The name.
   */
  String getName();

  /**
   * Index of.
   * @param jsonElement The json element.
   * @return The index of.
   */
  int indexOf(JsonElement jsonElement);

  /**
   * Get child nodes.
   * @return The child nodes.
   */
  XmlNodeList getChildNodes();

  /**
   * Get node type.
   * @return The node type.
   */
  boolean getNodeType();

  /**
   * Get parent.
   * @return The parent.
   */
  XmlNode getParent();
}
