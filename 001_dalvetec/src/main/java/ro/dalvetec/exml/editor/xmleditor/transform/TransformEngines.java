package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transform engines.
 */
public interface TransformEngines {

  /**
   * Returns the factory.
   */
  public static TransformEngineFactory getFactory() {
    return null;
  }
}
