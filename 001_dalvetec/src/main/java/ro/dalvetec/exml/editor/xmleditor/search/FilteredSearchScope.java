package ro.dalvetec.exml.editor.xmleditor.search;

/**
 * The filtered search scope.
 */
public class FilteredSearchScope {
}
