package ro.dalvetec.exml.view;

/**
 * Gives the fonts a document view uses by default.
 */
public interface DefaultFontProvider {
}
