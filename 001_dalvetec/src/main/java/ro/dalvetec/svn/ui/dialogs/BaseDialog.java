package ro.dalvetec.svn.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base of the dialogs of the SVN client: a form shown with OK and Cancel, whose answer is kept as
 * the result (1 for OK, 0 for Cancel).
 */
public class BaseDialog {

  /**
   * The answer: 1 for OK, 0 for Cancel.
   */
  private int result;

  /**
   * True when the dialog blocks its owner.
   */
  private final boolean modal;

  /**
   * True when the dialog can be resized.
   */
  private final boolean resizable;

  /**
   * Constructor.
   *
   * @param modal True when the dialog blocks its owner.
   * @param resizable True when the dialog can be resized.
   */
  protected BaseDialog(boolean modal, boolean resizable) {
    this.modal = modal;
    this.resizable = resizable;
  }

  /**
   * @return The answer: 1 for OK, 0 for Cancel.
   */
  public int getResult() {
    return result;
  }

  /**
   * Shows a form and keeps the answer.
   *
   * @param parent The owner, may be null.
   * @param title The title.
   * @param form The form.
   * @return True when the user chose OK.
   */
  protected boolean ask(Component parent, String title, JComponent form) {
    int option = JOptionPane.showConfirmDialog(parent, form, title, JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE);
    result = option == JOptionPane.OK_OPTION ? 1 : 0;
    return result == 1;
  }

  /**
   * Builds a form of labeled fields, one row each.
   *
   * @param labelsAndFields The labels and their fields, alternately.
   * @return The form.
   */
  protected static JPanel form(Object... labelsAndFields) {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(2, 2, 2, 2);
    c.anchor = GridBagConstraints.WEST;
    for (int i = 0; i + 1 < labelsAndFields.length; i += 2) {
      c.gridy = i / 2;
      c.gridx = 0;
      c.weightx = 0;
      c.fill = GridBagConstraints.NONE;
      panel.add(new JLabel(String.valueOf(labelsAndFields[i])), c);
      c.gridx = 1;
      c.weightx = 1;
      c.fill = GridBagConstraints.HORIZONTAL;
      panel.add((Component) labelsAndFields[i + 1], c);
    }
    return panel;
  }

  /**
   * Shows a list of items with a message and keeps the answer.
   *
   * @param items The items.
   * @param description The text above the list, may be null.
   * @param title The title.
   * @param icon The icon, may be null.
   * @param message The text below the list, may be null.
   */
  public void showItemsDialog(Object[] items, String description, String title, Icon icon, String message) {
    JPanel panel = new JPanel(new BorderLayout(5, 5));
    if (description != null) {
      panel.add(new JLabel(description), BorderLayout.NORTH);
    }
    panel.add(new JScrollPane(new JList<>(items)), BorderLayout.CENTER);
    if (message != null) {
      panel.add(new JLabel(message, icon, JLabel.LEADING), BorderLayout.SOUTH);
    }
    ask(null, title, panel);
  }

  /**
   * @return True when the dialog blocks its owner.
   */
  public boolean isModal() {
    return modal;
  }

  /**
   * @return True when the dialog can be resized.
   */
  public boolean isResizable() {
    return resizable;
  }
}
