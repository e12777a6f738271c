package ro.dalvetec.options;

/**
 * An options page built as a panel: {@link #buildPanel()} adds the controls,
 * {@link #loadSettings()} fills them from the options, {@link #saveSettings()} saves them.
 */
public abstract class OptionsPanel extends OptionsNode {

  /**
   * @param title The title of the page.
   * @param key The key of the page.
   */
  protected OptionsPanel(String title, String key) {
    super(title, key);
  }

  @Override
  protected final void createComponents() {
    buildPanel();
  }

  @Override
  protected final void loadOptions() {
    loadSettings();
  }

  @Override
  protected final void saveOptions() {
    saveSettings();
  }

  /**
   * Adds the controls of the page.
   */
  protected abstract void buildPanel();

  /**
   * Shows the values of the options in the controls.
   */
  protected abstract void loadSettings();

  /**
   * Puts the values of the controls in the options.
   */
  protected abstract void saveSettings();
}
