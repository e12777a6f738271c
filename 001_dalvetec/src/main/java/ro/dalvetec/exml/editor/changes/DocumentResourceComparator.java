package ro.dalvetec.exml.editor.changes;

/**
 * Orders the changed documents by their location, as {@link EntryComparator}.
 */
public class DocumentResourceComparator extends EntryComparator {}
