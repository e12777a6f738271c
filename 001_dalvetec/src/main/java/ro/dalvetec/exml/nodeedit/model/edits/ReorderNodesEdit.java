package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The reorder nodes edit.
 */
public class ReorderNodesEdit {
}
