package ro.dalvetec.exml.ant.core.project;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.property.LocalProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Implicit target of the project.
 * 
 * <p>Only Ant tasks that are importable are executed externally, 
 * preventing this way execution of actual tasks.</p>
 * 
 *
 */
public class ImplicitTarget extends Target {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger (ImplicitTarget.class.getName());

  /**
   * Construct the object.
   * @param project The project.
   */
  public ImplicitTarget(Project project) {
    setProject(project);
    // An empty name marks this as the unnamed implicit target, as Ant does for top-level tasks.
    setName("");
  }

  /**
   * <p>Execute only importable tasks</p>
   * @see org.apache.tools.ant.Target#execute()
   */
  @Override
  public void execute() throws BuildException {
    
    LocalProperties localProperties = LocalProperties.get(getProject());
    // Properties set by executed tasks are scoped locally and discarded when the scope exits in
    // finally.
    localProperties.enterScope();
    try {
      List children = getChildren();
      if (children != null) {
        for (int i = 0; i < children.size(); i++) {
          Object o = children.get(i);
          if (o instanceof Task) {
            Task task = (Task)o;
            if(shouldExecute(task)) {
              // Tasks outside the allowed list are skipped entirely, so parsing a build file never
              // runs real build actions.
              task.perform();
            }
          } else {
            // A RuntimeConfigurable container.
            ((RuntimeConfigurable)o).maybeConfigure(getProject());
          }
        }
      } 
    } finally {
      localProperties.exitScope();
    }
  }
  

  /**
   * Checks whether the task is valid for external execution.
   * Currently, the only tasks executed are the 'includable' tasks: 'import', 'include', typedef, taskdef
   * plus the property-setting tasks: available, uptodate, property.
   * 
   * @param task Task to be checked.
   * 
   * @return <code>true</code> if should be executed externally, otherwise <code>false</code>.
   */
  private boolean shouldExecute(Task task) {
    boolean execute = false;
    String taskName = task.getTaskName();
    
    // Only tasks that pull in other files, define types, or set properties run, since these affect
    // how the rest of the file is understood.
    execute = "import".equals(taskName)
              || "include".equals(taskName)
              || "taskdef".equals(taskName)
        || "typedef".equals(taskName)
        || "property".equals(taskName)
        || "available".equals(taskName)
        || "uptodate".equals(taskName);

    return execute;
  }

  /**
   * Get the list of children of the current instance.
   * Use reflection to get to the 'children' list of this class. If the field is not found by reflection, then just return null.
   * No errors or exceptions will be thrown anyway.
   */
  private List getChildren() {
    List children = null;
    try {
      Class< ? > ownClass = this.getClass();
      // The lookup goes through the direct superclass, so it works only while this class extends
      // Target directly.
      Field childrenField = ownClass.getSuperclass().getDeclaredField("children");
      if (childrenField != null) {
        childrenField.setAccessible(true);
        Object childrenFieldValue = childrenField.get(this);
        if (childrenFieldValue instanceof List) {
          children = (List) childrenFieldValue;
        }
      }
    } catch (Exception e) {
      // On failure this returns null and execute then runs nothing.
      logger.warn("Could not get to the 'children' list of the implicit target!", e);
    }
    return children;
  }

}
