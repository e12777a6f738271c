package ro.dalvetec.exml.editor.pagetext.pairing;

/**
 * The html minifier.
 */
public class HtmlMinifier {
}
