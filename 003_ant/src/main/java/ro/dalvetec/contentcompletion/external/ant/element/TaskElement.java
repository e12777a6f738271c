package ro.dalvetec.contentcompletion.external.ant.element;

/**
 * A task defined in the project (such as javac or copy).
 */
public class TaskElement extends ClassElement {

  /**
   * @param name The task name.
   * @param definitionClass The class that implements it.
   * @param projectElementsRepository The tasks and types of the project.
   */
  public TaskElement(String name, Class<?> definitionClass, ElementsRepository projectElementsRepository) {
    super(name, definitionClass, projectElementsRepository);
  }
}
