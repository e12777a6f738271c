package ro.dalvetec.exml.options.documenttypes;

import java.util.LinkedList;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Compilation result for a framework script.
 */
public class CompileResult {
  /**
   * Compiled document type description objects (content).
   */
  private List<DocumentTypePO> documentTypes = new LinkedList<>();

  /**
   * Errors that occurred on compile.
   */
  private List<CompileError> errors = new LinkedList<>();

  /**
   * Constructor.
   * 
   * @param documentTypes Compiled document type description objects (content). 
   * @param errors Errors that occurred on compile.
   */
  public CompileResult(List<DocumentTypePO> documentTypes, List<CompileError> errors) {
    // Null lists are treated as empty. The given lists are copied, so later changes by the caller
    // do not reach this result.
    if (documentTypes != null) {
      this.documentTypes.addAll(documentTypes);
    }
    if (errors != null) {
      this.errors.addAll(errors);
    }
  }

  /**
   * Constructor.
   */
  public CompileResult() {}

  /**
   * Get compiled document type description list (cloned).
   * 
   * @return The document type description list.
   */
  public List<DocumentTypePO> getDocumentTypes() {
    // Returns a copy, so changes to it do not affect this result. Use addErrors to append errors.
    return new LinkedList<>(documentTypes);
  }

  /**
   * Get errors list (cloned).
   * 
   * @return List of errors.
   */
  public List<CompileError> getErrors() {
    return new LinkedList<>(errors);
  }

  /**
   * Add errors.
   * 
   * @param newErrors Errors to add.
   */
  public void addErrors(List<CompileError> newErrors) {
    // A null list adds nothing. The errors are appended after the ones already present, keeping
    // their order.
    if (newErrors != null) {
      errors.addAll(newErrors);
    }
  }
}
