package ro.dalvetec.ecss.dom;

/**
 * The element style.
 */
public interface ElementStyle {
}
