package ro.dalvetec.ui.application;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A list cell renderer that gives the rendering to another one; subclasses change the value or
 * the component.
 */
public class DelegatingListCellRenderer implements ListCellRenderer {

  /** The renderer delegated to. */
  private final ListCellRenderer delegate;

  /**
   * @param delegate The renderer delegated to, null for a default one.
   */
  public DelegatingListCellRenderer(ListCellRenderer delegate) {
    this.delegate = delegate != null ? delegate : new DefaultListCellRenderer();
  }

  /**
   * @return The renderer delegated to.
   */
  public ListCellRenderer getDelegate() {
    return delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {
    return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }
}
