package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The delete nodes edit.
 */
public class DeleteNodesEdit {
}
