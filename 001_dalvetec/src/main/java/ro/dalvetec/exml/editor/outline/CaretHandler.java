package ro.dalvetec.exml.editor.outline;

/**
 * Caret handler.
 */
public interface CaretHandler {}
