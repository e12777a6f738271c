package ro.dalvetec.exml.editor.pagetext.formatandindent;

/**
 * The formatter.
 */
public interface Formatter {
}
