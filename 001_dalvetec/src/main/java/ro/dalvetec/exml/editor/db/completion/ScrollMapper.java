package ro.dalvetec.exml.editor.db.completion;

/**
 * Scroll mapper.
 */
public class ScrollMapper {}
