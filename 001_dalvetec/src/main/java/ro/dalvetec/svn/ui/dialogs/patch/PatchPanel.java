package ro.dalvetec.svn.ui.dialogs.patch;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * A page of the patch wizard: a title, a description, the content and the page that follows.
 */
public abstract class PatchPanel extends JPanel {

  /**
   * The messages of the pages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** The identifier of the page. */
  private final PatchPanelId id;
  /** The title. */
  private final String title;
  /** The page that follows by default. */
  private final PatchPanelId next;

  /**
   * Constructor.
   *
   * @param id The identifier of the page.
   * @param title The title.
   * @param description The description shown above the content.
   * @param next The page that follows by default, null for the last page.
   */
  protected PatchPanel(PatchPanelId id, String title, String description, PatchPanelId next) {
    super(new BorderLayout(0, 7));
    this.id = id;
    this.title = title;
    this.next = next;
    add(new JLabel(description), BorderLayout.NORTH);
  }

  /**
   * Adds the content, built by the page, once.
   */
  @Override
  public void addNotify() {
    if (getComponentCount() == 1) {
      add(createContentPanel(), BorderLayout.CENTER);
    }
    super.addNotify();
  }

  /** @return The content of the page. */
  protected abstract JPanel createContentPanel();

  /** @return True when the values of the page allow going on. */
  protected abstract boolean canProceed();

  /** @return The help page of the page. */
  public abstract String getHelpPageID();

  /** @return The identifier of the page. */
  public String getPanelId() {
    return id.toString();
  }

  /** @return The title. */
  public String getTitle() {
    return title;
  }

  /** @return The identifier of the page that follows, null for the last page. */
  public String getNextPanelId() {
    return next != null ? next.toString() : null;
  }
}
