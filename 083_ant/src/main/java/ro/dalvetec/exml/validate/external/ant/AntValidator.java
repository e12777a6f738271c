/*
 * Validates an Ant build file by parsing it into an AntValidationProject and returning the
 * problems found instead of throwing them. A static block makes sure AntProjectHelper is
 * registered with Ant's helper repository. validate then sets caller options as project
 * properties, prepares and parses the input, and turns a BuildException into a reported error.
 * Finally it checks target references before collecting every exception.
 */
package ro.dalvetec.exml.validate.external.ant;

import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.URIResolver;

import org.apache.log4j.Logger;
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
 * Ant external validator.
 */
public class AntValidator implements ExternalValidator {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = Logger.getLogger(AntValidator.class.getName());
  
  static {
    try {
      ProjectHelperRepository projectHelperRepository = ProjectHelperRepository.getInstance();
      // Get the first project helper
      Iterator<ProjectHelper> iterator = projectHelperRepository.getHelpers();
      // Registration happens only when at least one helper exists and the first one is not an
      // AntProjectHelper; an empty repository is left unchanged, and any failure is only logged.
      if (iterator != null 
          && iterator.hasNext() 
          && !(iterator.next() instanceof AntProjectHelper)) {
        projectHelperRepository.registerProjectHelper(AntProjectHelper.class);
      }
    } catch (Exception e) {
      logger.error("Could not register project helper class! " + e.getMessage());
    }    
  }
  
  @Override
  public List<ValidationException> validate(Reader input, String systemId,
      URIResolver uriResolver,
      Map<String, String> additionalOptions) {
    
    AntValidationProject project = new AntValidationProject(systemId, uriResolver);
    // Each option becomes a project property, set before preparing and parsing so the build file
    // sees it.
    if (additionalOptions != null) {
      Set<Map.Entry<String,String>> entries = additionalOptions.entrySet();
      for (Map.Entry<String, String> property : entries) {
        project.setProperty(property.getKey(), property.getValue());
      }
    }
    AntProjectHandler projectHandler = project.getProjectHandler();

    AntProjectHelper helper = new AntProjectHelper();
    try {
      AntUtil.prepareProject(project, systemId, helper);
      helper.parse(project, new AntParserInput(input, systemId));
    } catch (BuildException e) {
      // A build failure is recorded like any other error, and the method carries on so the
      // reference check still runs.
      projectHandler.error(e);
    } 
    
    // Must follow parsing, since both the collected references and the defined targets come from
    // the parse.
    project.checkTargetReferences();
    
    return project.getExceptions();
  }

}
