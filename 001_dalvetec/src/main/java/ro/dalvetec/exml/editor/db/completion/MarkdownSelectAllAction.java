package ro.dalvetec.exml.editor.db.completion;

/**
 * Markdown select all action.
 */
public class MarkdownSelectAllAction {}
