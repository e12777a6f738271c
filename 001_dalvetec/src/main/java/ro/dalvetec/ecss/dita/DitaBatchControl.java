package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.KeyScopeProvider;

/**
 * The dita batch control.
 */
public class DitaBatchControl {
  /** The key scope provider. */
  private KeyScopeProvider keyScopeProvider;

  /**
   * Constructor.
   */
  public DitaBatchControl(KeyScopeProvider keyScopeProvider) {
    this.keyScopeProvider = keyScopeProvider;
  }

  /**
   * End batch.
   */
  public static void endBatch() {
  }

  /**
   * End batch mode.
   */
  public static void endBatchMode() {
  }

  /**
   * Start batch.
   */
  public static void startBatch() {
  }

  /**
   * Start batch mode.
   */
  public static void startBatchMode() {
  }
}
