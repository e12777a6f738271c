package ro.dalvetec.exml.editor.pagetext;

/**
 * The reusable content inserter.
 */
public interface ReusableContentInserter {
}
