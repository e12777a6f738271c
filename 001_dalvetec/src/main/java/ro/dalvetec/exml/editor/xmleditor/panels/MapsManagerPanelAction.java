package ro.dalvetec.exml.editor.xmleditor.panels;

/**
 * The maps manager panel action.
 */
public class MapsManagerPanelAction {
}
