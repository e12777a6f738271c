package ro.dalvetec.exml.project.resourcecache.core;

/**
 * The resource cache.
 */
public interface ResourceCache {
}
