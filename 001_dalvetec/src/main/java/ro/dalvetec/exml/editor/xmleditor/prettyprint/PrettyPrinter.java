package ro.dalvetec.exml.editor.xmleditor.prettyprint;

/**
 * The pretty printer.
 */
public interface PrettyPrinter {
}
