package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The default component handler.
 */
public class DefaultComponentHandler implements ComponentDeleteHandler {
  /** The editor component. */
  private EditorComponent editorComponent;

  /** The editor context. */
  private EditorContext editorContext;

  /**
   * Constructor.
   */
  public DefaultComponentHandler(EditorComponent editorComponent, EditorContext editorContext) {
    this.editorComponent = editorComponent;
    this.editorContext = editorContext;
  }

  /**
   * Delete structure.
   */
  public boolean deleteStructure(ContainerNode containerNode, boolean flag, int value, boolean flag2, boolean flag3) {
    return false;
  }
}
