package ro.dalvetec.ecss.dita;

/**
 * The dita documents.
 */
public interface DitaDocuments {
  /**
   * Tells if map.
   */
  boolean isMap(Object value);
}
