package ro.dalvetec.ui.application.menu;

/**
 * A menu of the application menu bar (see {@link ActionMenu}).
 */
public class ApplicationMenu extends ActionMenu {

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
}
