package ro.dalvetec.exml;

import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.status.StatusModelListener;

/**
 * An editor access that also shows the status bar and the results views of a main window.
 */
public interface WorkspaceHelper {

  /**
   * @return The status bar of the main window, <code>null</code> when not set yet.
   */
  StatusModelListener getStatusModelListener();

  /**
   * @return The results views of the main window, <code>null</code> when not set yet.
   */
  EditorListener getResultsManager();
}
