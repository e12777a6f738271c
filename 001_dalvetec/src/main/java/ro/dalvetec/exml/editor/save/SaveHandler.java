package ro.dalvetec.exml.editor.save;

/**
 * Save handler.
 */
public class SaveHandler {}
