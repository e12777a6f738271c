package ro.dalvetec.ecss.component.ui.actions.general.comment;

/**
 * The comment dialogs.
 */
public class CommentDialogs {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
