package ro.dalvetec.ui.application;

/**
 * The editor text component.
 */
public interface EditorTextComponent {
}
