package ro.dalvetec.ecss.component.ui.actions.general.comment;

/**
 * The comment panel.
 */
public interface CommentPanel {
  /**
   * The mode values.
   */
  public enum Mode {
    /** Add. */
    ADD,
    /** Edit. */
    EDIT
  }
}
