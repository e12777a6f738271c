package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ViewMenu;

/**
 * Outline panel base: an outline page whose view is a model of the document
 * ({@link #createModel()}), with a settings menu ({@link #populateMenu(ViewMenu)}: at least the
 * choice of following the caret) and a switch for the updates of the structure.
 */
public abstract class OutlinePanelBase extends AbstractOutlinePage {

  /**
   * Translates the texts of the views.
   */
  protected static final Translator viewMessages = I18nSupport.getTranslator();

  /**
   * <code>false</code> while the view does not follow the changes of the structure.
   */
  protected boolean treeUpdatesEnabled = true;

  /**
   * The settings menu of the panel.
   */
  private final ViewMenu menu = new ViewMenu(null);

  /**
   * Constructor.
   *
   * @param textEditor The page whose document the panel shows.
   * @param caretUpdateModeKey The boolean option telling whether the view follows the caret.
   * @param icon The icon of the panel, may be <code>null</code>.
   * @param title The title of the panel.
   */
  protected OutlinePanelBase(PageTextEditor textEditor, String caretUpdateModeKey, Icon icon,
      String title) {
    super(textEditor, caretUpdateModeKey, icon, title);
    populateMenu(menu);
    setComponentPopupMenu(menu);
    view.getViewComponent().setInheritsPopupMenu(true);
  }

  /**
   * @see ro.dalvetec.exml.editor.outline.AbstractOutlinePage#createOutlineComponent()
   */
  @Override
  protected final OutlineEventListener createOutlineComponent() {
    return createModel();
  }

  /**
   * Creates the view of the model of the document; called by the constructor.
   *
   * @return The view.
   */
  protected abstract OutlineEventListener createModel();

  /**
   * Fills the settings menu: the choice of following the caret, bound to its option.
   *
   * @param menu The menu.
   */
  protected void populateMenu(ViewMenu menu) {
    final String key = getCaretUpdateModeKey();
    if (key != null) {
      menu.addToggleAction(new AbstractAction(viewMessages.getString("Follow_caret")) {
        @Override
        public void actionPerformed(ActionEvent e) {
          if (Options.getInstance().getBooleanProperty(key)) {
            view.selectTokenAtCaret();
          }
        }
      }, Options.getInstance().getBooleanProperty(key), key);
    }
  }

  /**
   * @return The kind of the panel.
   */
  public abstract int getPanelType();

  /**
   * @return The type the views ask the pages for: {@link #getPanelType()}.
   * @see ro.dalvetec.exml.editor.outline.AbstractOutlinePage#getViewerType()
   */
  @Override
  public int getViewerType() {
    return getPanelType();
  }
}
