package ro.dalvetec.exml.editor.db.completion;

/**
 * Markdown page helper.
 */
public class MarkdownPageHelper {}
