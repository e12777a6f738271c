package ro.dalvetec.exml;

import java.awt.Window;
import java.net.URL;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.PreferencesDialog;
import ro.dalvetec.options.OptionsDialogOpener;

/**
 * Shows a page of the preferences in the standalone application: the handler of
 * {@link OptionsDialogOpener} that owns the Preferences dialog of the main window. The dialog is
 * made when it is first asked for, over the application's options.
 */
public class SAPreferencePagePresenter implements PreferencePagePresenter, OptionsDialogOpener.Handler {

  /** The window the dialog belongs to, may be <code>null</code>. */
  private Window owner;

  /** The dialog, once made. */
  private PreferencesDialog dialog;

  /**
   * @param owner The window the dialog belongs to, may be <code>null</code>.
   */
  public void setOwner(Window owner) {
    this.owner = owner;
  }

  /**
   * @return The Preferences dialog, made on the first call.
   */
  public synchronized PreferencesDialog getDialog() {
    if (dialog == null) {
      dialog = new PreferencesDialog(owner, Options.getInstance());
    }
    return dialog;
  }

  /**
   * @see ro.dalvetec.options.OptionsDialogOpener.Handler#showOptionPages(java.lang.String[], java.lang.String)
   */
  @Override
  public void showOptionPages(String[] pageKeys, String selectedPageKey) {
    getDialog().showPages(pageKeys, selectedPageKey);
  }

  /**
   * The page shows the values of the options again, if the dialog was made.
   *
   * @see ro.dalvetec.options.OptionsDialogOpener.Handler#refreshPage(java.lang.String)
   */
  @Override
  public void refreshPage(String pageKey) {
    PreferencesDialog shown = dialog;
    if (shown != null) {
      ro.dalvetec.options.OptionPane pane = shown.getTreeModel().findPane(pageKey);
      if (pane != null) {
        pane.init(Options.getInstance());
      }
    }
  }

  /**
   * The options changed: the pages show them again, if the dialog was made.
   *
   * @see ro.dalvetec.options.OptionsDialogOpener.Handler#update(java.net.URL)
   */
  @Override
  public void update(URL projectURL) {
    PreferencesDialog shown = dialog;
    if (shown != null) {
      shown.reloadPages();
    }
  }
}
