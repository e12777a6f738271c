package ro.dalvetec.exml.editor.outline;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import ro.dalvetec.exml.editor.outline.actions.OutlineActionProvider;
import ro.dalvetec.exml.editor.outline2.OutlineTooltipTree;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;
import ro.dalvetec.exml.options.Options;

/**
 * The outline of the components of a text page: the outline tree of its text, showing only the
 * components when the option that the page names is on, with the pop-up menu of an action
 * provider.
 */
public class ComponentsOutline extends OutlineViewer implements Outline {

  /**
   * The tree.
   */
  private final OutlineTree tree;

  /**
   * The option telling whether only the components are shown.
   */
  private final String showComponentsOption;

  /**
   * Whether only the components are shown when the option is not set.
   */
  private final boolean showComponentsByDefault;

  /**
   * Gives the actions of the pop-up menu, may be <code>null</code>.
   */
  private OutlineActionProvider actionProvider;

  /**
   * Constructor.
   *
   * @param page The page whose text is outlined.
   * @param showComponentsOption The option telling whether only the components are shown.
   * @param showComponentsByDefault Whether only the components are shown when the option is not
   *        set.
   * @param context The context of the tree, <code>null</code> for this view.
   */
  public ComponentsOutline(final XmlTextEditorPage page, String showComponentsOption,
      boolean showComponentsByDefault, EditorContext context) {
    super(page);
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
    add(tree.createViewportComponent(), BorderLayout.CENTER);
    tree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }
    });
  }

  /**
   * @return <code>true</code> when only the components are shown.
   */
  private boolean isShowingComponents() {
    String value = Options.getInstance().getStringProperty(showComponentsOption);
    return value == null ? showComponentsByDefault : Boolean.parseBoolean(value);
  }

  /**
   * Shows the actions of the provider on a pop-up trigger.
   *
   * @param e The mouse event.
   */
  private void showPopup(MouseEvent e) {
    if (e.isPopupTrigger() && actionProvider != null) {
      JPopupMenu popup = new JPopupMenu();
      for (Action action : actionProvider.getActions()) {
        popup.add(action);
      }
      popup.show(tree, e.getX(), e.getY());
    }
  }

  /**
   * @param actionProvider Gives the actions of the pop-up menu.
   */
  public void setActionProvider(OutlineActionProvider actionProvider) {
    this.actionProvider = actionProvider;
  }

  /**
   * @see ro.dalvetec.exml.editor.outline.Outline#getTree()
   */
  @Override
  public OutlineTree getTree() {
    return tree;
  }
}
