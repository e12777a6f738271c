package ro.dalvetec.exml.editor.outline;

import java.net.MalformedURLException;
import java.net.URL;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.db.core.DbObject;
import ro.dalvetec.db.nxd.DatabaseRegistry;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Listener for editor saves.
 *
 */
public class EditorSaveListener extends EditorManagerAdapter {

  /**
   * The url editor.
   */
  private final URL editorUrl;

  /**
   * The data source.
   */
  private final DatabaseRegistry dataSource;

  /**
   * The view repainted after a refresh.
   */
  private final DocumentPanel dbView;

  /**
   * The editor manager.
   */
  private final DitaMapEditorManager editorManager;

  /**
   * Constructor.
   * @param editorManager Editor manager.
   * @param url The url editor.
   * @param ds The data source.
   * @param dt The view repainted after a refresh.
   */
  public EditorSaveListener(DitaMapEditorManager editorManager, URL url, DatabaseRegistry ds, DocumentPanel dt) {
    super();
    this.editorManager = editorManager;
    this.editorUrl = url;
    this.dataSource = ds;
    this.dbView = dt;
  }

  @Override
  public void editorSaved(URL systemID)
  {
    // Runs only when the saved URL matches this editor's URL.
    if(Equaler.verifyEquals(systemID, this.editorUrl)){
      refreshAndUnregister();
    }
  }

  @Override
  public void editorClosed(EditorHandle editorHandle) {

    boolean corresponds = false;
    try
    {
      // Compares the corrected form of the stored URL with the closed editor's location. If
      // correcting fails, the raw URL text is compared with the uncorrected location text instead.
      corresponds = Equaler.verifyEquals(URLUtil.correct(this.editorUrl), editorHandle.getEditorLocation());
    } catch (MalformedURLException e) {
      corresponds =  this.editorUrl.toString().equals(URLUtil.uncorrect(editorHandle.getEditorLocation().toString()));
    }

    if(corresponds) {
      refreshAndUnregister();
    }
  }

  /**
   * Refresh the data source view and unregister the editor listener.
   */
  private void refreshAndUnregister() {
    // The data source is refreshed only when it holds this URL. The listener is unregistered
    // either way.
    if(this.dataSource.containsUrl(this.editorUrl))
    {
      ((DbObject) dataSource).refresh();
      dbView.repaint();
    }

    Runnable r = new Runnable() {
      @Override
      public void run() {
        editorManager.removeEditorManagerListener(EditorSaveListener.this);
      }
    };

    // Removal is queued to run later on the EDT, not inside the manager callback that is running
    // now.
    ClipboardUtil.invokeLaterOnEdt(r);
  }
}
