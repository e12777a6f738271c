package ro.dalvetec.exml.project.resourcecache.scope;

/**
 * Where a resource search looks: in the resource paths, in their content or in their review
 * annotations. Stored in the options by its name.
 */
public enum ResourceSearchScope {
  /** Search the resource paths. */
  IN_PATHS,
  /** Search the resource content. */
  IN_CONTENT,
  /** Search the review annotations of the resources. */
  IN_REVIEWS
}
