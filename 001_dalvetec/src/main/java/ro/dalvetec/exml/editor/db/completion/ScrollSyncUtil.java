package ro.dalvetec.exml.editor.db.completion;

/**
 * Scroll sync util.
 */
public class ScrollSyncUtil {}
