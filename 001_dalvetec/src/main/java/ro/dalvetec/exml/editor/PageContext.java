package ro.dalvetec.exml.editor;

/**
 * The context of a text page when it loads (the page's panel info).
 */
public interface PageContext extends EditorPanelInfo {
}
