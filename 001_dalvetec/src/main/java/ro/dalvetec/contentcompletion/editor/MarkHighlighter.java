package ro.dalvetec.contentcompletion.editor;

/**
 * A text area that highlights the marks set in it (break points, bookmarks, marked ranges).
 */
public interface MarkHighlighter {
}
