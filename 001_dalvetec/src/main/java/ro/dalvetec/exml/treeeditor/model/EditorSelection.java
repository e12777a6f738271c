package ro.dalvetec.exml.treeeditor.model;

import ro.dalvetec.exml.xmlmodel.XmlNode;

/**
 * The editor selection.
 */
public interface EditorSelection {
  /**
   * Get nodes.
   * @return The nodes.
   */
  XmlNode getNodes();
}
