package ro.dalvetec.exml.editor.autorecovery;

import java.io.File;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.DocumentSaveListener;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorListener2;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.LargeDocumentMode;

/**
 * Tracks the editor actions to drive the autorecovery.
 */
public class DiffEditorListener extends EditorManagerAdapter implements EditorManagerListener, DocumentSaveListener {

  /**
   * The logger for this class.
   */
  private static final Logger log = LoggerFactory.getLogger(DiffEditorListener.class);

  /**
   * The editor manager that owns the autorecovery manager.
   */
  private DitaMapEditorManager editorHost;

  /**
   * @param editorHost the host editor.
   */
  public DiffEditorListener(DitaMapEditorManager editorHost) {
    this.editorHost = editorHost;
  }

  /**
   * Discards the recovery file when a document becomes unmodified.
   */
  private EditorListener2 modificationListener =  new EditorListener2(){
    @Override
    public void modifiedStateChanged(Descriptor d) {
      // When a document goes back to the unmodified state, its recovery file is discarded.
      if (d instanceof EditorPageHost){
        EditorPageHost host = (EditorPageHost)d;
        if (!host.isModified()) {
          editorHost.getAutorecoveryManager().discardRecovery(host);
        }
      }
    }};
 
  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorOpened(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorOpened(EditorHandle handle) {
    if (handle.hasPageHost()) {
      EditorPageHost host = handle.getPageHost(false);
      // Huge files are never tracked.
      if (host.getLargeDocumentMode() != LargeDocumentMode.HUGE_FILE_SIZE) {
        // Tracking starts first, so the keep flag set by the prompt is stored in the state created
        // here.
        editorHost.getAutorecoveryManager().startAutorecovery(host);
        // New documents have nothing on disk to recover, so there is no prompt.
        if (!host.isNewDocument()) {
          editorHost.getAutorecoveryManager().promptRecovery(host);
        }
        host.addEditorListener(modificationListener);
      }
    }
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorClosed(ro.dalvetec.exml.editor.EditorHandle)
   */
  @Override
  public void editorClosed(EditorHandle e) {
    if (e.hasPageHost()) {
      EditorPageHost pageHost = e.getPageHost(false);
      // Stopping keeps the state if the keep flag is set, so the check below still sees the flag.
      editorHost.getAutorecoveryManager().stopAutorecovery(pageHost);
      // discard the recovery file unless it should be kept
      if (!editorHost.getAutorecoveryManager().isKeepRecovery(pageHost)){
        editorHost.getAutorecoveryManager().discardRecovery(pageHost);
      }
      pageHost.removeEditorListener(modificationListener);
    }
  }

  /*
   * (non-Javadoc)
   * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorSaved(java.net.URL)
   */
  @Override
  public void editorSaved(URL url) {
    EditorHandle handle = editorHost.getEditorForURL(url);
    if (handle != null) {
      if (handle.hasPageHost()){
        EditorPageHost host = handle.getPageHost(false);
        // After a save the recovery is obsolete. The keep flag is reset so a later close discards
        // the next recovery.
        editorHost.getAutorecoveryManager().discardRecovery(host);
        // it's safe to set keep recovery to false if it's already the case
        editorHost.getAutorecoveryManager().setKeepRecovery(host, false);
      }
    } else {
      // the document is not among the open documents,
      // do a best effort to remove orphaned recovery file
      if (log.isDebugEnabled()) {
      log.debug("Wasn't found an editor for the url: "+URLUtil.filterPasswords(String.valueOf(url)));
      }
      try {
        // The name is built from the URL alone, so it matches the file an earlier session wrote
        // for this URL. Failures are only logged.
        File proposedFile = editorHost.getAutorecoveryManager().getRecoveryFile(url);
        editorHost.getAutorecoveryManager().deleteRecoveryFile(proposedFile);
      } catch(Exception e) {
        if (log.isDebugEnabled()) {
        log.debug(e.getMessage(), e);
        }
      }
    }
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.editor.EditorManagerAdapter#editorModified(ro.dalvetec.exml.editor.EditorPageHost, boolean, int, int)
   */
  @Override
  public void editorModified(EditorPageHost host, boolean asYouType, int startOffset,
      int endOffset) {
    // Marks the document for the next save and aborts any write already in progress.
    editorHost.getAutorecoveryManager().markNeedsSave(host);
    editorHost.getAutorecoveryManager().setPendingSave(host, false);
  }

}
