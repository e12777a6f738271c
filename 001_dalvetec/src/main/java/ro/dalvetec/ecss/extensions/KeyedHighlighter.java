package ro.dalvetec.ecss.extensions;

/**
 * The keyed highlighter.
 */
public class KeyedHighlighter {
}
