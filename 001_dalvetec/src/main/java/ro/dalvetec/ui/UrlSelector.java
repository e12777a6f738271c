package ro.dalvetec.ui;

/**
 * The url selector.
 */
public interface UrlSelector {
}
