package ro.dalvetec.ecss.extensions.api.highlights;

/**
 * The author highlighter.
 */
public interface AuthorHighlighter {
}
