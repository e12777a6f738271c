package ro.dalvetec.exml.editor.changes;

/**
 * Merge callback.
 */
public interface MergeCallback {}
