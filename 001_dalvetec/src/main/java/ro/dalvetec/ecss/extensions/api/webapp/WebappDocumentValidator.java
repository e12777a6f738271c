package ro.dalvetec.ecss.extensions.api.webapp;

import java.util.List;
import java.util.concurrent.Callable;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.scenario.BaseScenario;

/**
 * Group of validators that will be called to validate a document.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface WebappDocumentValidator {
  /**
   * Attribute name used to pass to the validation phase chooser the Schematron schema URL of the file which is 
   * validated.
   */
  public static final String SCHEMATRON_IMPOSED_PHASE_ATTR_NAME = "schematron.imposed.phase";
  
	/**
	 * Creates a task that validates a document.
	 * 
	 * @return The task that will perform validation
	 */
	public Callable<List<DocumentPositionedInfo> > getValidationTask();
	
	/**
	 * Checks if there are any validation issues for the document.
	 * @param messages The messages returned by the validation.
	 * @return The location for each validation issue, or an empty list if no problems were found.
	 */
	public List<DPILocation> getDPILocations(List<DocumentPositionedInfo> messages);
	
	/**
	 * Return the list of possible validation scenarios.
	 * @return The list of possible validation scenarios.
	 */
	public List<BaseScenario> getValidationScenarios();
	
	/**
	 * Retrieve the phases for the schematron at the given url. See supported schematron formats at {@link #getValidationScenarios()}.
	 * @param schematronUrl The url of the schematron.
	 * @return The phases. Not null.
	 */
	public List<String> getSchematronPhases(String schematronUrl);
	
	/**
	 * Set the schematron phase chooser.
	 * 
	 * @param schematronPhaseChooser Phase chooser.
	 * 
	 * @see ro.dalvetec.ecss.extensions.api.webapp.WebappSchematronPhaseChooser
	 */
	public void setSchematronPhaseChooser(WebappSchematronPhaseChooser schematronPhaseChooser);
}
