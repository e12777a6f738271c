package ro.dalvetec.ecss.css;

/**
 * The selector matcher.
 */
public class SelectorMatcher {
}
