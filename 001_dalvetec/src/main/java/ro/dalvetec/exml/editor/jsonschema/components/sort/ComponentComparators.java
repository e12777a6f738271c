package ro.dalvetec.exml.editor.jsonschema.components.sort;

import java.util.Comparator;

import ro.dalvetec.exml.editor.jsoncomponents.ComponentConstants;
import ro.dalvetec.ui.treetable.outline.TreeNodeBase;
import ro.dalvetec.ui.treetable.outline.nodes.NodeComparators;

/**
 * The orders of the JSON schema components views: by type, or as in the document.
 */
public final class ComponentComparators {
  /**
   * By the type of the component, then by name, ignoring case.
   */
  public static final Comparator<TreeNodeBase> TYPE = (first, second) -> {
    int result = text(first, ComponentConstants.TYPE_KEY).compareToIgnoreCase(text(second, ComponentConstants.TYPE_KEY));
    if (result == 0) {
      result = text(first, ComponentConstants.NAME_KEY).compareToIgnoreCase(text(second, ComponentConstants.NAME_KEY));
    }
    return result;
  };

  /**
   * As the components stand in the document.
   */
  public static final Comparator<TreeNodeBase> DOCUMENT_ORDER = NodeComparators::compareByDocumentOrder;

  /**
   * Static members only.
   */
  private ComponentComparators() {
  }

  /**
   * @param node A node.
   * @param key A property key.
   * @return The property as text, empty when missing.
   */
  private static String text(TreeNodeBase node, String key) {
    Object value = node.getProperty(key);
    return value != null ? value.toString() : "";
  }
}
