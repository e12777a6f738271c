package ro.dalvetec.ecss.extensions.commons;

import ro.dalvetec.ecss.extensions.api.link.ElementLocatorProvider;

/**
 * The default element locator provider.
 */
public class DefaultElementLocatorProvider implements ElementLocatorProvider {
}
