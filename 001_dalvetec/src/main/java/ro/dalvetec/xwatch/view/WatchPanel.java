package ro.dalvetec.xwatch.view;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The XWatch view: the list of the XPath expressions the user watches.
 */
public class WatchPanel extends JPanel {

  /** The watched expressions, in the order they were added. */
  private final DefaultListModel<String> expressions = new DefaultListModel<>();

  /**
   * Creates the view with no watched expression.
   */
  public WatchPanel() {
    super(new BorderLayout());
    add(new JScrollPane(new JList<>(expressions)), BorderLayout.CENTER);
  }

  /**
   * Watches an expression; one already watched is not added again.
   *
   * @param expression The XPath expression.
   */
  public void addExpression(String expression) {
    if (expression != null && !expressions.contains(expression)) {
      expressions.addElement(expression);
    }
  }
}
