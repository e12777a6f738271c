package ro.dalvetec.exml.serialize.state;

import java.net.URL;
import ro.dalvetec.exml.editor.XmlEditorContext;

/**
 * The document state manager.
 */
public class DocumentStateManager {
  /** The shared instance. */
  private static DocumentStateManager instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized DocumentStateManager getInstance() {
    if (instance == null) {
      instance = new DocumentStateManager();
    }
    return instance;
  }
  /**
   * Get state.
   * @param documentURL The document url.
   * @param object The object.
   * @param xmlEditorContext The xml editor context.
   * @return The state.
   */
  public Object getState(URL documentURL, Object object, XmlEditorContext xmlEditorContext) { /*W6?*/
    // W6 TODO
    return null;
  }
}
