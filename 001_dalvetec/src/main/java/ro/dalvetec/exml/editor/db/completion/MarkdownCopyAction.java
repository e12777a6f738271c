package ro.dalvetec.exml.editor.db.completion;

/**
 * Markdown copy action.
 */
public class MarkdownCopyAction {}
