package ro.dalvetec.exml.editor.finders.actions;

/**
 * The "Rename component in" action of an editor page, as registered among its actions.
 */
public interface RenameInComponentAction extends RenameComponentInAction {
}
