package ro.dalvetec.exml.editor;

/**
 * The additional dockable viewer.
 */
public interface AdditionalDockableViewer {
}
