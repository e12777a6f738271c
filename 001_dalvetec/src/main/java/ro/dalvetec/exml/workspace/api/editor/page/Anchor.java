package ro.dalvetec.exml.workspace.api.editor.page;

/**
 * The anchor.
 */
public interface Anchor {
}
