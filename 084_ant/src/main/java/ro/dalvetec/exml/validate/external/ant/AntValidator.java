/*
 * Validates an Ant build file read from a Reader and returns the problems found as a list instead
 * of throwing them. A static initializer runs once at class load and registers AntProjectHelper
 * with Ant's helper repository unless the first helper already is one. For each call, a validation
 * project is built and given any extra properties. It is then prepared and parsed with a new
 * helper, and finally its target references are checked. Build errors from preparation or parsing
 * go to the project's handler, so they end up in the returned list.
 */
package ro.dalvetec.exml.validate.external.ant;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.transform.URIResolver;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.ProjectHelperRepository;

import ro.dalvetec.exml.ant.core.project.AntParserInput;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.project.AntProjectHelper;
import ro.dalvetec.exml.ant.core.util.AntUtil;
import ro.dalvetec.exml.validate.external.api.ExternalValidator;
import ro.dalvetec.exml.validate.external.api.ValidationException;

/**
 * Validator for Ant build files.
 */
public class AntValidator implements ExternalValidator {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LogManager.getLogger(AntValidator.class.getName());

  /**
   * Static code to register the Oxygen specific Project helper implementation.
   */
  static {
    try {
      // Register our Project helper.
      final ProjectHelperRepository projectHelperRepository = ProjectHelperRepository.getInstance();
      final Iterator<ProjectHelper> helpers = projectHelperRepository.getHelpers();
      if (helpers != null) {
        if (helpers.hasNext()) {
          // Only the first helper is inspected; if it is of another type, AntProjectHelper is
          // registered even when it already appears later in the list.
          if (!(helpers.next() instanceof AntProjectHelper)) {
            projectHelperRepository.registerProjectHelper(AntProjectHelper.class);
          }
        }
      }
    } catch (final Exception e) {
      // Failure is only logged, so the class still loads and validation runs with whatever helpers
      // the repository holds.
      logger.error("Could not register project helper class! " + e.getMessage());
    }
  }

  /**
   * @see ro.dalvetec.exml.validate.external.api.ExternalValidator#validate(java.io.Reader, java.lang.String, javax.xml.transform.URIResolver, java.util.Map)
   */
  @Override
  public List<ValidationException> validate(final Reader reader, final String systemID, final URIResolver uriResolver, final Map<String, String> additionalProperties) {
    final AntValidationProject project = new AntValidationProject(systemID, uriResolver);
    if (additionalProperties != null) {
      final Set<Entry<String, String>> entries = additionalProperties.entrySet();
      for (final Entry<String, String> property : entries) {
        // Properties are set before the project is prepared or parsed, so they are visible during
        // parsing; a null map is skipped.
        project.setProperty(property.getKey(), property.getValue());
      }
    }

    final AntProjectHandler projectHandler = project.getProjectHandler();
    final AntProjectHelper helper = new AntProjectHelper();
    try {
      // Prepare the project
      AntUtil.prepareProject(project, systemID, helper);
      // Parse the inputs.
      helper.parse(project, new AntParserInput(reader, systemID));
    } catch (final BuildException e) {
      // A BuildException ends preparation or parsing early, but it is recorded through the handler
      // rather than propagated.
      projectHandler.error(e);
    }
    // This runs even after a build error, so references are still checked for whatever targets
    // were read.
    project.checkTargetReferences();
    return project.getExceptions();
  }

}
