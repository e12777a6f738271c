package ro.dalvetec.ecss.component.highlight2;

/**
 * The keyed highlighter.
 */
public interface KeyedHighlighter {
}
