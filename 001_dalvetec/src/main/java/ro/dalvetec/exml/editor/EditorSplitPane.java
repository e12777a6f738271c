package ro.dalvetec.exml.editor;

/**
 * The split pane of an editor page: the container of the page's components (the text area and
 * the views beside it), as the pages lay them out.
 */
public interface EditorSplitPane extends PageComponents {
}
