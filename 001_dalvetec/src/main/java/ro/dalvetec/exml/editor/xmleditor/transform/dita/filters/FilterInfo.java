package ro.dalvetec.exml.editor.xmleditor.transform.dita.filters;

/**
 * The filter info.
 */
public class FilterInfo {
}
