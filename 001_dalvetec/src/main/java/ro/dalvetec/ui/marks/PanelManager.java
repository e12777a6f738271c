package ro.dalvetec.ui.marks;

/**
 * The panel manager.
 */
public interface PanelManager {
}
