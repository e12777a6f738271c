package ro.dalvetec.exml.view;

/**
 * A font that a document asks to load.
 */
public class FontLoadInfo {
}
