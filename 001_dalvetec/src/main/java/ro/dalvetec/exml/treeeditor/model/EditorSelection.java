package ro.dalvetec.exml.treeeditor.model;

import ro.dalvetec.exml.xmlmodel.XmlNode;

/**
 * A selection of the tree editor.
 */
public interface EditorSelection {
  /**
   * @return The selected nodes.
   */
  XmlNode[] getNodes();
}
