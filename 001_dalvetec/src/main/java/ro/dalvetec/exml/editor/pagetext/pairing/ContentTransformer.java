package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The content transformer.
 */
public class ContentTransformer {
}
