package ro.dalvetec.exml.modules.graph.xml;

import java.util.Map;
import ro.dalvetec.exml.editor.xmleditor.schema.XmlModuleEntry;

/**
 * The xml module node.
 */
public interface XmlModuleNode {
  /**
   * Get namespace entries.
   * @return The namespace entries.
   */
  Map<String, XmlModuleEntry> getNamespaceEntries();
}
