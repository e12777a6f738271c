package ro.dalvetec.ecss.strictediting;

import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.component.EditorComponent;

/**
 * The delete content action.
 */
public class DeleteContentAction implements DeleteAction {
  /** The editor component. */
  private EditorComponent editorComponent;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /** The flag. */
  private boolean flag;

  /** The value3. */
  private int value3;

  /**
   * Constructor.
   */
  public DeleteContentAction(EditorComponent editorComponent, int value, int value2, boolean flag, int value3) {
    this.editorComponent = editorComponent;
    this.value = value;
    this.value2 = value2;
    this.flag = flag;
    this.value3 = value3;
  }

  /**
   * Execute.
   */
  public void execute() throws BadLocationException {
  }
}
