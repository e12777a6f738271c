package ro.dalvetec.find.editor;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Opens the Find/Replace dialog of an editor page.
 */
public final class FindNavigator {

  /**
   * Utility class.
   */
  private FindNavigator() {
  }

  /**
   * Shows the Find/Replace dialog over the text of an editor page, beside the page's window.
   *
   * @param target The text to search.
   */
  public static void navigateTo(EditorFindTarget target) {
    Window owner = SwingUtilities.getWindowAncestor(target.getOwnerComponent());
    JDialog dialog = new JDialog(owner, "Find/Replace");
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.getContentPane().add(new FindReplacePanel(target));
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.setVisible(true);
  }
}
