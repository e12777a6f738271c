package ro.dalvetec.svn.patch;

/**
 * What a patch is made from.
 */
public enum PatchType {
  /** patch wc local. */
  PATCH_WC_LOCAL,
  /** patch wc against revision. */
  PATCH_WC_AGAINST_REVISION,
  /** patch between revisions. */
  PATCH_BETWEEN_REVISIONS
}
