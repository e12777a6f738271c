package ro.dalvetec.contentcompletion.external.ant.element;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Target;

/**
 * The root element of a build file: it holds targets, tasks and data types.
 */
public class ProjectElement extends AntElement {

  /**
   * @param projectElementsRepository The tasks and types of the project.
   */
  public ProjectElement(ElementsRepository projectElementsRepository) {
    super("project", projectElementsRepository);
  }

  @Override
  protected List<IAntAttribute> collectAttributes() {
    List<IAntAttribute> attributes = new ArrayList<IAntAttribute>();
    attributes.add(new AntAttribute("name"));
    attributes.add(new AntAttribute("default"));
    attributes.add(new AntAttribute("basedir"));
    return attributes;
  }

  @Override
  protected List<IAntElement> collectChildren() {
    List<IAntElement> children = new ArrayList<IAntElement>();
    children.add(new NestedElement("target", Target.class, projectElementsRepository));
    children.addAll(projectElementsRepository.getTaskElements());
    children.addAll(projectElementsRepository.getAllTypeElements());
    return children;
  }
}
