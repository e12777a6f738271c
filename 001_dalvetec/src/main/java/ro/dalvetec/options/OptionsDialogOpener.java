package ro.dalvetec.options;

import java.net.URL;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens the options (preferences) dialog of the application at given pages. The application
 * installs the {@link Handler} that owns its dialog; until then the requests are only logged, so
 * that components used without the dialog (command line tools, tests) keep working.
 */
public final class OptionsDialogOpener {

  /** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(OptionsDialogOpener.class);

  /**
   * Shows the options dialog of an application.
   */
  public interface Handler {
    /**
     * Shows the options dialog.
     *
     * @param pageKeys The keys of the pages to show, <code>null</code> for all the pages.
     * @param selectedPageKey The key of the page to select, may be <code>null</code>.
     */
    void showOptionPages(String[] pageKeys, String selectedPageKey);

    /**
     * Reloads the values of a page from the options, if the dialog shows it.
     *
     * @param pageKey The key of the page.
     */
    default void refreshPage(String pageKey) {
      // No page is shown by default.
    }

    /**
     * The options of a project changed: the dialog, if shown, reloads its pages.
     *
     * @param projectURL The project, <code>null</code> for the current one.
     */
    default void update(URL projectURL) {
      // No page is shown by default.
    }
  }

  /** The handler installed by the application. */
  private static volatile Handler handler;

  private OptionsDialogOpener() {
  }

  /**
   * @param newHandler The handler that shows the options dialog, <code>null</code> for none.
   */
  public static void setHandler(Handler newHandler) {
    handler = newHandler;
  }

  /**
   * @return The handler that shows the options dialog, <code>null</code> if none is installed.
   */
  public static Handler getHandler() {
    return handler;
  }

  /**
   * Shows the options dialog at some pages. Runs on the event dispatch thread.
   *
   * @param pageKeys The keys of the pages to show, <code>null</code> for all the pages.
   * @param selectedPageKey The key of the page to select, may be <code>null</code>.
   */
  public static void showOptionPages(String[] pageKeys, String selectedPageKey) {
    Handler h = handler;
    if (h == null) {
      LOGGER.warn("No options dialog to show the page " + selectedPageKey);
      return;
    }
    runOnEdt(() -> h.showOptionPages(pageKeys == null ? null : pageKeys.clone(), selectedPageKey));
  }

  /**
   * Shows the options dialog with one page.
   *
   * @param pageKey The key of the page.
   */
  public static void showOptionPage(String pageKey) {
    showOptionPages(pageKey == null ? null : new String[] {pageKey}, pageKey);
  }

  /**
   * Reloads the values of a page from the options, if the dialog shows it.
   *
   * @param pageKey The key of the page.
   */
  public static void refreshPage(String pageKey) {
    Handler h = handler;
    if (h != null) {
      runOnEdt(() -> h.refreshPage(pageKey));
    }
  }

  /**
   * The options of a project changed: the dialog, if shown, reloads its pages.
   *
   * @param projectURL The project, <code>null</code> for the current one.
   */
  public static void update(URL projectURL) {
    Handler h = handler;
    if (h != null) {
      runOnEdt(() -> h.update(projectURL));
    }
  }

  /**
   * @param r Runs it now on the event dispatch thread, later from other threads.
   */
  private static void runOnEdt(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }
}
