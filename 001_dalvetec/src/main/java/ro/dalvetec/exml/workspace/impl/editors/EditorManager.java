package ro.dalvetec.exml.workspace.impl.editors;

import ro.dalvetec.ecss.extensions.api.component.listeners.OpenURLHandler;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.component.GenericEditorComponentProvider;
import ro.dalvetec.ecss.extensions.api.component.InternalComponentProvider;
import ro.dalvetec.exml.editor.EditorHandle;

/**
 * The editor manager.
 */
public class EditorManager {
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

  /**
   * Get editor for url.
   * @param url The url.
   * @return The editor for url.
   */
  public EditorHandle getEditorForURL(URL url) {
    // W6 TODO
    return null;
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
