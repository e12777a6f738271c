package ro.dalvetec.ui;

/**
 * The key search component.
 */
public interface KeySearchComponent {
}
