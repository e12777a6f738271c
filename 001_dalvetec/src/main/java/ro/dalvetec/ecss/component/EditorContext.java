package ro.dalvetec.ecss.component;

/**
 * The editor context.
 */
public interface EditorContext extends WarningPresenter {
  /**
   * Gets the controller.
   */
  Object getController();
}
