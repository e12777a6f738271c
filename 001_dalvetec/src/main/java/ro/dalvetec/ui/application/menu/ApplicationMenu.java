package ro.dalvetec.ui.application.menu;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A menu of the application menu bar (see {@link ActionMenu}).
 */
public class ApplicationMenu extends ActionMenu {

  /**
   * The translator of the menus' messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ApplicationMenu(String name, String[] menuTagPath) {
    super(name, menuTagPath);
  }

  /**
   * Constructor.
   *
   * @param name The name shown.
   * @param mnemonicFromName <code>true</code> to take the first letter of the name as mnemonic.
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ApplicationMenu(String name, boolean mnemonicFromName, String[] menuTagPath) {
    super(name, menuTagPath);
    if (mnemonicFromName && name != null && !name.isEmpty()) {
      setMnemonic(Character.toUpperCase(name.charAt(0)));
    }
  }

  /**
   * @return <code>true</code> when the automatic mnemonic assignment may set the mnemonics of
   * this menu's items.
   */
  public boolean acceptsAutoMnemonicAssignment() {
    return true;
  }
}
