package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The xml refactoring launcher.
 */
public class XmlRefactoringLauncher {
  /** The object. */
  private Object object;
  /** The object2. */
  private Object object2;

  /**
   * Constructor.
   * @param object The object.
   * @param object2 The object2.
   */
  public XmlRefactoringLauncher(Object object, Object object2) {
    this.object = object;
    this.object2 = object2;
  }
}
