package ro.dalvetec.contentcompletion.external.ant.element;

import java.util.List;

/**
 * An Ant element whose attributes and children are collected once, when first asked for.
 */
public abstract class AntElement implements IAntElement {

  /** The element name. */
  private final String name;

  /** The tasks and types of the project. */
  protected final ElementsRepository projectElementsRepository;

  /** The attributes, once collected. */
  private List<IAntAttribute> attributes;

  /** The children, once collected. */
  private List<IAntElement> children;

  /** The documentation. */
  private String description;

  /**
   * @param name The element name.
   * @param projectElementsRepository The tasks and types of the project.
   */
  protected AntElement(String name, ElementsRepository projectElementsRepository) {
    this.name = name;
    this.projectElementsRepository = projectElementsRepository;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public List<IAntAttribute> getAttributes() {
    if (attributes == null) {
      attributes = collectAttributes();
    }
    return attributes;
  }

  @Override
  public List<IAntElement> getChildren() {
    if (children == null) {
      children = collectChildren();
    }
    return children;
  }

  @Override
  public boolean hasText() {
    return false;
  }

  @Override
  public String getDescription() {
    return description;
  }

  /**
   * @param description The documentation.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * @return The attributes of the element.
   */
  protected abstract List<IAntAttribute> collectAttributes();

  /**
   * @return The elements it may hold.
   */
  protected abstract List<IAntElement> collectChildren();
}
