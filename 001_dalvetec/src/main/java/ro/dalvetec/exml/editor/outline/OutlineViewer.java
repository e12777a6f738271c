package ro.dalvetec.exml.editor.outline;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.ui.FilterField;

/**
 * The outline view of a text page: shows the outline the page makes for it, over the structure
 * of the text of the page.
 */
public class OutlineViewer extends JPanel implements EditorContext, AdditionalDockableViewer {

  /**
   * A page that has an outline.
   */
  public interface Host {

    /**
     * Creates the outline of the page, shown in a viewer.
     *
     * @param viewer The viewer.
     * @return The component of the outline, <code>null</code> when the page has none.
     */
    JComponent createOutlineView(OutlineViewer viewer);
  }

  /**
   * Constructor.
   *
   * @param page The page whose structure is shown.
   */
  public OutlineViewer(Host page) {
    super(new BorderLayout());
    JComponent outline = page.createOutlineView(this);
    if (outline != null) {
      add(outline, BorderLayout.CENTER);
    }
  }

  /**
   * @return The field filtering the outline by text, <code>null</code>: the outline is not
   * filtered by text.
   */
  public FilterField getFilterField() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.editor.AdditionalDockableViewer#getComponent()
   */
  @Override
  public JComponent getComponent() {
    return this;
  }
}
