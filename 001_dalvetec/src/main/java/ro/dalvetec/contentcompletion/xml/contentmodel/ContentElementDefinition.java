package ro.dalvetec.contentcompletion.xml.contentmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The declaration of an element in a DTD: its content model and the elements it allows inside.
 */
public class ContentElementDefinition {

  /**
   * The declared element.
   */
  private final BaseContentModelNode model;
  /**
   * The elements allowed inside, in the order of the content model.
   */
  private final List<BaseContentModelNode> children = new ArrayList<BaseContentModelNode>();

  /**
   * Constructor.
   *
   * @param model The declared element.
   */
  public ContentElementDefinition(BaseContentModelNode model) {
    this.model = model;
  }

  /**
   * @return The element name.
   */
  public String getName() {
    return model.getName();
  }

  /**
   * @return The declared element: content type and model.
   */
  public BaseContentModelNode getModel() {
    return model;
  }

  /**
   * @return The elements allowed inside.
   */
  public List<BaseContentModelNode> getChildren() {
    return children;
  }
}
