package ro.dalvetec.ecss.component;

/**
 * The editor context.
 */
public interface EditorContext {
  /**
   * Gets the controller.
   */
  Object getController();
}
