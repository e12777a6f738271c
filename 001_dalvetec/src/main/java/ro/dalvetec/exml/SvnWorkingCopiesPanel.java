package ro.dalvetec.exml;

import javax.swing.JPanel;

import ro.dalvetec.exml.editor.ditamap.DitaMapOpener;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.svn.SvnPresenter;
import ro.dalvetec.svn.ui.WorkingCopiesPanel;
import ro.dalvetec.ui.application.HelpPageProvider;

/**
 * Factory class for the Subversion Working Copies component for Oxygen.
 *
 */
public class SvnWorkingCopiesPanel {
  
  /**
   * The SVN presenter.
   */
  private static SvnPresenter svnPresenter;
  /**
   * The SVN panel.
   */
  private static WorkingCopiesPanel svnPanel;

  /**
   * Create the Subversion working copies panel.
   *
   * @param ditaMapOpener The DITA map opener.
   *
   * @return The panel.
   */
  public static JPanel createPanel(DitaMapOpener ditaMapOpener) {
    // The panel is built only once. Later calls return the same panel and ignore the opener passed
    // in.
    if (svnPanel == null) {
      svnPresenter = new SvnPresenter(ditaMapOpener, null, false);
      svnPanel = (WorkingCopiesPanel) svnPresenter.getView();
      svnPresenter.getWorkingCopiesManager().initialize();
    }
    
    return svnPanel;
  }

  /**
   * Gets the subversion module help provider.
   * 
   * @return the subversion module help provider.
   */
  public static HelpPageProvider getHelpProvider() {
    // This is null until createPanel has run.
    return svnPanel;
  }
  
  /**
   * Save the working copies.
   */
  public static void saveWorkingCopies() {
    // Listeners are switched off during both writes. The finally block turns them back on even if
    // a write throws.
    Options.getInstance().setEnableListeners(false);
    try {
      Options.getInstance()
          .setObjectArrayProperty(
              "version-control.svn.working-copies.items",
              svnPresenter.getWorkingCopiesManager().getWorkingCopies());
      Options.getInstance().setObjectProperty(
          "versionControl.svn.lastUsedWC.item", svnPresenter.getWorkingCopiesManager().getLastUsedWorkingCopy());
    } finally {
      Options.getInstance().setEnableListeners(true);
    }
  }
}
