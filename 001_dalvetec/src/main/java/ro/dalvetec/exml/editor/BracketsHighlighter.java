package ro.dalvetec.exml.editor;

/**
 * The brackets highlighter.
 */
public class BracketsHighlighter {
}
