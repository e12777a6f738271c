package ro.dalvetec.ecss.webapp.validation;

import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.webapp.WebappSchematronPhaseChooser;
import ro.dalvetec.exml.editor.validate.BaseValidationAssistant;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;

/**
 * An overriden version of Validation Assistant for WebApp.
 */
public class WebappValidationAssistant extends BaseValidationAssistant {

  
  private final EditingSessionContext sessionContext;
  
  /**
   * Document adapter.
   */
  private final WebappDocumentAdapter documentAdapter;

  
  /**
   * Constructor.
   * 
   * @param documentAdapter Document adapter.
   * @param sessionContext The session context, used to initialize the 
   *                       problems filter
   */
  public WebappValidationAssistant(WebappDocumentAdapter documentAdapter,
      EditingSessionContext sessionContext) {
    // Saving is not supported in this assistant.
    super(documentAdapter, new UnsupportedFileSaver());
    this.documentAdapter = documentAdapter;
    this.sessionContext = sessionContext;
    
    // An imposed phase from the session applies the same phase to every schema path; a later
    // setSchematronPhaseChooser call replaces it.
    String phase = 
        (String) this.sessionContext.getAttribute("schematron.imposed.phase");
    if (phase != null) {
      documentAdapter.setPhaseChooser((path) -> phase);
    }
    // Init the problems filter from the document adapter.
    setProblemsFilter(documentAdapter.getProblemsFilter());
  }
  
  /**
   * Sets the validation problems filter.
   */
  @Override
  public final void setProblemsFilter(ValidationProblemsFilter filter) {
    // Final, because the constructor calls it and a subclass override would run before the
    // subclass is initialized.
    super.setProblemsFilter(filter);
  }
  
  /**
   * Every validation unit gets the same session context.
   */
  @Override
  protected Object getValidationContext(ValidationUnit validationUnit) {
    // The session context is used for every validation unit.
    return this.sessionContext;
  }

  /**
   * @param phaseChooser The Schematron phase chooser to be used.
   */
  public void setSchematronPhaseChooser(WebappSchematronPhaseChooser phaseChooser) {
    this.documentAdapter.setPhaseChooser(phaseChooser);
  }
}
