package ro.dalvetec.exml.components;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * The content registered for a view or a bar of the main window: the component of a view (or
 * the items of a bar, or the menus of the menu bar) and its icon.
 */
public class ComponentDescriptor {

  /**
   * The components, in the array type they were given in.
   */
  private final JComponent[] components;

  /**
   * The icon, <code>null</code> for none.
   */
  private final Icon icon;

  /**
   * Constructor.
   *
   * @param components The component of a view, or the items of a bar (an array of their own type,
   *          which {@link #getComponents()} keeps).
   * @param icon The icon, <code>null</code> for none.
   */
  public ComponentDescriptor(JComponent[] components, Icon icon) {
    this.components = components;
    this.icon = icon;
  }

  /**
   * @return A copy of the components, of the array type they were given in.
   */
  public JComponent[] getComponents() {
    return components != null ? components.clone() : null;
  }

  /**
   * @return The icon, <code>null</code> for none.
   */
  public Icon getIcon() {
    return icon;
  }
}
