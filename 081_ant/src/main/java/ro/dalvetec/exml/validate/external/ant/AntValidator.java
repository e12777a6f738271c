/*
 * Validates one Ant build file read from a Reader and returns the problems found as
 * ValidationExceptions. A static block registers the custom AntProjectHelper with Ant's helper
 * repository. validate then builds an AntValidationProject, applies the caller's properties,
 * parses the file, runs the target reference check and returns the collected errors.
 */
package ro.dalvetec.exml.validate.external.ant;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.URIResolver;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.ProjectHelperRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ant.core.project.AntParserInput;
import ro.dalvetec.exml.ant.core.project.AntProjectHandler;
import ro.dalvetec.exml.ant.core.project.AntProjectHelper;
import ro.dalvetec.exml.ant.core.util.AntUtil;
import ro.dalvetec.exml.validate.external.api.ExternalValidator;
import ro.dalvetec.exml.validate.external.api.ValidationException;

public class AntValidator implements ExternalValidator {
  
  private static final Logger logger = LoggerFactory.getLogger(AntValidator.class.getName());
  
  static {
    // Registration happens only when the repository's first helper is not an AntProjectHelper. An
    // empty or null iterator registers nothing, and any exception is logged, so the class still
    // loads.
    try {
      // Register the custom project helper if not already done
      ProjectHelperRepository projectHelperRepository = ProjectHelperRepository.getInstance();
      Iterator<ProjectHelper> helpers = projectHelperRepository.getHelpers();
      if (helpers != null && helpers.hasNext()) {
        ProjectHelper helper = helpers.next();
        if (!(helper instanceof AntProjectHelper)) {
          projectHelperRepository.registerProjectHelper(AntProjectHelper.class);
        }
      }
    } catch(Exception e) {
      logger.error("Could not register project helper class! " + e.getMessage());
    }
  }

  @Override
  public List<ValidationException> validate(Reader reader,
      String systemID, URIResolver uriResolver,
      Map<String, String> additionalProperties) {
    AntValidationProject project = new AntValidationProject(systemID, uriResolver);
    // Properties are set before parsing so they are in place when the file is read. A null map
    // adds none.
    if (additionalProperties != null) {
      Set<Map.Entry<String,String>> entries = additionalProperties.entrySet();
      for (Map.Entry<String, String> entry : entries) {
        project.setProperty(entry.getKey(), entry.getValue());
      }
    }
    
    AntProjectHandler projectHandler = project.getProjectHandler();
    AntProjectHelper helper = new AntProjectHelper();
    try {
      AntUtil.prepareProject(project, systemID, helper);
      AntParserInput helperInput = new AntParserInput(reader, systemID);
      helper.parse(project, helperInput);
    } catch (BuildException e) {
      projectHandler.error(e);
    }
    project.checkTargetReferences();
    return project.getExceptions();
  }
}
