package ro.dalvetec.exml.editor.outline;

/**
 * Properties table model.
 */
public class PropertiesTableModel {}
