package ro.dalvetec.exml.treeeditor.actions.nodes;

/**
 * The tree editor action.
 */
public class TreeEditorAction {
}
