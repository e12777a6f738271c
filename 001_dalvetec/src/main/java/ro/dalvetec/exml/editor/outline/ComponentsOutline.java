package ro.dalvetec.exml.editor.outline;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

import ro.dalvetec.exml.editor.outline.actions.OutlineActionProvider;
import ro.dalvetec.exml.editor.xmleditor.text.XmlTextEditorPage;

/**
 * The outline of the components of a text page: the outline tree of its text, showing only the
 * components when the option that the page names is on, with the pop-up menu of an action
 * provider.
 */
public class ComponentsOutline extends OutlineViewer implements Outline {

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
    super(page, showComponentsOption, showComponentsByDefault, context);
    getTree().addMouseListener(new MouseAdapter() {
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
      popup.show(getTree(), e.getX(), e.getY());
    }
  }

  /**
   * @param actionProvider Gives the actions of the pop-up menu.
   */
  public void setActionProvider(OutlineActionProvider actionProvider) {
    this.actionProvider = actionProvider;
  }
}
