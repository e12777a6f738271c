package ro.dalvetec.exml.workspace.impl.editors;

import ro.dalvetec.ecss.extensions.api.component.listeners.OpenURLHandler;

import ro.dalvetec.ecss.extensions.api.component.GenericEditorComponentProvider;
import ro.dalvetec.ecss.extensions.api.component.InternalComponentProvider;
import ro.dalvetec.exml.editor.BaseEditorManager;

/**
 * The editor manager of the editors that plugins embed as components.
 */
public class EditorManager extends BaseEditorManager {
  /**
   * Dispose all.
   */
  public void disposeAll() {
    // W6 TODO
  }

  /**
   * Add provider.
   * @param result The result.
   */
  public void addProvider(GenericEditorComponentProvider result) {
    // W6 TODO
  }

  /**
   * Remove provider.
   * @param internalComponentProvider The internal component provider.
   */
  public void removeProvider(InternalComponentProvider internalComponentProvider) {
    // W6 TODO
  }

  /** The open urlhandler. */
  private OpenURLHandler openURLHandler;

  /**
   * Set open urlhandler.
   * @param openURLHandler The open urlhandler.
   */
  public void setOpenURLHandler(OpenURLHandler openURLHandler) {
    this.openURLHandler = openURLHandler;
  }
}
