package ro.dalvetec.exml.editor.changes;

/**
 * Document resource comparator.
 */
public class DocumentResourceComparator {}
