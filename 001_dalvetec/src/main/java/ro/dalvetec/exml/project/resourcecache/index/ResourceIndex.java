package ro.dalvetec.exml.project.resourcecache.index;

/**
 * The resource index.
 */
public interface ResourceIndex {
}
