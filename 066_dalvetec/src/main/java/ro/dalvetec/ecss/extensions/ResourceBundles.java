package ro.dalvetec.ecss.extensions;

/**
 * The resource bundles.
 */
public interface ResourceBundles {
}
