package ro.dalvetec.ecss.extensions;

/**
 * The keyed highlighter.
 */
public interface KeyedHighlighter {
}
