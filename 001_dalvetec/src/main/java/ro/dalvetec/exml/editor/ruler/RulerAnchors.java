package ro.dalvetec.exml.editor.ruler;

import ro.dalvetec.exml.editor.json.XMLAnchorFactory;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.model.SchemaNode;

/**
 * Utility methods for creating XMLAnchor instances.
 */
public class RulerAnchors {
  
  /**
   * Private constructor for utility class.
   */
  private RulerAnchors() {
    super();
  }
  
  /**
   * Creates an anchor instance for the root node, so it can be used to restore the caret position
   * or to create bookmark.
   *
   * @param view The view which gives the node for the anchor, or null.
   * @return A new anchor instance for the node of the given view. Never <code>null</code>.
   */
  public static XMLAnchor createAnchorFromDiagram(JsonSchemaNodeView view) {
    // With a null view the pointer stays empty, so the anchor becomes just "#", the root.
    StringBuilder pointer = new StringBuilder();
    if (view != null) {
      pointer = view.getNode().buildJsonPointer();
    }
    
    // The '#' prefix turns the JSON Pointer into a URI fragment. The builder returned by
    // buildJsonPointer is modified in place.
    pointer.insert(0, '#');
    return XMLAnchorFactory.createAnchor(pointer.toString(), false, null);
  }
  
  /**
   * Creates an anchor instance for the node, so it can be used to restore the caret position
   * or to create bookmark.
   * 
   * @param node The node for which the anchor is needed.
   * @return A new anchor instance for the node.
   */
  public static XMLAnchor createAnchorFromNode(SchemaNode node) {
    // node must not be null.
    StringBuilder pointer = node.buildJsonPointer();
    
    pointer.insert(0, '#');
    return XMLAnchorFactory.createAnchor(pointer.toString(), false, null);
  }
}
