package ro.dalvetec.ecss.component.editor;

/**
 * The editor layout.
 */
public interface EditorLayout {
}
