package ro.dalvetec.ui.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.ui.application.BaseDialog;

/**
 * A wizard: a dialog of pages gone through with Back and Next, and closed with Finish, which
 * applies the changes. Subclasses add their pages in {@link #createPages()} (or
 * {@link #createPanels()}), called before the pages are first needed.
 * <p>
 * A page is a {@link WizardPage}, or any other component that has the methods
 * <code>getPanelId()</code>, <code>getTitle()</code>, <code>getNextPanelId()</code>,
 * <code>canProceed()</code> and <code>getHelpPageID()</code> (or <code>getKey()</code>,
 * <code>getPageTitle()</code>, <code>getNextPageKey()</code>, <code>getPreviousPageKey()</code>
 * and <code>isPageComplete()</code>), found by their names, or a component whose name is its key.
 */
public class PackableDialog extends BaseDialog {

  /**
   * The pages of a wizard, by key.
   */
  public class Pages {

    /**
     * The pages, in the order they were added.
     */
    private final Map<String, JComponent> pages = new LinkedHashMap<>();

    /**
     * @param key The key of a page.
     * @return The page, <code>null</code> when there is none of that key.
     */
    public JComponent getPanel(String key) {
      ensurePages();
      return pages.get(key);
    }

    /**
     * @param key The key of a page.
     * @return The page, <code>null</code> when there is none of that key.
     */
    public JComponent getComponent(String key) {
      return getPanel(key);
    }
  }

  /**
   * The pages.
   */
  protected final Pages panels = new Pages();

  /**
   * The pages (the same as {@link #panels}).
   */
  protected final Pages componentRegistry = panels;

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
   * Holds the message component of the current page.
   */
  private final JPanel messagePanel = new JPanel(new BorderLayout());

  /**
   * The Back button.
   */
  private final JButton backButton = new JButton("< Back");

  /**
   * The page shown, or <code>null</code>.
   */
  private JComponent currentPage;

