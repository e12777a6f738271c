package ro.dalvetec.exml.editor.validate;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DocumentPositionedInfo;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ValidationResult;

/**
 * The validation assistant of an editor of the application: saves nothing itself, tells the
 * editor when a validation starts and ends, and stops when the editor asks it to.
 */
public class ValidationAssistant extends BaseValidationAssistant {
  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ValidationAssistant.class.getName());

  /**
   * The editor manager of the validated editor.
   */
  private final DitaMapEditorManager editorManager;
  /**
   * Follows the validations.
   */
  private final ScanStatusListener scanStatusListener;

  /**
   * Constructor.
   *
   * @param editor The validated editor.
   * @param editorManager The editor manager of the editor.
   * @param scanStatusListener Follows the validations.
   */
  public ValidationAssistant(ValidationEditor editor, DitaMapEditorManager editorManager,
      ScanStatusListener scanStatusListener) {
    super(editor, editor.getFileSaver());
    this.editorManager = editorManager;
    this.scanStatusListener = scanStatusListener;
  }

  /**
   * @return The editor manager of the validated editor.
   */
  public DitaMapEditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * Tells the listener when the validation starts and ends; a validation asked to stop gives no
   * problems.
   *
   * @see ro.dalvetec.exml.editor.validate.BaseValidationAssistant#validateNow(int, boolean, int, java.util.List)
   */
  @Override
  protected void validateNow(int checkType, boolean useScenarios, int reason, List<BaseScenario> scenarios) {
    if (scanStatusListener == null) {
      super.validateNow(checkType, useScenarios, reason, scenarios);
      return;
    }
    scanStatusListener.clearRequestToStopStatus();
    scanStatusListener.scanStarted();
    try {
      if (!scanStatusListener.checkRequestToStop()) {
        super.validateNow(checkType, useScenarios, reason, scenarios);
      }
    } finally {
      scanStatusListener.scanEnded();
    }
  }

  /**
   * Validates the document with a given engine (a custom validator), in a thread of its own.
   *
   * @param engine The engine.
   * @param upToDate <code>true</code> when the saved file is the edited content, so the engine
   *        reads the file; otherwise it reads the edited content.
   * @param reason Why the validation runs.
   * @return The thread of the validation.
   */
  public Thread runValidation(ErrorScanner engine, boolean upToDate, int reason) {
    Thread thread = new Thread(() -> {
      if (scanStatusListener != null) {
        scanStatusListener.clearRequestToStopStatus();
        scanStatusListener.scanStarted();
      }
      try {
        List<DocumentPositionedInfo> problems = new ArrayList<>();
        URL location = editor.getEditorLocation();
        String systemId = location != null ? location.toString() : null;
        editor.markValidationInProgress();
        try (Reader reader = upToDate && location != null
            ? new InputStreamReader(location.openStream(), StandardCharsets.UTF_8) : editor.createReader()) {
          ValidationResult result = engine.validate(systemId, reader, 0, -1);
          if (result != null && result.getMessages() != null) {
            problems.addAll(result.getMessages());
          }
        } catch (IOException | RuntimeException e) {
          logger.debug(e.getMessage(), e);
          problems.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
              e.getMessage() != null ? e.getMessage() : e.toString(), systemId));
        }
        editor.updateErrors(problems, REQUESTED_CHECK, problems.size(), reason);
      } finally {
        if (scanStatusListener != null) {
          scanStatusListener.scanEnded();
        }
      }
    }, "Validation");
    thread.start();
    return thread;
  }
}
