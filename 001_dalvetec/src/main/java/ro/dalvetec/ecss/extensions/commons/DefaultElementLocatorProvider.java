package ro.dalvetec.ecss.extensions.commons;

/**
 * The default element locator provider.
 */
public class DefaultElementLocatorProvider {
}
