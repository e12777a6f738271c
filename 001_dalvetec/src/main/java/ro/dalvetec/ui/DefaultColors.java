package ro.dalvetec.ui;

/**
 * The default {R, G, B} colors of errors, warnings and information marks.
 */
public interface DefaultColors {

  /**
   * The color of errors.
   */
  int[] ERROR = {255, 0, 0};

  /**
   * The color of warnings.
   */
  int[] WARNING = {255, 200, 0};

  /**
   * The color of information.
   */
  int[] INFO = {0, 160, 0};
}
