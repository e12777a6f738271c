/*
 * Renames the file behind a selected map reference and keeps it in the same folder. performRename
 * resolves the selection to a local file, makes sure open editors are saved, and then calls
 * processFile. processFile keeps asking for a new name until the user cancels or picks a name that
 * is neither open in another editor nor an existing file the user refuses to replace. The chosen
 * button also decides whether references are updated, and moveResource then performs the move.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.DitaUrlUtil;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.actions.RefactoringOperations;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorUtil;
import ro.dalvetec.exml.editor.xmleditor.XmlEditor;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ActionType;
import ro.dalvetec.ui.application.action.ActionTypeProvider;

/**
 * Rename a resource.
 */
public class RenameResourceAction extends ResourceAction implements ActionTypeProvider {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(RenameResourceAction.class.getName());
  
  /**
   * Constructs the rename action.
   * @param ditaActionContext  The action context.
   * @param xmlEditor          The XML editor
   * @param ditaMapEditorManager    The DITA Map editor
   */
  public RenameResourceAction(DitaActionContext ditaActionContext, XmlEditor xmlEditor,
				DitaMapEditorManager ditaMapEditorManager) {
    // Both are stored in inherited fields that performRename and processFile read.
    super(ditaActionContext, xmlEditor, ditaMapEditorManager, "Rename_resource");
    this.xmlEditor = xmlEditor;
    this.ditaMapEditorManager = ditaMapEditorManager;
  }

  @Override
  protected void performRename() {
    AuthorNode[] selection = mapController.getSelectedNodes(true);
    // A single selection that is not a local reference is rejected early, with the same warning as
    // a selection without a resource URL.
    if (selection.length == 1 && !DitaUrlUtil.isLocalReference(selection[0])) {
      ApplicationContext.getInstance().showWarningMessage(
          messages.getString("Perform_rename_on_local_references"),
          (String) null);
      return;
    }
    URL resourceUrl = RefactoringOperations.getResourceUrl(selection, mapController.getTreeModel());
    if (resourceUrl == null) { // No resource URL for the selection
      ApplicationContext.getInstance().showWarningMessage(
          messages.getString("Perform_rename_on_local_references"),
          (String) null);
    } else {
      // The URL is turned into a canonical file, so the existence check and the later rename work
      // on that path.
      File file = URLUtil.getCanonicalFileFromFileUrl(resourceUrl);
      if (file.exists()) {
        // Stops without renaming if the user does not confirm that open editors are saved.
        if (!EditorUtil.confirmEditorsSaved((MapEditorManager) xmlEditor.getEditorManager(), ditaMapEditorManager)) {
          return;
        }
        // No new file or proposed name is passed in; processFile asks the user for them.
        processFile(file, null, null, resourceUrl);
      } else {
        ApplicationContext.getInstance().showErrorMessage(messages.getString("Selected_file_does_not_exist"),
          messages.getString("Error"));
      }
    }
  }
  
  /**
   * Rename a file. Asks for the new name of the target file and moves the resource.
   * @param oldFile   The old file
   * @param newFile   The new file
   * @param targetUrl1 The name proposed in the dialog.
   * @param resourceUrl The URL of the resource.
   */
  @Override
  protected void processFile(File oldFile, File newFile, String targetUrl1, URL resourceUrl) {
    URL resourceUrl1 = null;
    // Each pass shows the name dialog again, so after a rejected name the user can try another.
    while(true) {
      TargetNameDialog targetNameDialog = TargetNameDialog.getInstance(); 
      // The last argument tells the dialog whether the file being renamed is the one open in this
      // editor.
      targetNameDialog.configure(oldFile.getName(), targetUrl1, xmlEditor.getEditorLocation().equals(resourceUrl));
      int result = targetNameDialog.getResult();
      // Result 2 cancels the dialog, 1 and 32 accept the new name.
      if (result == 2) {
        resourceUrl1 = null;
        break;
      } else if (result == 1 || result == 32) {
        // Only the name typed in the dialog is used; the folder is always the old file's parent,
        // so this step cannot move the file elsewhere.
        targetFile = new File(oldFile.getParentFile(), targetNameDialog.getTargetFile().getName());
        boolean goodTargetFile = true;
        try {
          resourceUrl1 = URLUtil.correct(targetFile);
          // When the target is the same resource, the open-editor checks are skipped, so an editor
          // open on the file itself does not block the rename.
          boolean sameResource = ResourceUtil.isSameResource(resourceUrl, resourceUrl1);
          if (!sameResource && xmlEditor.getEditorManager().getEditorForURL(resourceUrl1) != null) {
            goodTargetFile = false;
            ErrorDisplay.showMessage(
                MessageFormat.format(messages.getString("Target_file_is_opened_in_editor"), URLUtil.getDescription(resourceUrl1)),
            0);
          } else if (!sameResource && ditaMapEditorManager.getEditorForURL(resourceUrl1) != null) {
            goodTargetFile = false;
            ErrorDisplay.showMessage(
                MessageFormat.format(messages.getString("Target_file_is_opened_in_editor"), resourceUrl1),
            0);
          }
        } catch (MalformedURLException e) {
          logger.error(e.getMessage(), e);
        }
        if (!goodTargetFile) {
          continue; // The URL points to a resource currently opened in an editor panel.
        }
        // A name equal to the old file, or one that does not exist yet, is accepted; otherwise the
        // two URLs are compared, so a name that reaches the same file still passes.
        boolean goodFile = Equaler.verifyEquals(oldFile, targetFile) || !targetFile.exists();
        if (!goodFile) {
          try {
            goodFile = ResourceUtil.isSameResource(oldFile.toURI().toURL(), targetFile.toURI().toURL());
          } catch (MalformedURLException e) {
            if (logger.isDebugEnabled()) {
              logger.debug(e.getMessage(), e);
            }
          }
        }
        if (!goodFile) {
          // Only the first returned value is read: Yes accepts overwriting the existing file, and
          // anything else shows the name dialog again.
          int res = ApplicationContext.getInstance().showComplexWarnDialog(
              messages.getString("Confirm"),
              MessageFormat.format(messages.getString("File_already_exists_replace_it"), targetFile.getPath()),
              new String[] { messages.getString("Yes"), messages.getString("No") },
              new int[] { JOptionPane.YES_OPTION, JOptionPane.NO_OPTION },
              null, JOptionPane.YES_OPTION)[0];
          if (res == JOptionPane.YES_OPTION) {
            goodFile = true;
          }
        }
        
        if (!goodFile) {
          continue; // We already have a file with this name on disk.
        }
        // Result 32 renames without updating references, and result 1 renames with updating them.
        if (result == 32) {
          updateReferences = false;
        } else { 
          updateReferences = true;
        }
        break;
      } else {
        // Any other result also ends the loop.
        break;
      }
    }
    // Null after a cancel, so no move happens.
    if (resourceUrl1 != null) {
      moveResource(oldFile, resourceUrl, resourceUrl1, false, null, true);
    }
  }

  /**
   * @see ro.dalvetec.ui.application.action.ActionTypeProvider#getActionType()
   */
  @Override
  public ActionType getActionType() {
    // Groups this action with the refactoring actions.
    return ActionType.REFACTORING;
  }

}
