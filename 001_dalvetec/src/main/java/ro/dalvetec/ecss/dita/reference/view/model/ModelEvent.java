package ro.dalvetec.ecss.dita.reference.view.model;

/**
 * The model event.
 */
public interface ModelEvent {
  /**
   * The type values.
   */
  public enum Type {
    /** Model initialized. */
    MODEL_INITIALIZED
  }
}
