package ro.dalvetec.ecss.dita.reference;

/**
 * Reference modes and related values.
 */
public interface ReferenceModes {
  /**
   * Reference mode.
   */
  int MODE_REFERENCE = 0;
  /**
   * Image mode.
   */
  int MODE_IMAGE = 1;
  /**
   * Map mode.
   */
  int MODE_MAP = 2;

  /**
   * Key code of K.
   */
  int KEY_CODE_K = 75;

  /**
   * Key code of C.
   */
  int KEY_CODE_C = 67;

  /**
   * Key code of M.
   */
  int KEY_CODE_M = 77;


  /**
   * Size of the key scope panel.
   */
  int KEY_SCOPE_PANEL_SIZE = 400;
}
