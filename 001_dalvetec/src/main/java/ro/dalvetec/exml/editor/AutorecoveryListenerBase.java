package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.autorecovery.AutorecoveryManager;

/**
 * Saves and removes the recovery copies of the documents of an editor manager through its
 * autorecovery manager.
 */
public class AutorecoveryListenerBase implements AutorecoveryListener {

  /**
   * The editor manager.
   */
  private final BaseEditorManager manager;

  /**
   * @param manager The editor manager whose documents are recovered.
   */
  public AutorecoveryListenerBase(BaseEditorManager manager) {
    this.manager = manager;
  }

  /**
   * Marks every open document to be saved by the autorecovery.
   */
  @Override
  public void saveRecoveryData() {
    AutorecoveryManager recovery = manager.getAutorecoveryManager();
    if (recovery != null) {
      for (EditorPageHost host : manager.getEditors()) {
        recovery.markNeedsSave(host);
      }
    }
  }

  /**
   * Cancels the pending saves of the autorecovery and starts it again for the open documents.
   */
  @Override
  public void clearRecoveryData() {
    AutorecoveryManager recovery = manager.getAutorecoveryManager();
    if (recovery != null) {
      recovery.stopAll();
    }
  }
}
