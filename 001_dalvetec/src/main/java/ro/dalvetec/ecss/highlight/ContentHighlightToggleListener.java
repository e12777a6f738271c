package ro.dalvetec.ecss.highlight;

/**
 * The content highlight toggle listener.
 */
public interface ContentHighlightToggleListener {
}
