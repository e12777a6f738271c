package ro.dalvetec.ecss.component.editor;

/**
 * The editor access provider.
 */
public interface EditorAccessProvider {
}
