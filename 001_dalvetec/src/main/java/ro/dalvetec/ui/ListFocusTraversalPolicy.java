package ro.dalvetec.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Focus traversal policy for a list of components. Allows the user to choose a default component when the focus
 * system needs one.  
 */
public class ListFocusTraversalPolicy extends FocusTraversalPolicy {

  /**
   * The container for all the focusable components.
   */
  private final Component container;

  /**
   * The focusable components list. 
   */
  private final List<Component> components;

  /**
   * Default focused component.
   */
  private Component defaultComponent;
  
  /**
   * <code>true</code> to wrap focus around. <code>true</code> by default.
   */
  private boolean wrapAround = true;

  /**
   * Constructor.
   * 
   * @param container    The container for all focusable components.
   * @param components   The list of focusable components.
   * @param defaultComp  The component to gain focus when the focus system needs it.
   */
  public ListFocusTraversalPolicy(JComponent container, List<Component> components, Component defaultComp) {
    this(container, components, defaultComp, true);
  }
  
  /**
   * Constructor.
   * 
   * @param container    The container for all focusable components.
   * @param components   The list of focusable components.
   * @param defaultComp  The component to gain focus when the focus system needs it.
   * @param wrapAround   <code>true</code> to wrap focus around.
   */
  public ListFocusTraversalPolicy(JComponent container, List<Component> components, Component defaultComp, boolean wrapAround) {
    this.container = container;
    // The list is kept by reference, so later changes to it affect traversal.
    this.components = components;
    defaultComponent = defaultComp;
    
    this.wrapAround = wrapAround;
  }

  /**
   * @see java.awt.FocusTraversalPolicy#getComponentAfter(Container, Component)
   */
  @Override
  public Component getComponentAfter(Container focusCycleRoot, Component current) {
    Component toReturn = null;
    // Answers only for its own container. Other focus cycle roots get null.
    if (focusCycleRoot == container) {
      int compIndex = indexOfComponent(current);
      if (wrapAround) {
        // Defaults to the first component and is overwritten when a next one exists. So the last
        // or an unknown component wraps to the first, or gives null without wrapping.
        toReturn = getFirstComponent(focusCycleRoot);
      }
      if (compIndex != -1 && compIndex < components.size() - 1) {
        toReturn = components.get(compIndex + 1);
      }
    }
    return toReturn;
  }

  /**
   * @see java.awt.FocusTraversalPolicy#getComponentBefore(Container, Component)
   */
  @Override
  public Component getComponentBefore(Container focusCycleRoot, Component current) {
    Component toReturn = null;
    if (focusCycleRoot == container) {
      int compIndex = indexOfComponent(current);
      if (compIndex != -1) {
        if (compIndex > 0) {
          toReturn = components.get(compIndex - 1);
        } else if (wrapAround) {
          toReturn = getLastComponent(focusCycleRoot);
        }
      } else {
        // An unknown component maps to the first one, whether or not wrapping is on.
        toReturn = getFirstComponent(focusCycleRoot);
      }
    }
    return toReturn;
  }

  /**
   * @see java.awt.FocusTraversalPolicy#getFirstComponent (java.awt.Container)
   */
  @Override
  public Component getFirstComponent(Container focusCycleRoot) {
    /* Here, we assume that the container is the one we know about. So, actually we could
     * use the first component of the list. */
    return components.get(0);
  }

  /**
   * @see java.awt.FocusTraversalPolicy#getLastComponent(java.awt.Container)
   */
  @Override
  public Component getLastComponent(Container focusCycleRoot) {
    // Throws IndexOutOfBoundsException on an empty list, as does getFirstComponent.
    return components.get(components.size() - 1);
  }

  /**
   * @see java.awt.FocusTraversalPolicy#getDefaultComponent(java.awt.Container)
   */
  @Override
  public Component getDefaultComponent(Container focusCycleRoot) {
    return defaultComponent;
  }

  /**
   * Get the index of a component in the focusable components list.
   * 
   * @param component The component whose index is searched.
   * @return The component index or <code>-1</code> if not found.
   */
  private int indexOfComponent(Component component) {
    int index = -1;
    int size = components.size();
    for (int i = 0; i < size; i++) {
      Component contained = components.get(i);
      // A match is the listed component itself or anything nested in it, so focus inside a listed
      // panel maps to that panel's index. Components outside the container yield -1.
      if (SwingUtilities.isDescendingFrom(component, container)) {
        if (contained == component) {
          index = i;
          break;
        }
        if (SwingUtilities.isDescendingFrom(component, contained)) {
          index = i;
          break;
        }
      }
    }
    return index;
  }
}
