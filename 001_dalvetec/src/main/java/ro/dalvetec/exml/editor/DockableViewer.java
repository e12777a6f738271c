package ro.dalvetec.exml.editor;

/**
 * The dockable viewer.
 */
public interface DockableViewer {
}
