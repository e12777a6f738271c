package ro.dalvetec.ui.wizard;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * A page of a wizard ({@link PackableDialog}), known by its key, with the keys of the pages
 * after and before it.
 */
public abstract class WizardPage extends JPanel implements HelpPageProvider {

  /**
   * The translator of the pages' messages.
   */
  protected static final Translator resources = I18nSupport.getTranslator();

  /**
   * Logger of the pages.
   */
  protected static final Logger logger = LoggerFactory.getLogger(WizardPage.class.getName());


  /**
   * The key of the page.
   */
  private final String key;

  /**
   * The key of the next page, <code>null</code> or empty for the last page.
   */
  private final String nextKey;

  /**
   * The key of the previous page, <code>null</code> or empty for the first page.
   */
  private final String previousKey;

  /**
   * The wizard the page is in, or <code>null</code>.
   */
  private PackableDialog wizard;

  /**
   * <code>true</code> once the content is made.
   */
  private boolean contentCreated;

  /**
   * Constructor.
   *
   * @param key The key of the page.
   * @param nextKey The key of the next page, <code>null</code> or empty for the last page.
   * @param previousKey The key of the previous page, <code>null</code> or empty for the first.
   */
  protected WizardPage(String key, String nextKey, String previousKey) {
    super(new BorderLayout());
    this.key = key;
    this.nextKey = nextKey;
    this.previousKey = previousKey;
  }

  /**
   * @return The key of the page.
   */
  public String getKey() {
    return key;
  }

  /**
   * @return The key of the next page, <code>null</code> for the last page.
   */
  public String getNextPageKey() {
    return nextKey == null || nextKey.isEmpty() ? null : nextKey;
  }

  /**
   * @return The key of the previous page, <code>null</code> for the first page.
   */
  public String getPreviousPageKey() {
    return previousKey == null || previousKey.isEmpty() ? null : previousKey;
  }

  /**
   * @return The title of the page.
   */
  public abstract String getPageTitle();

  /**
   * Creates the content of the page, when it is first shown.
   *
   * @return The content.
   */
  protected abstract JPanel createContentPanel();

  /**
   * Makes the content of the page, the first time.
   */
  void ensureContent() {
    if (!contentCreated) {
      contentCreated = true;
      add(createContentPanel(), BorderLayout.CENTER);
    }
  }

  /**
   * @return <code>true</code> when the page is filled enough to go on.
   */
  public boolean isPageComplete() {
    return true;
  }

  /**
   * @return The identifier of the help page, <code>null</code> when none.
   */
  @Override
  public String getHelpPageID() {
    return null;
  }

  /**
   * Tells the wizard that the state of the page changed, so that its buttons follow.
   */
  protected void updateButtons() {
    if (wizard != null) {
      wizard.updateButtons();
    }
  }

  /**
   * @param wizard The wizard the page is in.
   */
  void setWizard(PackableDialog wizard) {
    this.wizard = wizard;
  }

  /**
   * @return <code>true</code> when the wizard finishes from this page: by default when no page
   * follows it.
   */
  protected boolean isFinishPage() {
    return getNextPageKey() == null;
  }

  /**
   * @return The text of the button that goes on from this page.
   */
  public String getActionButtonText() {
    return isFinishPage() ? "Finish" : "Next >";
  }

  /**
   * @return The component that shows the page's messages under it, <code>null</code> for none.
   */
  public JComponent getMessageComponent() {
    return null;
  }

  /**
   * Called each time the page is shown, to fill it from what the pages before it chose. Nothing
   * to fill by default.
   */
  public void initializePage() {
    // Pages that depend on the pages before them fill themselves here.
  }

  /**
   * Called when the wizard finishes from this page.
   *
   * @return <code>true</code> to close the wizard, <code>false</code> to stay on the page.
   */
  public boolean performFinish() {
    return true;
  }
}
