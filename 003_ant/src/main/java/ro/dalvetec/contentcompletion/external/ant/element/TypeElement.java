package ro.dalvetec.contentcompletion.external.ant.element;

/**
 * A data type defined in the project (such as fileset or path).
 */
public class TypeElement extends ClassElement {

  /**
   * @param name The type name.
   * @param definitionClass The class that implements it.
   * @param projectElementsRepository The tasks and types of the project.
   */
  public TypeElement(String name, Class<?> definitionClass, ElementsRepository projectElementsRepository) {
    super(name, definitionClass, projectElementsRepository);
  }
}
