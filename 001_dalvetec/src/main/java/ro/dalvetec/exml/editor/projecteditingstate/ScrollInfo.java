package ro.dalvetec.exml.editor.projecteditingstate;

/**
 * Scroll info.
 */
public interface ScrollInfo {}
