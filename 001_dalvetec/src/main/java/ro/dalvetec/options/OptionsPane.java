package ro.dalvetec.options;

/**
 * An options page that reads and writes an options storage: {@link #buildControls()} adds the
 * controls, {@link #loadFromProperties()} fills them from {@link #optionsStorage},
 * {@link #saveToProperties()} saves them.
 */
public abstract class OptionsPane extends OptionsNode {

  /** The options shown (the same as {@link #options}). */
  protected NotifyableMap optionsStorage;

  /**
   * @param title The title of the page.
   * @param key The key of the page.
   */
  protected OptionsPane(String title, String key) {
    super(title, key);
  }

  @Override
  protected void setOptions(NotifyableMap opts) {
    optionsStorage = opts;
    super.setOptions(opts);
  }

  /**
   * Adds the controls now (pages that do it in their constructor).
   */
  protected void initPane() {
    createComponentsNow();
  }

  @Override
  protected final void createComponents() {
    buildControls();
  }

  @Override
  protected final void loadOptions() {
    loadFromProperties();
  }

  @Override
  protected final void saveOptions() {
    saveToProperties();
  }

  /**
   * Adds the controls of the page.
   */
  protected abstract void buildControls();

  /**
   * Shows the values of the options in the controls.
   */
  protected abstract void loadFromProperties();

  /**
   * Puts the values of the controls in the options.
   */
  protected abstract void saveToProperties();
}
