package ro.dalvetec.exml.editor.validate;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.basic.io.NonCloseableStringReader;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.save.FileSaver;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblems;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.parser.IDValue;

/**
 * Validates the document of an editor: with the error scanner of the editor, alone or for each
 * unit of the validation scenarios, then gives the problems found, filtered, to the editor.
 */
public class BaseValidationAssistant {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseValidationAssistant.class.getName());

  /**
   * The check type the problems of a validation asked for are given with (the editor shows them in
   * the results); 0 is a validation as you type.
   */
  public static final int REQUESTED_CHECK = 1;

  /**
   * The validated editor.
   */
  protected final ValidationEditor editor;
  /**
   * Saves the modified editors when the validation reads files from disk.
   */
  protected final FileSaver fileSaver;
  /**
   * The filters of the problems found.
   */
  private final List<ValidationProblemsFilter> problemsFilters = new CopyOnWriteArrayList<>();
  /**
   * Told about the IDs found.
   */
  private final List<IdValuesListener> idValuesListeners = new CopyOnWriteArrayList<>();
  /**
   * The status, one of the ValidationStatusMessages STATUS constants.
   */
  private volatile int status = ValidationStatusMessages.STATUS_SUCCESSFUL;
  /**
   * The problems found by the last validation.
   */
  private volatile List<DocumentPositionedInfo> lastProblems = Collections.emptyList();
  /**
   * The thread of the running validation, or <code>null</code>.
   */
  private volatile Thread running;
  /**
   * The document type provider of the editor.
   */
  private DocumentTypeProvider documentTypeProvider;

  /**
   * Constructor.
   *
   * @param editor The validated editor.
   * @param fileSaver Saves the modified editors.
   */
  public BaseValidationAssistant(ValidationEditor editor, FileSaver fileSaver) {
    this.editor = editor;
    this.fileSaver = fileSaver;
  }

  /**
   * Makes the given filter the only filter of the problems.
   *
   * @param filter The filter, or <code>null</code> for none.
   */
  public void setProblemsFilter(ValidationProblemsFilter filter) {
    problemsFilters.clear();
    if (filter != null) {
      problemsFilters.add(filter);
    }
  }

  /**
   * @param filter A filter of the problems found.
   */
  public void addProblemsFilter(ValidationProblemsFilter filter) {
    problemsFilters.add(filter);
  }

  /**
   * @param filter The filter to remove.
   */
  public void removeProblemsFilter(ValidationProblemsFilter filter) {
    problemsFilters.remove(filter);
  }

  /**
   * @return The filters of the problems found, in the order they were added.
   */
  public List<ValidationProblemsFilter> getValidationProblemsFilters() {
    return problemsFilters;
  }

  /**
   * @param listener Told about the IDs found by each validation.
   */
  public void addIdValuesListener(IdValuesListener listener) {
    idValuesListeners.add(listener);
  }

  /**
   * @param provider The document type provider of the editor.
   */
  public void setDocumentTypeProvider(DocumentTypeProvider provider) {
    this.documentTypeProvider = provider;
  }

  /**
   * @param provider The document type provider of the editor.
   */
  public void attachDocumentTypeProvider(DocumentTypeProvider provider) {
    setDocumentTypeProvider(provider);
  }

  /**
   * @return The document type provider of the editor, or <code>null</code>.
   */
  public DocumentTypeProvider getDocumentTypeProvider() {
    return documentTypeProvider;
  }

  /**
   * The context a validation unit is validated in.
   *
   * @param validationUnit The unit.
   * @return The context, <code>null</code> by default.
   */
  protected Object getValidationContext(ValidationUnit validationUnit) {
    return null;
  }

  /**
   * @return The status of the last validation, one of the ValidationStatusMessages STATUS constants.
   */
  public int getStatus() {
    return status;
  }

  /**
   * @return <code>true</code> while a validation runs.
   */
  public boolean isValidationRunning() {
    Thread thread = running;
    return thread != null && thread.isAlive();
  }

  /**
   * @return <code>true</code> when the last validation found problems.
   */
  public boolean hasProblems() {
    return !lastProblems.isEmpty();
  }

  /**
   * @return <code>true</code> when the last validation found no error.
   */
  public boolean isDocumentValid() {
    for (DocumentPositionedInfo problem : lastProblems) {
      if (problem.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR) {
        return false;
      }
    }
    return true;
  }

  /**
   * Starts a validation of the document with its scenarios.
   *
   * @param checkType 0 for a validation as you type, else one asked for (problems to the results).
   * @return The validation thread.
   * @throws ValidationException2 When a validation already runs.
   */
  public Thread startValidation(int checkType) throws ValidationException2 {
    return runValidation(checkType, true, 0);
  }

  /**
   * Starts a validation in a thread of its own.
   *
   * @param checkType 0 for a validation as you type, else one asked for (problems to the results).
   * @param useScenarios <code>true</code> to validate with the scenarios of the document.
   * @param reason Why the validation runs, given back with the problems.
   * @return The validation thread.
   * @throws ValidationException2 When a validation already runs.
   */
  public Thread runValidation(int checkType, boolean useScenarios, int reason)
      throws ValidationException2 {
    if (isValidationRunning()) {
      throw new ValidationException2("A validation is already running");
    }
    return runValidation(checkType, useScenarios, reason, null);
  }

  /**
   * Starts a validation in a thread of its own.
   *
   * @param checkType 0 for a validation as you type, else one asked for (problems to the results).
   * @param useScenarios <code>true</code> to validate with scenarios.
   * @param reason Why the validation runs, given back with the problems.
   * @param scenarios The scenarios to validate with, or <code>null</code> for those of the document.
   * @return The validation thread.
   */
  public Thread runValidation(int checkType, boolean useScenarios, int reason, List<BaseScenario> scenarios) {
    // A validation started on request is no validation as you type: its problems go to the results.
    int reported = checkType == 0 ? REQUESTED_CHECK : checkType;
    Thread thread = new Thread(() -> validateNow(reported, useScenarios, reason, scenarios), "Validation");
    thread.setDaemon(true);
    running = thread;
    thread.start();
    return thread;
  }

  /**
   * Validates in the calling thread, so the problems are known when it returns.
   *
   * @param checkType 0 for a validation as you type, else one asked for (problems to the results).
   * @param useScenarios <code>true</code> to validate with the scenarios of the document.
   * @param reason Why the validation runs, given back with the problems.
   */
  public void scheduleValidation(int checkType, boolean useScenarios, int reason) {
    validateNow(checkType, useScenarios, reason, null);
  }

  /**
   * Validates, filters the problems and gives them to the editor.
   *
   * @param checkType 0 for a validation as you type, else one asked for (problems to the results).
   * @param useScenarios <code>true</code> to validate with scenarios.
   * @param reason Why the validation runs.
   * @param scenarios The scenarios, or <code>null</code> for those of the document.
   */
  protected void validateNow(int checkType, boolean useScenarios, int reason, List<BaseScenario> scenarios) {
    status = ValidationStatusMessages.STATUS_VALIDATING;
    editor.markValidationInProgress();
    List<DocumentPositionedInfo> problems = new ArrayList<>();
    Set<String> ids = new LinkedHashSet<>();
    List<IDValue> idValues = new ArrayList<>();
    URL location = editor.getEditorLocation();
    List<ValidationUnit> units = useScenarios ? collectUnits(location, scenarios) : new ArrayList<>();
    if (units.isEmpty()) {
      validateUrl(location, location, problems, ids, idValues);
    }
    for (ValidationUnit unit : units) {
      validateUnit(unit, location, problems, ids, idValues);
    }
    problems = filter(problems);
    lastProblems = Collections.unmodifiableList(new ArrayList<>(problems));
    status = ValidationStatusMessages.computeStatus(countErrors(problems), 0, 0, false);
    editor.updateErrors(problems, checkType, problems.size(), reason);
    ValidationIdValues found = new ValidationIdValues() {
      @Override
      public Set<String> getIds() {
        return ids;
      }

      @Override
      public List<IDValue> getIdValues() {
        return idValues;
      }
    };
    for (IdValuesListener listener : idValuesListeners) {
      listener.idValuesChanged(found);
    }
  }

  /**
   * @param location The location of the edited document.
   * @param scenarios The scenarios, or <code>null</code> for those of the document.
   * @return The units of the scenarios, once each.
   */
  private List<ValidationUnit> collectUnits(URL location, List<BaseScenario> scenarios) {
    if (scenarios == null) {
      scenarios = ValidationScenarioManager.getInstance().getScenarios(location, editor, true);
    }
    Set<ValidationUnit> units = new LinkedHashSet<>();
    for (BaseScenario scenario : scenarios) {
      if (scenario instanceof ValidationScenario) {
        units.addAll(((ValidationScenario) scenario).getValidationUnits());
      }
    }
    return new ArrayList<>(units);
  }

  /**
   * Validates the document a unit names (the edited one from the editor, part by part, the others
   * from their URLs) against the unit's schema with the unit's engine; a unit with the default
   * engine and no schema is validated with the error scanner of the editor.
   *
   * @param unit The unit.
   * @param location The location of the edited document.
   * @param problems Receives the problems.
   * @param ids Receives the IDs declared.
   * @param idValues Receives the ID values.
   */
  private void validateUnit(ValidationUnit unit, URL location, List<DocumentPositionedInfo> problems,
      Set<String> ids, List<IDValue> idValues) {
    ValidationUnitSchema schema = unit.getValidationSchema();
    boolean ownSchemas = (schema == null || schema.getURI() == null || schema.getURI().trim().isEmpty())
        && (unit.getValidationEngine() == null
            || ValidationUnit.DEFAULT_ENGINE.equals(unit.getValidationEngine().getEngineType()));
    ErrorScanner scanner = ownSchemas ? editor.getErrorScanner() : null;
    if (ownSchemas && scanner == null) {
      return;
    }
    try {
      String systemId = location != null ? location.toString() : null;
      String expanded = unit.getUrl() == null || unit.getUrl().trim().isEmpty() ? systemId
          : EditorVariables.expandEditorVariables(unit.getUrl(), systemId);
      URL url = location != null ? new URL(location, expanded) : new URL(expanded);
      if (systemId == null || systemId.equals(url.toString())) {
        // The edited document is validated part by part (one part unless the editor splits it).
        for (ValidationReader part : editor.createReadersForValidation()) {
          List<DocumentPositionedInfo> found = new ArrayList<>();
          ValidationRunner.runValidation(scanner, location, unit, readerOf(part.getReader()), 0, 0,
              getValidationContext(unit), found, ids, idValues, true, true, null, null, null, true);
          for (DocumentPositionedInfo problem : found) {
            part.relocate(problem);
          }
          problems.addAll(found);
        }
      } else {
        // Another document is read from its URL.
        ValidationRunner.runValidation(scanner, location, unit, readerOf(new java.io.StringReader("")), 0, 0,
            getValidationContext(unit), problems, ids, idValues, true, true, null, null, null, true);
      }
    } catch (IOException | ValidationException | RuntimeException e) {
      logger.debug(e.getMessage(), e);
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          e.getMessage() != null ? e.getMessage() : e.toString(),
          location != null ? location.toString() : null));
    }
  }

  /**
   * @param reader A reader.
   * @return A reader of its text that the validation can read again.
   * @throws IOException When the text cannot be read.
   */
  private static NonCloseableReader readerOf(Reader reader) throws IOException {
    try (Reader r = reader) {
      return new NonCloseableStringReader(IOUtil.read(r).toString());
    }
  }

  /**
   * Validates a document with the error scanner of the editor: the edited one from the editor,
   * the others from their URLs.
   *
   * @param url The document.
   * @param location The location of the edited document.
   * @param problems Receives the problems.
   * @param ids Receives the IDs declared.
   * @param idValues Receives the ID values.
   */
  private void validateUrl(URL url, URL location, List<DocumentPositionedInfo> problems, Set<String> ids,
      List<IDValue> idValues) {
    ErrorScanner scanner = editor.getErrorScanner();
    if (scanner == null) {
      return;
    }
    String systemId = url != null ? url.toString() : null;
    boolean edited = url == null || (location != null && location.toString().equals(systemId));
    if (edited) {
      // The edited document is validated part by part (one part unless the editor splits it).
      for (ValidationReader part : editor.createReadersForValidation()) {
        validateReader(scanner, null, systemId, part, problems, ids, idValues);
      }
    } else {
      validateReader(scanner, url, systemId, null, problems, ids, idValues);
    }
  }

  /**
   * Validates a part of the edited document, or a document read from its URL.
   *
   * @param scanner The error scanner of the editor.
   * @param url The document read when there is no part.
   * @param systemId The URL of the document, or <code>null</code>.
   * @param part The part of the edited document, or <code>null</code> to read the URL.
   * @param problems Receives the problems, placed in the whole document.
   * @param ids Receives the IDs declared.
   * @param idValues Receives the ID values.
   */
  private void validateReader(ErrorScanner scanner, URL url, String systemId, ValidationReader part,
      List<DocumentPositionedInfo> problems, Set<String> ids, List<IDValue> idValues) {
    try (Reader reader = part != null ? part.getReader()
        : new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
      ValidationResult result = scanner.validate(systemId, reader, 0, -1);
      if (result != null) {
        if (result.getMessages() != null) {
          if (part != null) {
            for (DocumentPositionedInfo problem : result.getMessages()) {
              part.relocate(problem);
            }
          }
          problems.addAll(result.getMessages());
        }
        if (result.getIds() != null) {
          ids.addAll(result.getIds());
        }
        if (result.getIdValues() != null) {
          idValues.addAll(result.getIdValues());
        }
      }
    } catch (IOException | RuntimeException e) {
      logger.debug(e.getMessage(), e);
      problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
          e.getMessage() != null ? e.getMessage() : e.toString(), systemId));
    }
  }

  /**
   * @param problems The problems found.
   * @return The problems the filters keep.
   */
  private List<DocumentPositionedInfo> filter(List<DocumentPositionedInfo> problems) {
    List<DocumentPositionedInfo> result = problems;
    for (ValidationProblemsFilter filter : problemsFilters) {
      ValidationProblems validationProblems = new ValidationProblems(result, 0);
      filter.filterValidationProblems(validationProblems);
      if (validationProblems.getProblemsList() != null) {
        result = validationProblems.getProblemsList();
      }
    }
    return result;
  }

  /**
   * @param problems Problems.
   * @return How many are errors or fatal errors.
   */
  private static int countErrors(List<DocumentPositionedInfo> problems) {
    int errors = 0;
    for (DocumentPositionedInfo problem : problems) {
      if (problem.getSeverity() >= DocumentPositionedInfo.SEVERITY_ERROR) {
        errors++;
      }
    }
    return errors;
  }
}
