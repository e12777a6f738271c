package ro.dalvetec.exml.editor.db.completion;

/**
 * Markdown host.
 */
public interface MarkdownHost {}
