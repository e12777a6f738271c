package ro.dalvetec.ui.application;

/**
 * The workspace panel.
 */
public interface WorkspacePanel {
}
