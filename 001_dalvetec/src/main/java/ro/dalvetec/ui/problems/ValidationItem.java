package ro.dalvetec.ui.problems;

/**
 * The validation item.
 */
public interface ValidationItem {
}
