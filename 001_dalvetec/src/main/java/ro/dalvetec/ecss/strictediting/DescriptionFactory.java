package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * The description factory.
 */
public class DescriptionFactory {
  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /** The value3. */
  private Object value3;

  /**
   * Constructor.
   */
  public DescriptionFactory(Object value, Object value2, Object value3) {
    this.value = value;
    this.value2 = value2;
    this.value3 = value3;
  }

  /**
   * Gets the controller.
   */
  public EditController getController() {
    return null;
  }

  /**
   * Describe.
   */
  public ContentDescription describe(AuthorDocumentFragment authorDocumentFragment, ContainerNode containerNode) {
    return null;
  }
}
