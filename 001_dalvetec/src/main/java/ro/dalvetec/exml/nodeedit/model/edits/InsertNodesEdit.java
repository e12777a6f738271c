package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The insert nodes edit.
 */
public class InsertNodesEdit {
}
