package ro.dalvetec.options;

import ro.dalvetec.i18n.I18nSupport;

/**
 * An options page laid out as a form: {@link #buildLayout()} (or {@link #initPanel()}) adds the
 * fields, {@link #loadValues()} fills them from {@link #properties}, {@link #saveValues()} saves
 * them.
 */
public abstract class FormOptionsNode extends OptionsNode {

  /** The translated messages. */
  protected static final I18nSupport resources = messages;

  /** The options shown (the same as {@link #options}). */
  protected NotifyableMap properties;

  /**
   * @param title The title of the page.
   * @param key The key of the page.
   */
  protected FormOptionsNode(String title, String key) {
    super(title, key);
  }

  @Override
  protected void setOptions(NotifyableMap opts) {
    properties = opts;
    super.setOptions(opts);
  }

  /**
   * Lays the form out now (pages that do it in their constructor).
   */
  protected void initLayout() {
    createComponentsNow();
  }

  @Override
  protected final void createComponents() {
    buildLayout();
    initPanel();
  }

  @Override
  protected final void loadOptions() {
    loadValues();
  }

  @Override
  protected final void saveOptions() {
    saveValues();
  }

  /**
   * Adds the fields of the form.
   */
  protected void buildLayout() {
    // Pages override this or initPanel.
  }

  /**
   * Adds the fields of the form, for pages that build them here rather than in {@link #buildLayout()}.
   */
  protected void initPanel() {
    // Pages override this or buildLayout.
  }

  /**
   * Shows the values of the options in the fields.
   */
  protected abstract void loadValues();

  /**
   * Puts the values of the fields in the options.
   */
  protected abstract void saveValues();
}
