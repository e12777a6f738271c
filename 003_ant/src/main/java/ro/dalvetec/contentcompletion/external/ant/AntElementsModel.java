package ro.dalvetec.contentcompletion.external.ant;

import java.io.Reader;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.transform.URIResolver;

import org.apache.log4j.Logger;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.ProjectHelper;
import org.apache.tools.ant.ProjectHelperRepository;

import ro.dalvetec.contentcompletion.external.ant.element.ElementsRepository;
import ro.dalvetec.contentcompletion.external.ant.element.ProjectElement;
import ro.dalvetec.exml.ant.core.project.AntParserInput;
import ro.dalvetec.exml.ant.core.project.AntProject;
import ro.dalvetec.exml.ant.core.project.AntProjectHelper;
import ro.dalvetec.exml.ant.core.util.AntUtil;

/**
 * Builds the model of the elements and attributes allowed in a given Ant file.
 * 
 * <p> The content of the Ant file is parsed into an Ant project and the 
 * root of the model is a project element created from the repository of 
 * elements known by that project.
 */
public class AntElementsModel {
  /**
   * Logger for logging.
   */
  private static final Logger logger = Logger.getLogger(AntElementsModel.class.getName());

  static {
    // The static block runs once per class load, before any model is built, so the first parse
    // already uses this helper.
    try {
      ProjectHelperRepository projectHelperRepository = ProjectHelperRepository.getInstance();
      Iterator<ProjectHelper> helpers = projectHelperRepository.getHelpers();
      if (helpers != null 
          && helpers.hasNext()) {
        ProjectHelper projectHelper = helpers.next();
        // Only the first registered helper is checked; registration happens only when it is some
        // other helper class.
        if (!(projectHelper instanceof AntProjectHelper)) {
          projectHelperRepository.registerProjectHelper(AntProjectHelper.class);
        }
      }
    } catch (Exception e) {
      // A failure here is only logged, and parsing then goes on with whatever helper the
      // repository already holds.
      logger.error("Could not register project helper class! " + e.getMessage());
    }
  }

  /**
   * The ant project which helps us gather info about task files.
   */
  private final AntProject antProject;

  /**
   * Root.
   */
  private final ProjectElement projectElement;

  /**
   * Constructor.
   * 
   * @param contentReader The content of the Ant file.
   * @param systemID The system ID of the file which is edited.
   * @param resolver Option resolver used to resolve references.
   * @param properties Additional properties set in the external schema manager.
   */
  public AntElementsModel(
      Reader contentReader, String systemID, URIResolver resolver,
      Map<String, String> properties) {
    // Create an ant project which reads information from Ant files.
    antProject = new AntProject(systemID, resolver);
    // Load properties.
    if (properties != null) {
      Set<Map.Entry<String, String>> entries = properties.entrySet();
      for (Map.Entry<String, String> property : entries) {
        // Properties are set before the file is parsed, so they are already defined when the Ant
        // file's own content is read.
        antProject.setProperty(property.getKey(), property.getValue());
      }
    }
    
    try {
      // With a null reader nothing is parsed, and the model is still built from the bare project
      // with its given properties.
      if (contentReader != null) {
        // Create the project helper to read the Ant file.
        AntProjectHelper helper = new AntProjectHelper();
        AntUtil.prepareProject(antProject, systemID, helper);
        // Parse the Ant file.
        helper.parse(antProject, new AntParserInput(contentReader, systemID));
      }
    } catch (BuildException e) {
      // A parse failure is only logged; the root is still built from whatever the project gathered
      // before the error.
      logger.warn(e, e);
    }
    
    // Built last so the repository sees the project after parsing.
    projectElement = new ProjectElement(new ElementsRepository(antProject));
  }

  /***
   * Returns the virtual root element of the Ant file. 
   * @return The root for the document.
   */
  public ProjectElement getRoot() {
    return projectElement;
  }
}
