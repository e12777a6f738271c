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

/**
 * Ant Project with handler that also collects
 * exceptions that occurred during the validation.
 */
public class AntValidationProject extends AntProject {

	/**
	 * Collector for targets references locations.
	 */
	private TargetsReferencesCollector targetsReferencesCollector;
	
	/**
	 * Constructor.
	 * 
	 * @param initialSystemID The system id of the document currently edited.
	 * @param resolver The resolver to be used for entity resolution.
	 */
	public AntValidationProject(String initialSystemID, URIResolver resolver) {
		super(initialSystemID, resolver);
	}

	/**
	 * @see ro.dalvetec.exml.ant.core.project.AntProject#createHandler(java.lang.String)
	 */
	@Override
	protected AntProjectHandler createHandler(String initialSystemID) {
		return new ValidationProjectHandler(initialSystemID);
	}

	/**
	 * @return The list with exceptions occurred during parsing.
	 */
	public List<ValidationException> getExceptions() {
		// The cast holds because createHandler always returns a ValidationProjectHandler for this
		// project.
		return ((ValidationProjectHandler)getProjectHandler()).getExceptions();
	}

	/**
	 * @see ro.dalvetec.exml.ant.core.project.AntProject#createHandlersFactory()
	 */
	@Override
	protected AntHandlersFactory createHandlersFactory() {
		// A fresh collector is created with each handlers factory, and the same instance backs
		// both the SAX handlers and checkTargetReferences, so references gathered during parsing
		// are the ones checked afterwards.
		targetsReferencesCollector = new TargetsReferencesCollector();
		return new ValidationHandlersFactory(targetsReferencesCollector);
	}

	/**
	 * Report (as errors) the targets that are referred (by default, depends, antcall 
	 * or extension point) but does not exist in the Ant build file.
	 */
	public void checkTargetReferences() {
		// default target is not mandatory in a build file
		String defaultTarget = getDefaultTarget();
		@SuppressWarnings("unchecked")
		Hashtable<String, Target> targets = getTargets();
		Set<String> targetNames = targets.keySet();
		
		// Check the default target
		if (defaultTarget != null && !targetNames.contains(defaultTarget)) {
			// Reached only when a default target name exists; the location is set only when the
			// root project element outside imports has a default attribute.
			Location defaultTargetLocation = targetsReferencesCollector.getDefaultTargetLocation();
			ValidationException exception = new ValidationException(
					"The default target '" + defaultTarget + "' does not exist in this project.", 
					defaultTargetLocation.getSystemID(), ValidationSeverity.ERROR, null);
			
			exception.setLineNumber(defaultTargetLocation.getLine());
			exception.setColumnNumber(defaultTargetLocation.getColumn());

			// Errors go through the project handler so they end up in the same list that
			// getExceptions returns.
			getProjectHandler().error(exception);
		}
		
		// Check depends, antcall targets and extension point
		Set<String> targetReferences = targetsReferencesCollector.getTargetReferences();
		// A target referred from several places yields one error per distinct location, not one
		// per name.
		for (String targetRef : targetReferences) {
			if (!targetNames.contains(targetRef)) {
				// Never null here, because every key in the collector's map is stored with a
				// non-empty set.
				Set<Location> locations = targetsReferencesCollector.getLocations(targetRef);
				for (Location location : locations) {
					ValidationException exception = new ValidationException(
							"The referred '" + targetRef + "' target/extension-point does not exist in this project.", 
							location.getSystemID(), ValidationSeverity.ERROR, null);
					
					exception.setLineNumber(location.getLine());
					exception.setColumnNumber(location.getColumn());
					
					getProjectHandler().error(exception);
				}
			}
		}
	}
	
}
