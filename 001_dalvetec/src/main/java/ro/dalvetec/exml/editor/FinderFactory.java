package ro.dalvetec.exml.editor;

/**
 * The finder factory.
 */
public interface FinderFactory {

  /**
   * Returns the instance.
   * (1 calls, e.g. finder = FinderFactory.getInstance().createFinder()
   */ /*FIX*/
  public static Object getInstance() {
    return null;
  }
}
