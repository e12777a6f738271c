package ro.dalvetec.exml.controllers;

/**
 * The actions controller.
 */
public class ActionsController {
  /** The object. */
  private Object object;
  /** The edit actions. */
  private Object editActions;
  /** The find actions. */
  private Object findActions;
  /** The document actions. */
  private Object documentActions;

  /**
   * Constructor.
   * @param object The object.
   */
  public ActionsController(Object object) {
    this.object = object;
  }

  /**
   * Get edit actions.
   * @return The edit actions.
   */
  public Object getEditActions() { /*W6?*/
    return editActions;
  }

  /**
   * Get find actions.
   * @return The find actions.
   */
  public Object getFindActions() { /*W6?*/
    return findActions;
  }

  /**
   * Get document actions.
   * @return The document actions.
   */
  public Object getDocumentActions() { /*W6?*/
    return documentActions;
  }
}
