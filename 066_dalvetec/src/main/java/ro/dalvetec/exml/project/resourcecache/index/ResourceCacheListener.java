package ro.dalvetec.exml.project.resourcecache.index;

/**
 * The resource cache listener.
 */
public interface ResourceCacheListener {
}
