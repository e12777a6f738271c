package ro.dalvetec.ecss.webapp.validation;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.webapp.WebappSchematronPhaseChooser;
import ro.dalvetec.exml.editor.validate.BaseValidationAssistant;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblems;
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

  /**
   * Validates the given content of the document with the document's error scanner and keeps the
   * problems that the problems filter keeps.
   *
   * @param reader The content.
   * @param systemId The system ID of the content, or <code>null</code> for the document's.
   * @param startOffset The offset where the validation starts.
   * @param endOffset The offset where it ends, or 0 or less for the end of the content.
   * @return The problems found.
   */
  public ValidationProblems validate(Reader reader, String systemId, int startOffset, int endOffset) {
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    ErrorScanner scanner = documentAdapter.getErrorScanner();
    if (scanner != null) {
      if (systemId == null && documentAdapter.getEditorLocation() != null) {
        systemId = documentAdapter.getEditorLocation().toString();
      }
      ValidationResult result = scanner.validate(systemId, reader, startOffset, endOffset > 0 ? endOffset : -1);
      if (result != null && result.getMessages() != null) {
        problems.addAll(result.getMessages());
      }
    }
    ValidationProblems validationProblems = new ValidationProblems(problems, 0);
    ValidationProblemsFilter filter = documentAdapter.getProblemsFilter();
    if (filter != null) {
      filter.filterValidationProblems(validationProblems);
    }
    return validationProblems;
  }
}
