package ro.dalvetec.ecss.dita.reference.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ActionConstants;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Check box action deciding whether only the keys with the closest relative keyscope are shown.
 */
public class ShowClosestRelativeKeyScopeAction extends NamedAction {
  /**
   * Translator for the action name.
   */
  private static final Translator MESSAGES = I18nSupport.getTranslator();

  /**
   * Constructor.
   */
  public ShowClosestRelativeKeyScopeAction() {
    super(MESSAGES.getString("Show_only_keys_with_closest_relative_keyscope"), null, "Dita_reusable_components"); //$NON-NLS-1$
    setMenuItemType(ActionConstants.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
    
    // The initial check state comes from the stored option.
    boolean showByDefault = Options.getInstance()
        .getBooleanProperty("dita.reusable.keys.show.closest.relative.keyscope");
    setSelected(showByDefault);
  }
  
  /**
   * Stores the selection state in the options.
   */
  @Override
  protected void performAction(ActionEvent e) {
    // This writes under the same option key the constructor reads, so the two must stay in step.
    Options.getInstance().setBooleanProperty("dita.reusable.keys.show.closest.relative.keyscope", isSelected());
  }
  
}
