package ro.dalvetec.exml.editor.xsdeditor.page.actions;

/**
 * Change schema version dialog.
 */
public class ChangeSchemaVersionDialog {}
