package ro.dalvetec.ecss.highlights;

/**
 * The highlight.
 */
public interface Highlight {
}
