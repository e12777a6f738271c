package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The nested delimiter escaper.
 */
public interface NestedDelimiterEscaper {
}
