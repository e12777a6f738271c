package ro.dalvetec.ecss.dita.map;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ui.ProjectIcons;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * Action to choose a DITA map or DITA OT project context file from the configured main files.
 *
 */
public class ChooseContextAction extends NamedAction {

  /**
   * Context host.
   */
  private ContextDialogHost contextOwner;

  /**
   * Constructor.
   * @param contextOwner The context host.
   */
  public ChooseContextAction(ContextDialogHost contextOwner) {
    // The trailing "..." marks that the action opens a dialog.
    super(translator.getString("Choose_context_from_main_files") + "...", 
        ProjectIcons.getProjectIcon(false, true), "Choose_context_from_main_files");
    this.contextOwner = contextOwner;
    this.setTooltipText(translator.getString("Choose_context_from_main_files_tooltip"));
  }

  /**
   * @see ro.dalvetec.ui.application.action.NamedAction#performAction(java.awt.event.ActionEvent)
   */
  @Override
  protected void performAction(ActionEvent arg0) {
    // The shared dialog is reused, so its URLs and owner are set again before each show.
    ContextChooserDialog chooserDialog = ContextChooserDialog.getInstance();
    List<URL> contextFromMainFiles = collectContextFiles();
    chooserDialog.setContextUrls(contextFromMainFiles);

    chooserDialog.setContextOwner(contextOwner);
    chooserDialog.setVisible(true);
  }

  /**
   * @return Get list with the DITA maps defined as main files and the key definition files.
   */
  private static List<URL> collectContextFiles() {
    List<URL> contextUrls = new ArrayList<URL>();
    List<URL> mainFileUrls = MasterFileContexts.getMasterFileUrls(null);
    if (mainFileUrls != null && !mainFileUrls.isEmpty()) {
      for (URL urlFile : mainFileUrls) {
        if (isContextFile(urlFile)) {
          contextUrls.add(urlFile);
        }
      }
    }
    // Key definition URLs are appended after the filtered main files, with no extension check and
    // no duplicate removal.
    contextUrls.addAll(MasterFileContexts.getKeyDefinitionUrls(null));
    return contextUrls;
  }

  /**
   * @return <code>true</code> if there are context files (OT projects or DITA maps).
   */
  private static boolean hasContextFiles() {
    boolean hasContextFiles = false;
    // Key definitions are checked first, so the main files are scanned only when there are none.
    hasContextFiles = !MasterFileContexts.getKeyDefinitionUrls(null).isEmpty();
    if (!hasContextFiles) {
      List<URL> masterFileUrls = MasterFileContexts.getMasterFileUrls(null);
      if (masterFileUrls != null && !masterFileUrls.isEmpty()) {
        for (URL urlFile : masterFileUrls) {
          if (isContextFile(urlFile)) {
            hasContextFiles = true;
            break;
          }
        }
      }
    }

    return hasContextFiles;
  }

  /**
   * @param mainFileUrl Master file URL.
   * @return <code>true</code> if the URL given as parameter is considered a context file;
   * this is a DITA map or bookmap.
   */
  private static boolean isContextFile(URL mainFileUrl) {

    boolean result = false;
    String fileExt = URLUtil.getExtension(mainFileUrl.toExternalForm());

    // The extension match is case-sensitive, so "DITAMAP" is not treated as a context file.
    if (!fileExt.isEmpty() && ("ditamap".equals(fileExt) || "bookmap".equals(fileExt))) {
      result = true;
    }
    return result;
  }

  /**
   * Update the enabled state of the action.
   */
  public void updateEnabledState() {
    // Enablement is computed anew from the current main files on every call.
    setEnabled(hasContextFiles());
  }
}
