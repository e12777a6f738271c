package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The toolbar and menu manager.
 */
public class ToolbarAndMenuManager {
}
