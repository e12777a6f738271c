package ro.dalvetec.exml.editor.finders;

/**
 * Positioned info listener.
 */
public interface PositionedInfoListener {}
