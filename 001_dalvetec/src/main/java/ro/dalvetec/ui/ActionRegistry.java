package ro.dalvetec.ui;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Shows the menu of the editor variables that can be inserted in a text field.
 */
public class ActionRegistry {

  /** The variables offered, with what they stand for. */
  static final String[][] VARIABLES = {
      {"${cfd}", "Current file folder"},
      {"${cf}", "Current file"},
      {"${cfn}", "Current file name without extension"},
      {"${cfne}", "Current file name with extension"},
      {"${cfdu}", "Current file folder URL"},
      {"${cfu}", "Current file URL"},
      {"${pd}", "Project folder"},
      {"${pdu}", "Project folder URL"},
      {"${pn}", "Project name"},
      {"${home}", "User home folder"},
      {"${homeURL}", "User home folder URL"},
      {"${frameworks}", "Frameworks folder"},
      {"${frameworksDir}", "Frameworks folder path"},
      {"${tsf}", "Transformation result file"},
      {"${ps}", "Path separator"},
      {"${timeStamp}", "Time stamp"},
      {"${caret}", "Caret position"},
      {"${selection}", "Selected text"},
      {"${user_name}", "User name"},
      {"${env(VAR_NAME)}", "Environment variable"},
      {"${system(var.name)}", "System property"},
      {"${date(yyyy-MM-dd)}", "Date"},
  };

  /** The instance. */
  private static final ActionRegistry INSTANCE = new ActionRegistry();

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private ActionRegistry() {
  }

  /**
   * @return The instance.
   */
  public static ActionRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * The component a menu opens over: the source of the event when it is a component, the
   * fallback otherwise.
   *
   * @param source   The source of the event.
   * @param fallback The fallback component.
   * @return The component.
   */
  public static Component getInvoker(Object source, Component fallback) {
    return source instanceof Component ? (Component) source : fallback;
  }

  /**
   * Same as {@link #getInvoker(Object, Component)}.
   *
   * @param source   The source of the event.
   * @param fallback The fallback component.
   * @return The component.
   */
  public static Component getInvokerComponent(Object source, Component fallback) {
    return getInvoker(source, fallback);
  }

  /**
   * Builds the menu of the editor variables, each inserting itself at the caret of the target
   * (replacing its selection).
   *
   * @param target The text component the variables are inserted into.
   * @return The menu.
   */
  public JPopupMenu createVariablesMenu(final JTextComponent target) {
    JPopupMenu menu = new JPopupMenu();
    for (final String[] v : VARIABLES) {
      JMenuItem item = new JMenuItem(v[0] + " - " + v[1]);
      item.addActionListener(e -> {
        target.replaceSelection(v[0]);
        target.requestFocusInWindow();
      });
      menu.add(item);
    }
    return menu;
  }

  /**
   * Shows the menu of the editor variables under the invoker.
   *
   * @param invoker The component the menu shows under.
   * @param target  The text component the variables are inserted into.
   * @param filter  The kind of variables wanted (all are offered).
   */
  public void showEditorVariables(Component invoker, JTextComponent target, int filter) {
    JPopupMenu menu = createVariablesMenu(target);
    Component at = invoker != null ? invoker : target;
    if (at.isShowing()) {
      menu.show(at, 0, at.getHeight());
    }
  }

  /**
   * Same as {@link #showEditorVariables(Component, JTextComponent, int)}.
   *
   * @param invoker The component the menu shows under.
   * @param target  The text component the variables are inserted into.
   * @param filter  The kind of variables wanted (all are offered).
   */
  public void showVariablesMenu(Component invoker, JTextComponent target, int filter) {
    showEditorVariables(invoker, target, filter);
  }
}
