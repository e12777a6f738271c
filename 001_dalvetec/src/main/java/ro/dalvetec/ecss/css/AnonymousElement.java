package ro.dalvetec.ecss.css;

/**
 * The anonymous element.
 */
public class AnonymousElement {
}
