package ro.dalvetec.ui;

/**
 * The search text field.
 */
public interface SearchTextField {
}
