package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The operations edit.
 */
public class OperationsEdit {
}
