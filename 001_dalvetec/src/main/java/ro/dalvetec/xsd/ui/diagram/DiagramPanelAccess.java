package ro.dalvetec.xsd.ui.diagram;

/**
 * Access to the panel of a schema diagram, as the pages and actions that host the diagram see it.
 */
public interface DiagramPanelAccess {
}
