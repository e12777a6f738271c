package ro.dalvetec.contentcompletion.external.ant.element;

/**
 * An element nested in a task or type through one of its add or create methods.
 */
public class NestedElement extends ClassElement {

  /**
   * @param name The element name.
   * @param definitionClass The class of the object the method takes or makes.
   * @param projectElementsRepository The tasks and types of the project.
   */
  public NestedElement(String name, Class<?> definitionClass, ElementsRepository projectElementsRepository) {
    super(name, definitionClass, projectElementsRepository);
  }
}
