package ro.dalvetec.contentcompletion.external.ant.element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.tools.ant.Project;

import ro.dalvetec.contentcompletion.external.ant.doc.DocElementRepository;

/**
 * The tasks and data types a project defines, as elements of the build file.
 */
public class ElementsRepository {

  /** The tasks, by name, once read. */
  private Map<String, TaskElement> tasks;

  /** The data types, by name, once read. */
  private Map<String, TypeElement> types;

  /** The project. */
  private final Project project;

  /**
   * @param project The project whose definitions are read.
   */
  public ElementsRepository(Project project) {
    this.project = project;
  }

  /**
   * @return The elements of all the tasks, by name.
   */
  public List<TaskElement> getTaskElements() {
    return new ArrayList<TaskElement>(tasks().values());
  }

  /**
   * @param defClass The class of a task.
   * @param name The name it is used under.
   * @return The element of the task of that name, or a new one for that class.
   */
  public TaskElement getTaskElement(Class<?> defClass, String name) {
    TaskElement task = tasks().get(name);
    return task != null && task.getDefinitionClass() == defClass ? task : newTask(name, defClass);
  }

  /**
   * @param type The class a nested element must be.
   * @return The data types whose class is that one or a subclass, or <code>null</code> if none.
   */
  public List<TypeElement> getTypeElements(Class<?> type) {
    List<TypeElement> result = new ArrayList<TypeElement>();
    for (TypeElement element : types().values()) {
      if (type.isAssignableFrom(element.getDefinitionClass())) {
        result.add(element);
      }
    }
    return result.isEmpty() ? null : result;
  }

  /**
   * @return The elements of all the data types, by name.
   */
  List<TypeElement> getAllTypeElements() {
    return new ArrayList<TypeElement>(types().values());
  }

  /**
   * @return The tasks, read from the project the first time.
   */
  private synchronized Map<String, TaskElement> tasks() {
    if (tasks == null) {
      tasks = new TreeMap<String, TaskElement>();
      for (Map.Entry<String, Class<?>> def : definitions(true).entrySet()) {
        tasks.put(def.getKey(), newTask(def.getKey(), def.getValue()));
      }
    }
    return tasks;
  }

  /**
   * @return The data types, read from the project the first time.
   */
  private synchronized Map<String, TypeElement> types() {
    if (types == null) {
      types = new TreeMap<String, TypeElement>();
      for (Map.Entry<String, Class<?>> def : definitions(false).entrySet()) {
        TypeElement type = new TypeElement(def.getKey(), def.getValue(), this);
        type.setDocumentationElement(DocElementRepository.getInstance().getDocumentation(def.getKey()));
        types.put(def.getKey(), type);
      }
    }
    return types;
  }

  /**
   * @param name A task name.
   * @param defClass The class of the task.
   * @return Its element, with its documentation.
   */
  private TaskElement newTask(String name, Class<?> defClass) {
    TaskElement task = new TaskElement(name, defClass, this);
    task.setDocumentationElement(DocElementRepository.getInstance().getDocumentation(name));
    return task;
  }

  /**
   * @param tasks <code>true</code> for the tasks, <code>false</code> for the data types.
   * @return The definitions the project can load, by name.
   */
  private Map<String, Class<?>> definitions(boolean tasks) {
    Map<String, Class<?>> defs = new TreeMap<String, Class<?>>();
    if (project != null) {
      try {
        Map<String, Class<?>> all = tasks ? project.getTaskDefinitions() : project.getDataTypeDefinitions();
        defs.putAll(all);
      } catch (RuntimeException | LinkageError e) {
        // A definition whose class cannot be loaded leaves the list without it.
        return Collections.emptyMap();
      }
    }
    return defs;
  }
}
