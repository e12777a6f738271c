package ro.dalvetec.contentcompletion.xml.contentmodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The declaration of an element in a DTD: its content model and the attributes declared for it.
 */
public class ContentElementDefinition {

  /**
   * The declared element.
   */
  private final BaseContentModelNode model;
  /**
   * The attributes declared for the element, in declaration order (those that the strict HTML
   * import keeps).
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
   * @return The attributes declared for the element.
   */
  public List<BaseContentModelNode> getChildren() {
    return children;
  }
}
