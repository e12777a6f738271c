package ro.dalvetec.exml.editor.db.completion;

/**
 * Dita export handler.
 */
public class DitaExportHandler {}
