/*
 * Extends the Ant project so that loading a build file also gathers every target name it
 * references, and records problems instead of failing on them. createHandler supplies a
 * ValidationProjectHandler that stores each reported error. createHandlersFactory builds one
 * TargetsReferencesCollector, which the content handlers fill during parsing. After parsing,
 * checkTargetReferences compares the collected names with the targets the project defined and
 * reports each missing one through the same handler, so getExceptions returns parse errors and
 * dangling references together.
 */
package ro.dalvetec.exml.validate.external.ant;

import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.xml.transform.URIResolver;

import org.apache.tools.ant.Target;

import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.project.handlers.AntHandlersFactory;
import ro.dalvetec.exml.validate.external.ant.handlers.Location;
import ro.dalvetec.exml.validate.external.ant.handlers.TargetsReferencesCollector;
import ro.dalvetec.exml.validate.external.ant.handlers.ValidationHandlersFactory;
import ro.dalvetec.exml.validate.external.api.ValidationException;
import ro.dalvetec.exml.validate.external.api.ValidationSeverity;
import ro.dalvetec.exml.validate.external.api.quickfix.ComponentQuickFixInfo;
import ro.dalvetec.exml.validate.external.api.quickfix.InsertPosition;

public class AntValidationProject extends AntProject {
  
  /**
   * Shared with the content handlers made by the factory. It stays null until
   * createHandlersFactory runs, so checkTargetReferences must only be called after that.
   */
  private TargetsReferencesCollector targetsReferencesCollector;

  public AntValidationProject(String initialSystemID,
      URIResolver uriResolver) {
    super(initialSystemID, uriResolver);
  }
  
  @Override
  protected AntProjectHandler createHandler(String initialSystemID) {
    return new ValidationProjectHandler(initialSystemID);
  }
  
  /**
   * Relies on createHandler having produced the project handler, since any other handler type
   * makes this cast throw ClassCastException.
   */
  public List<ValidationException> getExceptions() {
    return ((ValidationProjectHandler)getProjectHandler()).getExceptions();
  }

  @Override
  protected AntHandlersFactory createHandlersFactory() {
    // Each new factory gets a fresh collector, and only the one made last is read by
    // checkTargetReferences.
    targetsReferencesCollector = new TargetsReferencesCollector();
    return new ValidationHandlersFactory(targetsReferencesCollector);
  }
  
  public void checkTargetReferences() {
    // Only the keys are compared, so a reference matches only by exact name. The same key set is
    // handed to every quick fix as the list of existing target names.
    Hashtable<String, Target> targets = getTargets();
    Set<String> targetNames = targets.keySet();
    
    // Check the default target
    TargetsReferencesCollector.TargetReference defaultTargetReference = targetsReferencesCollector.getDefaultTargetReference();
    // A project without a default attribute leaves this null and skips the check.
    if (defaultTargetReference != null) {
      String defaultTarget = defaultTargetReference.getTargetName();
      if (!targetNames.contains(defaultTarget)) {
        Location defaultTargetLocation = defaultTargetReference.getLocation();
        ValidationException exception =
            new ValidationException(
                "The default target '" + defaultTarget + "' does not exist in this project.",
                defaultTargetLocation.getSystemID(),
                ValidationSeverity.ERROR,
                null);
        exception.setLineNumber(defaultTargetLocation.getLine());
        exception.setColumnNumber(defaultTargetLocation.getColumn());
        // Quick fix data for the project element uses attribute 'default', its whole value, offset
        // 0 because the value is exactly the name, and InsertPosition.AS_LAST_CHILD.
        exception.setComponentQuickFixInfo(
            new ComponentQuickFixInfo(defaultTarget,
                "default",
                defaultTarget,
                0,
                InsertPosition.AS_LAST_CHILD,
                targetNames));
        getProjectHandler().error(exception);
      }
    }
    
    // Check the other target references (depends, antcalls)
    List<TargetsReferencesCollector.TargetReference> targetReferences = targetsReferencesCollector.getTargetReferences();
    for (TargetsReferencesCollector.TargetReference targetReference : targetReferences) {
      String targetName = targetReference.getTargetName();
      if (!targetNames.contains(targetName)) {
        Location location = targetReference.getLocation();
        ValidationException exception =
            new ValidationException(
                "The referred '" + targetName + "' target/extension-point does not exist in this project.",
                location.getSystemID(),
                ValidationSeverity.ERROR,
                null);
        exception.setLineNumber(location.getLine());
        exception.setColumnNumber(location.getColumn());
        
        // DEPENDS keeps AFTER, and antcall references, direct or through a nested target element,
        // use AFTER_FIRST_LEVEL_ELEM. The initial value and the default branch give AFTER to any
        // other type.
        InsertPosition insertPosition = InsertPosition.AFTER; 
        switch (targetReference.getType()) {
          case DEPENDS:
            insertPosition = InsertPosition.AFTER;
            break;
          case ANTCALL:
          case ANTCALL_NESTED:
            insertPosition = InsertPosition.AFTER_FIRST_LEVEL_ELEM;
            break;
          default:
            insertPosition = InsertPosition.AFTER;
            break;
        }
        
        // The offset points at the exact missing name inside a depends list holding several names,
        // for example 3 for 'b' in 'a, b'.
        exception.setComponentQuickFixInfo(
            new ComponentQuickFixInfo(targetName,
                targetReference.getAttributeName(),
                targetReference.getAttributeValue(),
                targetReference.getReferenceIndex(),
                insertPosition,
                targetNames));
        getProjectHandler().error(exception);
      }
    }
  }
}
