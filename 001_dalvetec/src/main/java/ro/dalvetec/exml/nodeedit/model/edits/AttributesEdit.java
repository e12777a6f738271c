package ro.dalvetec.exml.nodeedit.model.edits;

/**
 * The attributes edit.
 */
public class AttributesEdit {
}
