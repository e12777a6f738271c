package ro.dalvetec.ui.wizard;

import java.awt.CardLayout;
import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * A wizard: a dialog of pages ({@link WizardPage}) gone through with Back and Next, and closed
 * with Finish, which applies the changes. Subclasses add their pages in {@link #createPages()}
 * (or {@link #createPanels()}), called before the wizard is first shown.
 */
public class PackableDialog extends BaseDialog {

  /**
   * The pages of a wizard, by key.
   */
  public static class Pages {

    /**
     * The pages, in the order they were added.
     */
    private final Map<String, WizardPage> pages = new LinkedHashMap<>();

    /**
     * @param key The key of a page.
     * @return The page, <code>null</code> when there is none of that key.
     */
    public WizardPage getPanel(String key) {
      return pages.get(key);
    }
  }

  /**
   * The pages.
   */
  protected final Pages panels = new Pages();

  /**
   * Shows one page at a time.
   */
  private final CardLayout cards = new CardLayout();

  /**
   * The panel of the pages.
   */
  private final JPanel pagesPanel = new JPanel(cards);

  /**
   * The title of the page shown.
   */
  private final JLabel pageTitle = new JLabel();

  /**
   * The Back button.
   */
  private final JButton backButton = new JButton("< Back");

  /**
   * The page shown, or <code>null</code>.
   */
  private WizardPage currentPage;

  /**
   * <code>true</code> once the pages were created.
   */
  private boolean pagesCreated;

  /**
   * Constructor of a modal wizard.
   */
  public PackableDialog() {
    this(true);
  }

  /**
   * Constructor.
   *
   * @param modal <code>true</code> for a modal wizard.
   */
  public PackableDialog(boolean modal) {
    super(modal, OK | CANCEL);
    getMainContentPane().add(pageTitle, BorderLayout.NORTH);
    getMainContentPane().add(pagesPanel, BorderLayout.CENTER);
    backButton.addActionListener(e -> {
      if (currentPage != null && currentPage.getPreviousPageKey() != null) {
        showPage(currentPage.getPreviousPageKey());
      }
    });
    getOkButton().getParent().add(backButton, 1);
  }

  /**
   * Adds the pages of the wizard. Adds none by default.
   */
  protected void createPages() {
    // Written by subclasses.
  }

  /**
   * Adds the pages of the wizard. Adds none by default.
   */
  protected void createPanels() {
    // Written by subclasses.
  }

  /**
   * Creates the pages, the first time.
   */
  private void ensurePages() {
    if (!pagesCreated) {
      pagesCreated = true;
      createPages();
      createPanels();
    }
  }

  /**
   * Adds a page.
   *
   * @param page The page.
   */
  public void addPage(WizardPage page) {
    page.setWizard(this);
    panels.pages.put(page.getKey(), page);
    pagesPanel.add(page, page.getKey());
  }

  /**
   * Adds a page.
   *
   * @param page The page.
   */
  public void addPanel(WizardPage page) {
    addPage(page);
  }

  /**
   * Shows a page, and the wizard if it is not shown yet.
   *
   * @param key The key of the page.
   */
  public void showPage(String key) {
    ensurePages();
    WizardPage page = panels.getPanel(key);
    if (page == null) {
      throw new IllegalArgumentException("No wizard page: " + key);
    }
    page.ensureContent();
    currentPage = page;
    pageTitle.setText(page.getPageTitle());
    cards.show(pagesPanel, key);
    updateButtons();
    if (!isVisible()) {
      pack();
      setLocationRelativeTo(getOwner());
      setVisible(true);
    }
  }

  /**
   * Shows the first page.
   *
   * @param visible <code>true</code> to show the wizard.
   */
  @Override
  public void setVisible(boolean visible) {
    if (visible && currentPage == null) {
      ensurePages();
      if (!panels.pages.isEmpty()) {
        WizardPage first = panels.pages.values().iterator().next();
        first.ensureContent();
        currentPage = first;
        pageTitle.setText(first.getPageTitle());
        cards.show(pagesPanel, first.getKey());
        updateButtons();
      }
    }
    super.setVisible(visible);
  }

  /**
   * @return The page shown, <code>null</code> when none.
   */
  public WizardPage getCurrentPage() {
    return currentPage;
  }

  /**
   * Makes the buttons follow the page shown: Back when there is a page before, Next or Finish,
   * enabled when the page is complete.
   */
  public void updateButtons() {
    if (currentPage != null) {
      backButton.setEnabled(currentPage.getPreviousPageKey() != null);
      getOkButton().setText(currentPage.getNextPageKey() != null ? "Next >" : "Finish");
      getOkButton().setEnabled(currentPage.isPageComplete());
    }
  }

  /**
   * Goes to the next page, or finishes on the last one.
   */
  @Override
  public void doOk() {
    if (currentPage != null && currentPage.getNextPageKey() != null) {
      showPage(currentPage.getNextPageKey());
    } else {
      applyChanges();
      finished();
    }
  }

  /**
   * @return The identifier of the help page of the page shown.
   */
  @Override
  public String getHelpPageID() {
    return currentPage == null ? null : currentPage.getHelpPageID();
  }

  /**
   * Applies the changes made in the pages. Does nothing by default.
   */
  protected void applyChanges() {
    // Written by subclasses.
  }

  /**
   * Ends the wizard after the changes were applied: closes it with the OK result.
   */
  protected void finished() {
    super.doOk();
  }

  /**
   * Closes the wizard with the Cancel result.
   */
  public void closeDialog() {
    doCancel();
  }
}
