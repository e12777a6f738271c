package ro.dalvetec.exml.indexer;

/**
 * The output type.
 */
public enum OutputType {
  /** wh responsive. */
  WH_RESPONSIVE,
  ;
}
