package ro.dalvetec.exml.indexer;

/**
 * The kind of WebHelp the index is written for.
 */
public enum OutputType {
  /** The classic WebHelp. */
  WH_CLASSIC,
  /** The responsive WebHelp. */
  WH_RESPONSIVE
}
