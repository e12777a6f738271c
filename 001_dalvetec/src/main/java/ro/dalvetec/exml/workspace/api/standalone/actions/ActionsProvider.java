package ro.dalvetec.exml.workspace.api.standalone.actions;

/**
 * The actions provider.
 */
public interface ActionsProvider {
}
