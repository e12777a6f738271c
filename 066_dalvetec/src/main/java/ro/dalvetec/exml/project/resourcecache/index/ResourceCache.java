package ro.dalvetec.exml.project.resourcecache.index;

/**
 * The resource cache.
 */
public interface ResourceCache {
}
