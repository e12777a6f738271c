package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transform engines.
 */
public interface TransformEngines {

  /**
   * Returns the factory.
   *
   * @return The factory of the requests that run the scenarios on the documents of the editors.
   */
  public static TransformEngineFactory getFactory() {
    return new EditorTransformEngineFactory();
  }
}
