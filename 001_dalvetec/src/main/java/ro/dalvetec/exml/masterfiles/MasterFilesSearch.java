package ro.dalvetec.exml.masterfiles;

/**
 * The master files search.
 */
public interface MasterFilesSearch {

  /**
   * What a master files search looks for.
   */
  enum SearchType {
    /** The resources that refer to a resource directly. */
    GET_DIRECT_INCOMING_RESOURCES
  }
}
