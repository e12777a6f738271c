package ro.dalvetec.exml.treeeditor.actions.nodes;

/**
 * The abstract insert action.
 */
public class AbstractInsertAction {
}
