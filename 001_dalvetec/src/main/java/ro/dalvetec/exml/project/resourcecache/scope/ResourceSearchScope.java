package ro.dalvetec.exml.project.resourcecache.scope;

/**
 * The resource search scope.
 */
public enum ResourceSearchScope {
  /** in paths. */
  IN_PATHS,
  ;
}
