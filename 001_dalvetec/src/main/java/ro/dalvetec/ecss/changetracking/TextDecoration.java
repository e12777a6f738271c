package ro.dalvetec.ecss.changetracking;

/**
 * The text decoration.
 */
public interface TextDecoration {
}
