package ro.dalvetec.exml.editor.persistance;

/**
 * The persistence parser.
 */
public class PersistenceParser {

  /**
   * Creates the persistence parser.
   */
  public PersistenceParser(Object object, Object object2) {
  }
}
