package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The remove nodes edit.
 */
public class RemoveNodesEdit {
}
