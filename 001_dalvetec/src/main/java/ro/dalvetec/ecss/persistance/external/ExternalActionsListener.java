package ro.dalvetec.ecss.persistance.external;

import java.net.URL;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManagerAdapter;

public class ExternalActionsListener extends ExternalActionsReloader {
  /**
   * Installs the reload listener on the given {@link DitaMapEditorManager}
   * 
   * @param manager The manager.
   */
  public void installListener(DitaMapEditorManager manager) {
    // Runs on every editor save. reloadIfChanged ignores files that are not under any descriptor's
    // action directories.
    manager.addEditorManagerListener(new EditorManagerAdapter() {
      @Override
      public void editorSaved(URL url) {
        ExternalActionsListener.this.reloadIfChanged(url);
      }
    });
  }
}
