package ro.dalvetec.ecss.highlight;

/**
 * A persistent highlight as the program keeps it: {@link ro.dalvetec.ecss.highlights.Range}
 * implements it, so the highlights of an expanded reference can be copied.
 */
public interface PersistentHighlightImpl {
}
