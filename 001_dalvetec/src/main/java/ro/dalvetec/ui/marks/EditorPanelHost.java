package ro.dalvetec.ui.marks;

/**
 * The editor panel host.
 */
public interface EditorPanelHost {
}
