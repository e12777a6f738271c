package ro.dalvetec.exml.editor.db.completion;

/**
 * Scroll synchronizer.
 */
public interface ScrollSynchronizer {}
