package ro.dalvetec.exml.masterfiles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenarioManager;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.editor.validate.ValidationUnitType;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Collector for master files declared in validation scenarios that are
 * dependent on a given URL, for instance for the validation
 * and content completion it will collect the schemas and dtds declared
 * in validation scenarios that use the startUrl as an associated.
 * 
 *
 */
public class ValidationMasterFilesCollector {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ValidationMasterFilesCollector.class.getName());
  
  /**
   * Collect all master files declared in validation scenarios.
   * 
   * @param startUrl Root URL
   * @param mimeType The mime Type
   * @return List of master files.
   */
  public List<URL> collectMasterFiles(URL startUrl, String mimeType) {
    // Never returns null; the list is empty when no scenario is associated with startUrl.
    List<URL> result = new ArrayList<URL>();
    List<? extends BaseScenario> validationScenarios = ValidationScenarioManager.getInstance().getValidationScenarios(startUrl, true);
    if(validationScenarios != null && !validationScenarios.isEmpty()) {
      // Without a mime type, one is derived from the URL text.
      if(mimeType == null) {
        mimeType = MimeTypeUtil.getMimeType(startUrl.toString());
      }
      ValidationUnitType validationType = ValidationUnitType.getValidationUnitType(mimeType);
      for (BaseScenario scenario : validationScenarios) {
        // Every scenario from the manager must be a ValidationScenario, or the cast throws
        // ClassCastException.
        List<ValidationUnit> validationUnits = ((ValidationScenario)scenario).getValidationUnits();
        for (ValidationUnit validationUnit : validationUnits) {
          ValidationUnitType scenarioValidationType = validationUnit.getValidationType();
          // Units whose type is detected from input match any mime type.
          if(ValidationUnitType.VALIDATION_TYPE_DETECTED_FROM_INPUT.equals(scenarioValidationType)
              || scenarioValidationType.equals(validationType)) {
            try {
              // Editor variables are expanded relative to startUrl, and a relative result is
              // resolved against it.
              String sysId = EditorVariables.expandEditorVariables(validationUnit.getUrl(), startUrl.toString());
              URL url = new URL(startUrl, sysId);
              result.add(url);
              
              if (logger.isDebugEnabled()) {
                logger.debug("Master file: " + URLUtil.filterPasswords(sysId));
              }
            } catch (MalformedURLException e) {
              if (logger.isDebugEnabled()) {
                logger.debug("Cannot get the scenario URL", e);
              }
            }
          }
        }
      }
    }
    return result;
  }
  
}
