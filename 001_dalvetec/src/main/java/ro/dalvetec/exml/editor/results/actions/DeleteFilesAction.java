/*
 * Deletes the files behind the selected results after a yes/no confirmation. Files go to the trash
 * when TrashUtil reports trash support, and are removed with File.delete otherwise. Each selected
 * info is handled on its own: its system ID becomes a canonical file. Only when that file was
 * really deleted is the info removed from the view and the project refreshed for that file.
 */
package ro.dalvetec.exml.editor.results.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.results.ResultsView;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.TrashUtil;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ToggleAction;

/**
 * Moves the files of the selected results to the trash, or deletes them from
 * disk when the trash is not supported.
 */
@SuppressWarnings("serial")
public final class DeleteFilesAction extends ToggleAction {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DeleteFilesAction.class.getName());
  /**
   * I18n translator
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  /**
   * The results view.
   */
  private ResultsView resultsView;

  /**
   * Constructor
   * 
   * @param resultsView The results view. 
   */
  public DeleteFilesAction(ResultsView resultsView) {
    // The label key comes from TrashUtil, so it matches whether the action trashes or deletes.
    super(translator.getString(TrashUtil.getDeleteActionKey()));
    this.resultsView = resultsView;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The confirmation text follows the same trash-support check that the deletion step uses
    // below.
    String confirmMessage = TrashUtil.isTrashSupported() 
        ? translator.getString("Move_topics_to_trash_confirmation")
        : translator.getString("Remove_from_disk_dpi");
    if (ErrorDisplay.showConfirmDialog(
        ErrorDisplay.createConfirmMessage(confirmMessage, true),
        translator.getString(TrashUtil.getDeleteActionKey()), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
      // The selection is read only after the user confirms.
      List<DocumentPositionedInfo> infos = resultsView.getSelectedInfos();
      for (DocumentPositionedInfo info : infos) {
        File fileToDelete = null;
        try {
          // A system ID that is not a valid URL leaves fileToDelete null. The error is logged at
          // debug level only, and that info is skipped and stays listed.
          fileToDelete = URLUtil.getCanonicalFileFromFileUrl(new URL(info.getSystemID()));
        } catch (MalformedURLException ex) {
          if (logger.isDebugEnabled()) {
            logger.debug(ex.getMessage(), ex);
          }
        }
        if (fileToDelete != null) {
          boolean deleted = false;
          if (TrashUtil.isTrashSupported()){
            try {
              // An IOException here is logged as an error and leaves deleted false, so the info
              // stays in the view while the other selected files are still processed.
              TrashUtil.moveToTrash2(new File[] {fileToDelete},
                  false);
              deleted = true;
            } catch (IOException e1) {
              logger.error(String.valueOf(e1), e1);
            }
          } else {
            // File.delete reports failure by returning false, with the same effect.
            deleted = fileToDelete.delete();
          }
          if (deleted) {
            // Infos are removed one at a time and only after success, so failed deletions stay
            // visible.
            resultsView.removeInfos(Arrays.asList(info));
            ApplicationContext.getInstance().refreshFilesInProject(new ProjectDropHandler(null, fileToDelete));
          }
        }
      }
    }
  }
}
