package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The reference node problems filter.
 */
public class ReferenceNodeProblemsFilter {
}
