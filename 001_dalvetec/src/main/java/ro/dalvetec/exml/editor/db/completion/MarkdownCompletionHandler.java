package ro.dalvetec.exml.editor.db.completion;

/**
 * Markdown completion handler.
 */
public class MarkdownCompletionHandler {}
