package ro.dalvetec.exml.editor.finders;

/**
 * Position type.
 */
public interface PositionType {}
