package ro.dalvetec.ecss.changetracking;

/**
 * The text decoration.
 */
public interface TextDecoration {
  /** The none. */
  int NONE = 0;

  /** The strikeout. */
  int STRIKEOUT = 1;

  /** The underline. */
  int UNDERLINE = 2;
}
