package ro.dalvetec.ecss.extensions.commons.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;

/**
 * Sizes and lays out the Swing components of the in-place editors and renderers, which are painted
 * outside any visible component hierarchy.
 */
public class InplaceEditorUtil {
  /**
   * Gets the preferred size of an in-place component.
   *
   * @param component The component.
   * @param parentHost The component that hosts the editor, may be <code>null</code>.
   * @return The preferred size.
   */
  public static Dimension getPreferredSize(Component component, Container parentHost) {
    return component.getPreferredSize();
  }

  /**
   * Gets the preferred size of an in-place component.
   *
   * @param component The component.
   * @param authorInplaceContext The context of the in-place editor.
   * @return The preferred size.
   */
  public static ro.dalvetec.exml.view.graphics.Dimension getPreferredSize(Component component,
      AuthorInplaceContext authorInplaceContext) {
    Dimension size = getAwtPreferredSize(component, authorInplaceContext);
    return new ro.dalvetec.exml.view.graphics.Dimension(size.width, size.height);
  }

  /**
   * @param component The component.
   * @param authorInplaceContext The context of the in-place editor.
   * @return The preferred size, as AWT gives it.
   */
  private static Dimension getAwtPreferredSize(Component component,
      AuthorInplaceContext authorInplaceContext) {
    Object host = authorInplaceContext.getParentHost();
    return getPreferredSize(component, host instanceof Container ? (Container) host : null);
  }

  /**
   * Gives the component its preferred size and lays out its children, as no visible parent does it.
   *
   * @param component The component.
   * @param authorInplaceContext The context of the in-place editor.
   */
  public static void relayout(Component component, AuthorInplaceContext authorInplaceContext) {
    component.setSize(getAwtPreferredSize(component, authorInplaceContext));
    layout(component);
  }

  /**
   * Lays out a component and its descendants.
   *
   * @param component The component.
   */
  private static void layout(Component component) {
    if (component instanceof Container) {
      Container container = (Container) component;
      container.doLayout();
      for (Component child : container.getComponents()) {
        layout(child);
      }
    }
  }
}
