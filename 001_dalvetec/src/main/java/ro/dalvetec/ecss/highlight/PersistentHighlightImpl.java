package ro.dalvetec.ecss.highlight;

/**
 * The persistent highlight impl.
 */
public interface PersistentHighlightImpl {
}
