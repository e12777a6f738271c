package ro.dalvetec.exml.layout;

import javax.swing.Icon;
import javax.swing.JComponent;

import ro.dalvetec.exml.workspace.api.standalone.ViewInfo;

/**
 * The content a provider supplies for a view or a bar: one component (a view) or several (the
 * items of a toolbar or a menu bar), with an optional title and icon. The view id is the one the
 * provider was asked for, so it is not repeated here.
 */
public class ComponentViewInfo extends ViewInfo {

  /** The components of a bar, or a single element array holding the view component. */
  private final JComponent[] components;

  /**
   * Content of a view.
   *
   * @param component The view component.
   * @param title The title, null for the default one.
   * @param icon The icon, null for none.
   */
  public ComponentViewInfo(JComponent component, String title, Icon icon) {
    super(null, component, title, icon);
    this.components = component != null ? new JComponent[] {component} : new JComponent[0];
  }

  /**
   * Content of a bar.
   *
   * @param components The bar items, null for none.
   * @param title The title, null for the default one.
   */
  public ComponentViewInfo(JComponent[] components, String title) {
    super(null, null, title, null);
    this.components = components != null ? components.clone() : new JComponent[0];
  }

  /**
   * @return The components, never null.
   */
  public JComponent[] getComponents() {
    return components.clone();
  }
}
