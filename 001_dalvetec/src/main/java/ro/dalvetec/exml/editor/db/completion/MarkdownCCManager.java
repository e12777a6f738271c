package ro.dalvetec.exml.editor.db.completion;

/**
 * Markdown cc manager.
 */
public class MarkdownCCManager {}
