package ro.dalvetec.exml.workspace.api.editor.page.author.actions;

/**
 * The action performed listener.
 */
public interface ActionPerformedListener {
}
