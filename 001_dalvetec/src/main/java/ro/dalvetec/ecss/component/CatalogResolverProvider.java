package ro.dalvetec.ecss.component;

/**
 * The catalog resolver provider.
 */
public interface CatalogResolverProvider {
}
