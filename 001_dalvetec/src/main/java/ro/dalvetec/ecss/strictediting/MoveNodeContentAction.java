package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.dom.ContainerNode;

/**
 * The move node content action.
 */
public class MoveNodeContentAction implements DeleteAction {
  /** The editor component. */
  private EditorComponent editorComponent;

  /** The container node. */
  private ContainerNode containerNode;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   */
  public MoveNodeContentAction(EditorComponent editorComponent, ContainerNode containerNode, int value, int value2, boolean flag) {
    this.editorComponent = editorComponent;
    this.containerNode = containerNode;
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
  }

  /**
   * Execute.
   */
  public void execute() throws BadLocationException {
  }
}
