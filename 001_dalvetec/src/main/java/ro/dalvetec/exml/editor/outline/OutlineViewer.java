package ro.dalvetec.exml.editor.outline;

import java.awt.BorderLayout;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.outline2.OutlineTooltipTree;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.FilterField;

/**
 * The outline view of a text page: shows the outline the page makes for it, over the structure
 * of the text of the page. In its components form ({@link #OutlineViewer(XmlTextEditorPage,
 * String, boolean, EditorContext)}) it shows the outline tree of the text of an XML page, only
 * its components while the option it names is on; a view of the components given to it
 * ({@link #setComponentsView(OutlineViewBase)}) is then shown in place of the tree.
 */
public class OutlineViewer extends JPanel implements EditorContext, AdditionalDockableViewer,
    OutlineComponent {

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
   * The outline tree of the components form, <code>null</code> in the other one.
   */
  private OutlineTree tree;

  /**
   * The option telling whether only the components are shown, <code>null</code> for none.
   */
  private String showComponentsOption;

  /**
   * Whether only the components are shown when the option is not set.
   */
  private boolean showComponentsByDefault;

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
   * Constructor of the components form.
   *
   * @param page The page whose text is outlined.
   * @param showComponentsOption The option telling whether only the components are shown.
   * @param showComponentsByDefault Whether only the components are shown when the option is not
   *          set.
   * @param context The context of the tree, <code>null</code> for this view.
   */
  public OutlineViewer(final XmlTextEditorPage page, String showComponentsOption,
      boolean showComponentsByDefault, EditorContext context) {
    this(page);
    this.showComponentsOption = showComponentsOption;
    this.showComponentsByDefault = showComponentsByDefault;
    tree = new OutlineTooltipTree(page, context != null ? context : this) {
      @Override
      public void setNodeFilter(Predicate<Object> nodeFilter) {
        if (nodeFilter instanceof ComponentsNodeFilter) {
          ((ComponentsNodeFilter) nodeFilter).setDocument(page.getHighlightDocument());
        }
        super.setNodeFilter(isShowingComponents() ? nodeFilter : null);
      }
    };
    tree.setEditorContext(page);
    removeAll();
    add(tree.createViewportComponent(), BorderLayout.CENTER);
  }

  /**
   * @return <code>true</code> when only the components are shown.
   */
  protected boolean isShowingComponents() {
    if (showComponentsOption == null) {
      return false;
    }
    String value = Options.getInstance().getStringProperty(showComponentsOption);
    return value == null ? showComponentsByDefault : Boolean.parseBoolean(value);
  }

  /**
   * Gives the view of the components of the document: while only the components are shown, the
   * viewer shows it in place of the outline tree.
   *
   * @param componentsView The view of the components.
   */
  public void setComponentsView(OutlineViewBase componentsView) {
    if (isShowingComponents()) {
      removeAll();
      add(componentsView, BorderLayout.CENTER);
      revalidate();
    }
  }

  /**
   * @return The outline tree of the components form, <code>null</code> in the other one.
   */
  public OutlineTree getTree() {
    return tree;
  }

  /**
   * @return The field filtering the outline by text, <code>null</code>: the outline is not
   * filtered by text.
   */
  public FilterField getFilterField() {
    return null;
  }

  /**
   * @return 4, the type the Outline view asks the pages for.
   * @see ro.dalvetec.exml.editor.AdditionalDockableViewer#getViewerType()
   */
  @Override
  public int getViewerType() {
    return 4;
  }

  /**
   * The viewer comes forward: the tree of the components form selects the item at the caret.
   *
   * @see ro.dalvetec.exml.editor.AdditionalDockableViewer#activate()
   */
  @Override
  public void activate() {
    if (tree != null) {
      tree.selectTokenAtCaret();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.AdditionalDockableViewer#getComponent()
   */
  @Override
  public JComponent getComponent() {
    return this;
  }
}
