package ro.dalvetec.exml.project.resourcecache.index;

/**
 * The search scope.
 */
public enum SearchScope {
  /** in content. */
  IN_CONTENT,
  ;
}
