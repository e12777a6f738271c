package ro.dalvetec.ecss.extensions.api.link;

/**
 * The element locator provider.
 */
public interface ElementLocatorProvider {
}
