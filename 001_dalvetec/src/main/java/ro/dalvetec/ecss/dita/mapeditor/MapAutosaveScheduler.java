package ro.dalvetec.ecss.dita.mapeditor;

import java.util.Map;
import java.util.WeakHashMap;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.ui.application.AutosaveTask;
import ro.dalvetec.ui.application.TaskTimer;

/**
 * Schedules autosave on a Map manager instance.
 *
 */
public class MapAutosaveScheduler {
  
  /**
   * The autosave task timer.
   */
  private static final TaskTimer autosaveTimer = new TaskTimer("DITA Maps Manager Autosave Timer", true); //$NON-NLS-1$
  
  /**
   * Pending autosave tasks.
   */
  private final Map<XmlEditor, AutosaveTask> pendingSaves = new WeakHashMap<>();
  
  /**
   * Schedule autosave after a minor delay.
   * @param editor The editor to consider for autosave.
   */
  public void scheduleAutosave(XmlEditor editor) {
    scheduleAutosaveTask(editor, 1000);
  }

  /**
   * Schedules an autosave task.
   *
   * @param editor The editor to consider for autosave.
   * @param delaySeconds The delay after which to start autosave.
   */
  private void scheduleAutosaveTask(XmlEditor editor, final long delaySeconds) {
    // Schedule auto save operation
    if (editor instanceof DitaMapEditor && ((DitaMapEditor)editor).isAutosaveAfterEachModificationEnabled()) {

      // clean up existing autosave task
      AutosaveTask existingSaveTask = pendingSaves.get(editor);
      // Each new modification cancels the pending task, so a burst of edits yields a single save
      // after the last one.
      if (existingSaveTask != null) {
        existingSaveTask.cancel();
      }

      // new autosave task
      AutosaveTask task = new AutosaveTask() {
        @Override
        protected void runTask() {
          // The editor's state is checked again when the task runs, since it may have been saved
          // or changed since scheduling.
          if (shouldAutosave(editor)) {
            editor.save();
          }
        }
      };

      pendingSaves.put(editor, task);
      autosaveTimer.schedule(task, delaySeconds);
    }
  }

  /**
   * Forget the pending autosave task of this page.
   * 
   * @param page the page
   */
  public void unregister(EditorPageHost page) {
    pendingSaves.remove(page);
  }

  /**
   * Decides if we should perform auto save given the current state of the editor.
   *
   * @return {@code true} if it should try to perform auto save, {@code false} otherwise.
   */
  private boolean shouldAutosave(XmlEditor editor) {    
    return editor.isModified()
        && !editor.isSaving()
        && !editor.isReadOnly()
        && !editor.isNewDocument();
  }

}
