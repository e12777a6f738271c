/*
 * Runs the top-level elements of an Ant project outside any named target. It performs only the
 * tasks whose name is import, include, taskdef, typedef, property, available or uptodate, and
 * configures every child that is not a task without running it. execute reads the children list
 * from Target by reflection; when that list can't be read, it only enters and leaves a
 * local-property scope.
 */
package ro.dalvetec.exml.ant.core.project;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.RuntimeConfigurable;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.property.LocalProperties;

public class ImplicitTarget extends Target {

	private static final Logger logger = Logger.getLogger(ImplicitTarget.class.getName());

	public ImplicitTarget(Project project) {
		setProject(project);
		setName("");
	}
	
	@Override
	public void execute() throws BuildException {
	   LocalProperties localProperties = LocalProperties.get(getProject());
	   // Properties the children declare local stay inside this new scope, and the finally block
	   // leaves it even when a task throws a BuildException.
	   localProperties.enterScope();
       try {
    	   List children = getChildren();
    	   if (children != null) {
    		   for (int i = 0; i < children.size(); i++) {
    			   Object o = children.get(i);
    			   if (o instanceof Task) {
    				   Task task = (Task) o;
    				   // Any other task, for example an echo or a javac child, is skipped, so it
    				   // has no effect when the target runs.
    				   if (shouldExecute(task)) {
    					   task.perform();
    				   }
    			   } else {
    				   // Configure the children that are not tasks
    				   ((RuntimeConfigurable) o).maybeConfigure(getProject());
    			   }
    		   }
    	   }
       } finally {
    	   localProperties.exitScope();
       }
	}
	
	// Only the tasks that define types, imports or properties are executed
	private boolean shouldExecute(Task task) {
		boolean execute = false;
		String taskName = task.getTaskName();
		// The match is exact and case-sensitive on the task name, so a task named "Property" would
		// not be executed.
		execute = "import".equals(taskName)
				|| "include".equals(taskName)
				|| "taskdef".equals(taskName)
				|| "typedef".equals(taskName)
				|| "property".equals(taskName)
				|| "available".equals(taskName)
				|| "uptodate".equals(taskName);
		return execute;
	}
	
	// Reads the private "children" field of the superclass through reflection
	private List getChildren() {
		List children = null;
		try {
			Class<? extends ImplicitTarget> ownClass = getClass();
			Field childrenField = ownClass.getSuperclass().getDeclaredField("children");
			if (childrenField != null) {
				childrenField.setAccessible(true);
				Object childrenFieldValue = childrenField.get(this);
				if (childrenFieldValue instanceof List) {
					children = (List) childrenFieldValue;
				}
			}
		} catch (Exception e) {
			// On any failure, such as a missing field, the method returns null, and execute then
			// runs nothing.
			logger.warn("Could not get to the 'children' list of the implicit target!", e);
		}
		return children;
	}

}
