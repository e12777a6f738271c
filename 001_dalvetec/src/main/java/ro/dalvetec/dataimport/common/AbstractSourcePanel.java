package ro.dalvetec.dataimport.common;

import javax.swing.JPanel;

import ro.dalvetec.dataimport.ImportSources;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.dialog.PackableDialog;
import ro.dalvetec.ui.wizard.WizardPage;

/**
 * The first page of an import wizard: where the user chooses the data to import. The wizard
 * goes on to the criteria page when the source is valid.
 */
public abstract class AbstractSourcePanel extends WizardPage implements ImportSources {

  /**
   * The key of the source page.
   */
  public static final String KEY = "source";

  /**
   * Translated messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Translated messages of the file choosers.
   */
  protected static final Translator chooserMessages = I18nSupport.getTranslator();

  /**
   * Told when the source changes whether the wizard can go on.
   */
  public interface StateListener {

    /**
     * @param canProceed <code>true</code> when the wizard can go on.
     */
    void stateChanged(boolean canProceed);
  }

  /**
   * Makes the wizard's buttons follow the source.
   */
  protected final StateListener stateListener = canProceed -> updateButtons();

  /**
   * The title of the page.
   */
  private final String title;

  /**
   * The help place id.
   */
  protected final String helpId;

  /**
   * The wizard.
   */
  protected final PackableDialog parent;

  /**
   * Constructor.
   *
   * @param tab The name of the source tab.
   * @param helpId The help place id.
   * @param title The title of the page.
   * @param parent The wizard.
   */
  protected AbstractSourcePanel(String tab, String helpId, String title, PackableDialog parent) {
    super(KEY, AbstractCriteriaPanel.KEY, null);
    setName(tab);
    this.title = title;
    this.helpId = helpId;
    this.parent = parent;
  }

  /**
   * @return the content of the page.
   */
  protected abstract JPanel buildPanel();

  /**
   * @see WizardPage#createContentPanel()
   */
  @Override
  protected JPanel createContentPanel() {
    return buildPanel();
  }

  /**
   * @see WizardPage#getPageTitle()
   */
  @Override
  public String getPageTitle() {
    return title;
  }

  /**
   * @return <code>true</code> when the source is valid and names an URL.
   */
  public boolean canProceed() {
    return isValid() && getURL() != null;
  }

  /**
   * @see WizardPage#isPageComplete()
   */
  @Override
  public boolean isPageComplete() {
    return canProceed();
  }

  /**
   * @param enabled <code>true</code> to let the user change the source.
   */
  public abstract void setSelectionEnabled(boolean enabled);

  /**
   * Clears the choices of the page.
   */
  public abstract void reset();
}
