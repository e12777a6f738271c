/*
 * Adapts a single editor manager to the author workspace access interface for standalone use. The
 * constructor hands that manager to the base class in three roles and keeps it for later queries:
 * opened URLs, editors by URL and whether opening is disabled. File opening converts the file to a
 * URL and delegates to the URL-based open. Lookups return null instead of throwing when no
 * manager, editor or frame descriptor is available.
 */
package ro.dalvetec.ecss.extensions;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.access.AccessModel;
import ro.dalvetec.exml.editor.access.ImportPlanner;
import ro.dalvetec.exml.DocumentChangeHandler;
import ro.dalvetec.exml.workspace.api.editor.ScenarioInvoker;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;
import ro.dalvetec.exml.workspace.editorsupport.DefaultWSEditor;
import ro.dalvetec.exml.workspace.impl2.StandaloneEnvironmentBase;
import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;

/**
 * Author standalone only implementation.
 *
 */
public class AuthorWorkspaceAccessImpl extends StandaloneEnvironmentBase implements AuthorWorkspaceAccess {

  /**
   * One file editor-lite manager.
   */
  private final DitaMapEditorManager editorManager;

  /**
   * Constructor.
   * 
   * @param accessModel Access model.
   * @param oneFileEditorLiteManager One file editor-lite manager.
   * @param importPlanner Import planner.
   */
  public AuthorWorkspaceAccessImpl(
      AccessModel accessModel, 
      DitaMapEditorManager oneFileEditorLiteManager,
      ImportPlanner importPlanner) {
    // The same manager object is passed three times, so the base class and this class share one
    // source of editor state.
    super(accessModel, oneFileEditorLiteManager, importPlanner, oneFileEditorLiteManager, oneFileEditorLiteManager);
    this.editorManager = oneFileEditorLiteManager;
  }

  /**
   * @see ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess#open(java.io.File)
   */
  @Deprecated
  @Override
  public boolean open(File file) {
    boolean opened = false;
    try {
      // A file that cannot be turned into a URL is reported in the results pane under the errors
      // category, and the method returns false instead of throwing.
      opened = open(URLUtil.correct(file));
    } catch (MalformedURLException e) {
      ideAccess.addResult(messages.getString("Errors"), "Could not open the specified file due to: " + e.getMessage());
    }
    return opened;
  }

  /***
   * Set the title of the parent frame. 
   *
   * @param presentableName url of the new document.
   */
  @Override
  public void setParentFrameTitle(String presentableName) {
    Object parentFrame = getParentFrame();
    // Frames that do not implement DocumentChangeHandler are left untouched, so the title change
    // is silently skipped.
    if (parentFrame instanceof DocumentChangeHandler) {
      DocumentChangeHandler handler = (DocumentChangeHandler)parentFrame;
      handler.onDocumentChanged(presentableName);
    }
  }

  @Override
  protected boolean isInViolationOfLicense() {
    return editorManager.isDisableOpen();
  }

  @Override
  public URL[] getAllEditorLocations() {
    return this.editorManager.getAllOpenedURLs();
  }

  @Override
  public WSEditor getEditorAccess(URL editorLocation) {
    if(this.editorManager != null) {
      EditorHandle editorFrame = this.editorManager.getEditorForURL(editorLocation);
      // An editor that exists but is not yet initialized is treated like a missing one and yields
      // null.
      if(editorFrame != null && editorFrame.isInitialized()) {
        EditorPageHost editorPage = editorFrame.getEditorPage(false);
        // The page fills both editor roles; scenario support is passed only when the page
        // implements ScenarioInvoker, otherwise null.
        return new DefaultWSEditor(editorPage, editorPage,
            editorPage instanceof ScenarioInvoker ? (ScenarioInvoker) editorPage : null);
      }
    }
    return null;
  }

  @Override
  public String getApplicationName() {
    ApplicationMainFrameDescriptor applicationDescriptor = AppFeatureSupport.getMainFrameDescriptor();
    return applicationDescriptor != null ? applicationDescriptor.getApplicationName() : null;
  }
}
