package ro.dalvetec.ui.toolbar;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

/**
 * Collects the items of a tool bar: components, and buttons for actions.
 */
public class ToolbarBuilder {

  /**
   * The name of the tool bar, or <code>null</code>.
   */
  private final String name;

  /**
   * The items.
   */
  private final List<Component> items = new ArrayList<>();

  /**
   * Constructor.
   *
   * @param name The name of the tool bar, or <code>null</code>.
   */
  public ToolbarBuilder(String name) {
    this.name = name;
  }

  /**
   * @return The name of the tool bar, or <code>null</code>.
   */
  public String getName() {
    return name;
  }

  /**
   * @param c A component of the tool bar.
   */
  public void addComponent(Component c) {
    items.add(c);
  }

  /**
   * Adds a button of an action.
   *
   * @param action The action.
   */
  public void addAction(Action action) {
    items.add(new ToolBarButton(action));
  }

  /**
   * @return The items.
   */
  public List<Component> getToolbarItems() {
    return new ArrayList<>(items);
  }

  /**
   * @return The items, to put in a {@link ToolbarPanel}.
   */
  public List<Component> build() {
    return getToolbarItems();
  }
}
