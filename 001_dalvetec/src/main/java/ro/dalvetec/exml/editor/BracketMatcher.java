package ro.dalvetec.exml.editor;

/**
 * The bracket matcher.
 */
public class BracketMatcher {
}