  /**
   * The keys of the pages shown before the current one, the last one first.
   */
  private final Deque<String> history = new ArrayDeque<>();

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
    getMainContentPane().add(messagePanel, BorderLayout.SOUTH);
    backButton.addActionListener(e -> {
      String previous = previousKey(currentPage);
      if (previous != null) {
        show(previous, false);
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
  void ensurePages() {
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
  public void addPage(JComponent page) {
    addPanel(page);
  }

  /**
   * Adds a page.
   *
   * @param page The page.
   */
  public void addPanel(JComponent page) {
    if (page instanceof WizardPage) {
      ((WizardPage) page).setWizard(this);
    }
    String key = keyOf(page);
    panels.pages.put(key, page);
    pagesPanel.add(page, key);
  }

  /**
   * Calls a method without parameters of a page, found by its name.
   *
   * @param page The page.
   * @param name The name of the method.
   * @return The result, null if the page has no such method.
   */
  private static Object call(JComponent page, String name) {
    for (Class<?> c = page.getClass(); c != null && c != JComponent.class; c = c.getSuperclass()) {
      try {
        Method m = c.getDeclaredMethod(name);
        m.setAccessible(true);
        return m.invoke(page);
      } catch (NoSuchMethodException e) {
        // Look in the superclass.
      } catch (ReflectiveOperationException | RuntimeException e) {
        return null;
      }
    }
    return null;
  }

  /**
   * @param page A page.
   * @return Its key.
   */
  static String keyOf(JComponent page) {
    if (page instanceof WizardPage) {
      return ((WizardPage) page).getKey();
    }
    Object id = call(page, "getPanelId");
    if (id == null) {
      id = call(page, "getKey");
    }
    return id != null ? id.toString() : page.getName();
  }

  /**
   * @param page A page.
   * @return Its title, empty if none.
   */
  static String titleOf(JComponent page) {
    if (page instanceof WizardPage) {
      return ((WizardPage) page).getPageTitle();
    }
    Object t = call(page, "getTitle");
    if (t == null) {
      t = call(page, "getPageTitle");
    }
    return t != null ? t.toString() : "";
  }

  /**
   * @param page A page, may be null.
   * @return The key of the page after it, null for the last page.
   */
  static String nextKey(JComponent page) {
    if (page == null) {
      return null;
    }
    if (page instanceof WizardPage) {
      return ((WizardPage) page).getNextPageKey();
    }
    Object n = call(page, "getNextPanelId");
    if (n == null) {
      n = call(page, "getNextPageKey");
    }
    return n == null || n.toString().isEmpty() ? null : n.toString();
  }

  /**
   * @param page A page, may be null.
   * @return The key of the page before it, null for the first page.
   */
  private String previousKey(JComponent page) {
    if (page instanceof WizardPage && ((WizardPage) page).getPreviousPageKey() != null) {
      return ((WizardPage) page).getPreviousPageKey();
    }
    if (page != null && !(page instanceof WizardPage)) {
      Object p = call(page, "getPreviousPageKey");
      if (p != null && !p.toString().isEmpty()) {
        return p.toString();
      }
    }
    return history.peek();
  }

  /**
   * @param page A page, may be null.
   * @return <code>true</code> if its content lets the wizard go on.
   */
  static boolean isComplete(JComponent page) {
    if (page == null) {
      return false;
    }
    if (page instanceof WizardPage) {
      return ((WizardPage) page).isPageComplete();
    }
    Object ok = call(page, "canProceed");
    if (ok == null) {
      ok = call(page, "isPageComplete");
    }
    return !(ok instanceof Boolean) || (Boolean) ok;
  }

  /**
   * Shows a page, and the wizard if it is not shown yet.
   *
   * @param key The key of the page.
   */
  public void showPage(String key) {
    show(key, true);
    if (!isVisible()) {
      pack();
      setLocationRelativeTo(getOwner());
      setVisible(true);
    }
  }

  /**
   * Makes a page the current one, without showing the wizard.
   *
   * @param key The key of the page.
   */
  public void selectPanel(String key) {
    show(key, true);
  }

  /**
   * Goes to the page after a page (the page itself when it is the last one).
   *
   * @param key The key of the page.
   */
  public void nextPanelAfter(String key) {
    ensurePages();
    String next = nextKey(panels.pages.get(key));
    show(next != null && panels.pages.containsKey(next) ? next : key, true);
  }

  /**
   * Shows the wizard on a page.
   *
   * @param key The key of the page, null for the first one.
   */
  public void showWithPanel(String key) {
    showDialog(key);
  }

  /**
   * Shows a page, and the wizard if it is not shown yet.
   *
   * @param key The key of the page, null for the first one.
   */
  public void showDialog(String key) {
    ensurePages();
    history.clear();
    currentPage = null;
    String k = key;
    if (k == null && !panels.pages.isEmpty()) {
      k = panels.pages.keySet().iterator().next();
    }
    if (k != null) {
      show(k, false);
    }
    if (!isVisible()) {
      pack();
      setLocationRelativeTo(getOwner());
      setVisible(true);
    }
  }

  /**
   * Shows a page.
   *
   * @param key     The key of the page.
   * @param forward <code>true</code> when going forward (the current page is remembered for
   *                Back); <code>false</code> when going back.
   */
  private void show(String key, boolean forward) {
    ensurePages();
    JComponent page = panels.pages.get(key);
    if (page == null) {
      throw new IllegalArgumentException("No wizard page: " + key);
    }
    messagePanel.removeAll();
    if (page instanceof WizardPage) {
      WizardPage wizardPage = (WizardPage) page;
      wizardPage.ensureContent();
      wizardPage.initializePage();
      if (wizardPage.getMessageComponent() != null) {
        messagePanel.add(wizardPage.getMessageComponent(), BorderLayout.CENTER);
      }
    }
    if (currentPage != null && currentPage != page) {
      if (forward) {
        history.push(keyOf(currentPage));
      } else if (!history.isEmpty() && key.equals(history.peek())) {
        history.pop();
      }
    }
    currentPage = page;
    pageTitle.setText(titleOf(page));
    cards.show(pagesPanel, key);
    updateButtons();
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
        show(panels.pages.keySet().iterator().next(), false);
      }
    }
    super.setVisible(visible);
  }

  /**
   * @return The page shown, <code>null</code> when none.
   */
  public JComponent getCurrentPage() {
    return currentPage;
  }

  /**
   * @return The page shown, <code>null</code> when none.
   */
  public JComponent getCurrentPanel() {
    return currentPage;
  }

  /**
   * Makes the buttons follow the page shown: Back when there is a page before, Next or Finish,
   * enabled when the page is complete.
   */
  public void updateButtons() {
    if (currentPage != null) {
      backButton.setEnabled(previousKey(currentPage) != null);
      getOkButton().setText(currentPage instanceof WizardPage ? ((WizardPage) currentPage).getActionButtonText()
          : nextKey(currentPage) != null ? "Next >" : "Finish");
      getOkButton().setEnabled(isComplete(currentPage));
    }
  }

  /**
   * Goes to the next page, or finishes on the last one.
   */
  @Override
  public void doOk() {
    String next = nextKey(currentPage);
    if (currentPage instanceof WizardPage && ((WizardPage) currentPage).isFinishPage()) {
      if (((WizardPage) currentPage).performFinish()) {
        finish();
      }
    } else if (currentPage != null && next != null) {
      showPage(next);
    } else {
      finish();
    }
  }

  /**
   * Applies the changes and ends the wizard.
   */
  public void finish() {
    applyChanges();
    finished();
  }

  /**
   * @return The identifier of the help page of the page shown.
   */
  @Override
  public String getHelpPageID() {
    if (currentPage == null) {
      return null;
    }
    if (currentPage instanceof WizardPage) {
      return ((WizardPage) currentPage).getHelpPageID();
    }
    Object id = call(currentPage, "getHelpPageID");
    return id == null ? null : id.toString();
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
