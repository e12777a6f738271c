package ro.dalvetec.ecss.css;

/**
 * The anonymous element.
 */
public interface AnonymousElement {
}
