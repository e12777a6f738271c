package ro.dalvetec.ecss.component.editor.heavy;

/**
 * The error component.
 */
public interface ErrorComponent {
}
