package ro.dalvetec.ui.application;

/**
 * The html link editor pane.
 */
public interface HtmlLinkEditorPane {
}
