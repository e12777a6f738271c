/*
 * Reacts to changes of the project file by overriding the base document handler's hooks. Automatic
 * reload, prompting and automatic closing are all turned off, and the dialog title and message
 * come from the message bundle. Each completed load then refreshes the options dialog.
 */
package ro.dalvetec.exml.project;

import java.net.URL;

import ro.dalvetec.exml.reload.AbstractDocumentHandler;
import ro.dalvetec.exml.reload.EditorContext;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Handles the changes of the project file.
 */
public class ProjectFileChangeHandler extends AbstractDocumentHandler {
  /**
   * Constructor
   * 
   * @param editorContext
   *          editor context.
   */
  public ProjectFileChangeHandler(EditorContext editorContext) {
    super(editorContext);
  }

  /** {@inheritDoc} */
  @Override
  protected boolean isAutoReloadEnabled(boolean isAutoReloadEnabled) {
    // The incoming setting is ignored, so the project file is never reloaded automatically,
    // whatever the caller passes.
    return false;
  }

  /** {@inheritDoc} */
  @Override
  protected boolean isPromptEnabled() {
    return false;
  }

  /** {@inheritDoc} */
  @Override
  protected String getDialogTitle() {
    return messages.getString("Project_file_changed");   
  }

  /** {@inheritDoc} */
  @Override
  protected String getDialogMessage() {
    return messages.getString("This_will_lose_changes_in_project");
  }

  /** {@inheritDoc} */
  @Override
  protected boolean isAutoCloseEnabled() {
    return false;
  }
  
  
  /** {@inheritDoc} */
  @Override
  protected void onFileLoaded(URL url) {
    super.onFileLoaded(url);
    // The options update runs in a Runnable handed to invokeLater, after the base handler has
    // finished its own load handling.
    ClipboardUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        OptionsDialogOpener.update(null);
      }
    });
  }
}
