package ro.dalvetec.contentcompletion.external.ant;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.contentcompletion.external.ant.element.IAntAttribute;
import ro.dalvetec.contentcompletion.external.ant.element.IAntElement;
import ro.dalvetec.contentcompletion.external.api.CCAttribute;
import ro.dalvetec.contentcompletion.external.api.CCElement;

/**
 * An Ant element as the content completion proposes it.
 */
public class AntCCElement implements CCElement {

  /** The Ant element. */
  private final IAntElement element;

  /**
   * @param element The Ant element.
   */
  public AntCCElement(IAntElement element) {
    this.element = element;
  }

  @Override
  public String getQName() {
    return element.getName();
  }

  @Override
  public String getAnnotation() {
    return element.getDescription();
  }

  @Override
  public List<CCAttribute> getAttributes() {
    List<CCAttribute> attributes = new ArrayList<CCAttribute>();
    for (IAntAttribute attribute : element.getAttributes()) {
      attributes.add(new AntCCAttribute(attribute));
    }
    return attributes;
  }

  /**
   * Mixed when the element takes text, element only when it holds other elements, else empty.
   */
  @Override
  public ContentType getContentType() {
    if (element.hasText()) {
      return ContentType.MIXED;
    }
    return element.getChildren().isEmpty() ? ContentType.EMPTY : ContentType.ELEMENT_ONLY;
  }
}
