/*
 * Runs the Ant project model in validation mode. It installs a validation handler that gathers
 * exceptions, and a handlers factory that shares one TargetsReferencesCollector with the parse.
 * After parsing, checkTargetReferences compares each collected reference (the default target,
 * depends names and antcall names) against the targets actually defined. Each missing one is
 * reported as an error carrying quick-fix data. getExceptions returns everything reported, so it
 * should be read after that check.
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
import ro.dalvetec.exml.validate.external.ant.handlers.TargetsReferencesCollector.TargetReference;
import ro.dalvetec.exml.validate.external.ant.handlers.ValidationHandlersFactory;
import ro.dalvetec.exml.validate.external.api.ValidationException;
import ro.dalvetec.exml.validate.external.api.ValidationSeverity;
import ro.dalvetec.exml.validate.external.api.quickfix.ComponentQuickFixInfo;
import ro.dalvetec.exml.validate.external.api.quickfix.InsertPosition;

/**
 * Ant project for validation.
 */
public class AntValidationProject extends AntProject {
  
  /**
   * Targets references collector.
   */
  private TargetsReferencesCollector targetsReferencesCollector;

  /**
   * Constructor.
   * 
   * @param initialURL    Initial URL.
   * @param uriResolver   URI resolver.
   */
  public AntValidationProject(String initialURL, URIResolver uriResolver) {
    super(initialURL, uriResolver);
  }
  
  @Override
  protected AntProjectHandler createHandler(String initialURL) {
    // Errors go to a ValidationProjectHandler so they are gathered rather than stopping the build;
    // the cast in getExceptions matches this type.
    return new ValidationProjectHandler(initialURL);
  }
  
  /**
   * Returns the validation exceptions.
   * 
   * @return   List of validation exceptions.
   */
  public List<ValidationException> getExceptions() {
    return ((ValidationProjectHandler) getProjectHandler()).getExceptions();
  }
  
  @Override
  protected AntHandlersFactory createHandlersFactory() {
    // The same collector instance is handed to the factory's handlers to fill during parsing and
    // is later read by checkTargetReferences, so that check only sees references recorded while
    // parsing.
    targetsReferencesCollector = new TargetsReferencesCollector();
    return new ValidationHandlersFactory(targetsReferencesCollector);
  }
  
  /**
   * Reports an error for every collected target reference that points to 
   * a target not defined in this project.
   */
  public void checkTargetReferences() {
    // Target names come from the parsed project, so this must run after parsing; the same name set
    // is passed to every quick fix.
    Hashtable<String, Target> targets = getTargets();
    Set<String> targetNames = targets.keySet();
    
    TargetReference defaultTargetReference = targetsReferencesCollector.getDefaultTargetReference();
    // No default reference is recorded when the root project element lacks a default attribute,
    // and then this check is skipped.
    if (defaultTargetReference != null) {
      String defaultTarget = defaultTargetReference.getTargetName();
      if (!targetNames.contains(defaultTarget)) {
        Location defaultTargetLocation = defaultTargetReference.getLocation();
        ValidationException exception = new ValidationException(
            "The default target '" + defaultTarget + "' does not exist in this project.", 
            defaultTargetLocation.getSystemID(), ValidationSeverity.ERROR, null);
        exception.setLineNumber(defaultTargetLocation.getLine());
        exception.setColumnNumber(defaultTargetLocation.getColumn());
        // The whole 'default' attribute value is the target name, so its index is 0, and the
        // missing target is to be inserted as the last child.
        exception.setComponentQuickFixInfo(new ComponentQuickFixInfo(
            defaultTarget, "default", defaultTarget, 0, InsertPosition.AS_LAST_CHILD, targetNames));
        getProjectHandler().error(exception);
      }
    }
    
    List<TargetReference> targetReferences = targetsReferencesCollector.getTargetReferences();
    for (TargetReference targetReference : targetReferences) {
      String targetName = targetReference.getTargetName();
      if (!targetNames.contains(targetName)) {
        Location location = targetReference.getLocation();
        ValidationException exception = new ValidationException(
            "The referred '" + targetName + "' target/extension-point does not exist in this project.", 
            location.getSystemID(), ValidationSeverity.ERROR, null);
        exception.setLineNumber(location.getLine());
        exception.setColumnNumber(location.getColumn());
        
        // Depends references, and any other type, use AFTER; antcall targets, whether from the
        // target attribute or a nested target's name, use AFTER_FIRST_LEVEL_ELEM.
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
        
        // The reference index locates the name inside the attribute value. For depends="a, b", the
        // name b gets index 3: 2 for 'a' plus its comma, then 1 for the leading space.
        exception.setComponentQuickFixInfo(new ComponentQuickFixInfo(
            targetName, targetReference.getAttributeName(), targetReference.getAttributeValue(), 
            targetReference.getReferenceIndex(), insertPosition, targetNames));
        
        getProjectHandler().error(exception);
      }
    }
  }

}
