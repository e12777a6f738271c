package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;

/**
 * The plain delete at a node's marker: an empty node is deleted; over a node with content the
 * caret moves past the marker, into or out of the node.
 */
public class DefaultComponentHandler implements ComponentDeleteHandler {
  /** The editor. */
  private final EditorComponent editorComponent;

  /** The editor context. */
  private final EditorContext editorContext;

  /**
   * Constructor.
   *
   * @param editorComponent The editor.
   * @param editorContext The editor context.
   */
  public DefaultComponentHandler(EditorComponent editorComponent, EditorContext editorContext) {
    this.editorComponent = editorComponent;
    this.editorContext = editorContext;
  }

  @Override
  public boolean deleteStructure(ContainerNode node, boolean atStart, int offset, boolean forward,
      boolean wordMode) {
    EditController controller = editorComponent.getController();
    if (node.getEndOffset() - node.getStartOffset() <= 1) {
      return controller.deleteNode(node);
    }
    int marker = atStart ? node.getStartOffset() : node.getEndOffset();
    controller.setCaret(forward ? marker + 1 : marker, offset);
    return true;
  }
}
