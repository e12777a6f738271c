package ro.dalvetec.ui.application.action;

/**
 * An action that is known by a tag, so that menus and toolbars can be customized by it.
 */
public interface ContextAction extends javax.swing.Action {

  /**
   * @return The tag of the action (its key), <code>null</code> when it has none.
   */
  String getTag();
}
