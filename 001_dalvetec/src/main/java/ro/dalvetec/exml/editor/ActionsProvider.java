package ro.dalvetec.exml.editor;

/**
 * The actions provider.
 */
public interface ActionsProvider {
}
