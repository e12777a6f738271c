package ro.dalvetec.ui;

/**
 * The parent component.
 */
public interface ParentComponent {
}
