package ro.dalvetec.ecss.extensions.api.webapp;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * Used by the Schematron validator for Web Author to select the validation phase.
 * An implementer of this interface can be registered in a WebappPlugin extension.
 * 
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public interface WebappSchematronPhaseChooser {
  /**
   * Choose a phase from the ones found in the Schematron document. 
   * 
   * @param allPhases All the phases found in the Schematron documents separated with <code>#?'</code>.
   * </p>Here when you decide on which phase to use you can consider also the following properties that will be set by Oxygen:
   * <ul>
   *   <li><b>full.allErrors</b> - value is "on" full check (no phase selection)</li>
   *   <li><b>quick.allErrors</b> - value is "on" quick validation (no phase selection and only 1 non warning reported per validation section)</li>
   * </ul>
   * @return The phase or null if the default phase is chosen.
   */
  public String choosePhase(String allPhases);
}
