package ro.dalvetec.exml.editor.validate;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScopeContextAware;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.WorkspaceHelper;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.DocumentEventAdapter;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.EditorPage;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.editor.LargeDocumentMode;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.SaveErrorReporter;
import ro.dalvetec.exml.editor.StatusUtil;
import ro.dalvetec.exml.editor.fileactions.NextErrorAction;
import ro.dalvetec.exml.editor.fileactions.PreviousErrorAction;
import ro.dalvetec.exml.editor.outline.DelayedActionTimer;
import ro.dalvetec.exml.editor.outline.scenarios.ScenarioLookup.MissingScenarioException;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.scenario.ScenarioListener;
import ro.dalvetec.exml.editor.xmleditor.NoOpExtensionListener;
import ro.dalvetec.exml.editor.xmleditor.ValidatorCache;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.schema.AssociateSchemaDialog;
import ro.dalvetec.exml.validate.ErrorScanner;
import ro.dalvetec.exml.validate.ErrorScannerFactory;
import ro.dalvetec.exml.workspace.api.editor.validation.OperationInProgressException;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter;
import ro.dalvetec.exml.workspace.api.editor.validation.ValidationScenarioNotFoundException;
import ro.dalvetec.options.OptionsDialogOpener;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ToolbarAction;
import ro.dalvetec.ui.marks.BreakpointManager;
import ro.dalvetec.ui.marks.InformationAreaManager;
import ro.dalvetec.ui.ranges.RangeType;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.xml.parser.AsYouTypeValidator;

/**
 * Editor that provides validation support.
 */
public abstract class ValidationEditorPage extends EditorPageHost implements ValidationEditor, ScanStatusListener {

  /**
   * The logger.
   */
  private static final org.slf4j.Logger logger =
      org.slf4j.LoggerFactory.getLogger(ValidationEditorPage.class.getName());

  /**
   * Validation assistant.
   */
  private final ValidationAssistant validationAssistant;

  /**
   * As you type validator.
   */
  private AsYouTypeValidator asYouTypeValidator;

  /**
   * The error scanner for scanning for errors.
   */
  private ErrorScanner errorScanner = null;

  /**
   * The last error scanner key.
   */
  private String lastScannerKey = null;

  /**
   * Validate document - default action.
   */
  protected ToolbarAction validateAction;

  /**
   * Validate document - using cache action.
   */
  protected ToolbarAction validateCachedAction;

  /**
   * Validation options.
   */
  protected ToolbarAction validateOptionsAction;

  /**
   * Configure validation scenario.
   */
  protected ToolbarAction configureValidationAction;

  /**
   * Request if should stop
   */
  private boolean[] stopRequested = new boolean[1];

  /**
   * Listens for changes of the validation scenarios of the edited file.
   */
  private final ScenarioListener documentListener = new ScenarioListener() {
    /**
     * Scenario updated.
     */
    @Override
    public void scenarioUpdated(BaseScenario scenario, byte mode) {
      // Any scenario change for this file re-runs the error check and refreshes the tooltip.
      checkForErrors();
      updateValidationTooltip();
    }

    /**
     * The monitored file URL.
     */
    @Override
    public URL getMonitoredURL() {
      // The location is read on every call, so the listener follows the file after setLoadedURL.
      return getEditorLocation();
    }
  };

  /**
   * Skip first validation request.
   */
  private boolean skipFirstValidation = false;

  /**
   * The "+ " prefix.
   */
  private static final String TOGGLE_PREFIX = "+ ";

  /**
   * <code>true</code> if an error check is pending until the editor is selected.
   */
  private boolean pendingTooltipCheck;

  /**
   * <code>true</code> if a stop operation request is pending.
   */
  private boolean stopRequestPending;

  /**
   * Constructor.
   * @param parent The parent frame.
   * @param documentManager The document manager.
   * @param pageID The page ID.
   * @param breakpointManager The breakpoint manager.
   * @param area The information area manager.
   */
  public ValidationEditorPage(
      Frame parent, DitaMapEditorManager documentManager,
      String pageID, BreakpointManager breakpointManager, InformationAreaManager area) {
    super(parent, documentManager, pageID, breakpointManager, area);

    // This is called from the constructor, so an override runs before the subclass's own field
    // initializers.
    validationAssistant = createValidationAssistant();

    // This registration is undone only by a successful close.
    ValidationScenarioManager.getInstance().addListener(documentListener);
  }

  /**
   * Create validation assistant. Default: create a new {@link ValidationAssistant} instance.
   *
   * @return The validation assistant.
   */
  protected ValidationAssistant createValidationAssistant() {
    ValidationAssistant assistant = new ValidationAssistant(this, editorManager, this);
    assistant.addIdValuesListener(new IdValuesListener() {
      @Override
      public void idValuesChanged(ValidationIdValues idValues) {
        ValidationEditorPage.this.idValuesChanged(idValues);
      }
    });
    return assistant;
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#fillValidationProperties(java.util.Map)
   */
  @Override
  protected void fillValidationProperties(Map<String, String> validationProperties){
    List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(getEditorLocation(), this, false);
    if (scenarios != null && !scenarios.isEmpty()) {
      // With scenarios A (default) and B this builds "A (Default), B", where "Default" is
      // localised. No property is added when there are none.
      StringBuilder s = new StringBuilder();
      Iterator<BaseScenario> it = scenarios.iterator();
      while (it.hasNext()) {
        BaseScenario scenario = it.next();
        s.append(scenario.getName());
        if (scenario.isDefault()) {
          s.append(" (").append(messages.getString("Default")).append(")");
        }
        if (it.hasNext()) {
          s.append(", ");
        }
      }
      validationProperties.put(messages.getString("Validation_scenarios"), s.toString());
    }
  }

  /**
   * @return The ID of the validation options page, or <code>null</code>
   */
  protected abstract String getValidationOptionPageID();

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationEditor#getValidationAssistant()
   */
  @Override
  public ValidationAssistant getValidationAssistant() {
    return validationAssistant;
  }

  /**
   * Call {@link #resetValidationCache()} and {@link #validateDocument()}
   *
   * @return The validator thread, or <code>null</code> if the validation could not be started.
   */
  @Override
  public final Thread resetCacheAndValidate() {
    // reset validation cache
    resetValidationCache();
    return validateDocument();
  }

  /**
   * Reset validation cache.
   */
  protected void resetValidationCache() {
    ValidatorCache.resetCaches();
  }

  /**
   * Validate document using validation cache.
   *
   * @return The validator thread, or <code>null</code> if the validation could not be started.
   */
  @Override
  public Thread validateDocument() {
    Thread toReturn = null;
    try {
      // If the validation cannot start, the failure is only logged at debug level and null is
      // returned. Focus goes back to the page either way.
      toReturn = validationAssistant.startValidation(0);
    } catch (ValidationException2 e) {
      logger.debug(e.getMessage(), e);
    }
    getCurrentPage().requestFocusInPage();
    return toReturn;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationEditor#checkForErrorsBeforeSave()
   */
  public boolean checkForErrorsBeforeSave() throws ValidationException2 {
    // Returns false while a validation is already running. Otherwise the result depends on the
    // assistant's problems after scheduling.
    boolean canProceed = false;
    if (!validationAssistant.isValidationRunning()) {
      validationAssistant.scheduleValidation(2, false, 2);
      canProceed = !validationAssistant.hasProblems();
    }

    return canProceed;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationEditor#updateErrors(java.util.List, int, int, int)
   */
  @Override
  public void updateErrors(List<DocumentPositionedInfo> errors, int checkType, int length, int occurence) {
    applyErrors(errors, checkType, length, false);
  }

  /**
   * Apply updated errors, as {@link ValidationEditorPage#updateErrors(List, int, int, int)} does. It also allows
   * some additional operations, like filtering messages by message type and updating the message panel.
   *
   * @param errors Updated list of validation errors.
   * @param checkType Type of check that produced the errors.
   * @param length Passed to the errors list of the current page.
   * @param filterInfo Filter info messages.
   */
  private void applyErrors(List<DocumentPositionedInfo> errors,
      int checkType,
      int length,
      boolean filterInfo) {
    // The status of the run that found these errors, read before another run can start.
    int status = validationAssistant.getStatus();
    // A nonzero checkType cancels any as-you-type run still waiting and hands this editor to the
    // automatic validation manager.
    if (checkType != 0) {
      if (asYouTypeValidator != null) {
        // Cancel any scheduled as-you-type validation.
        asYouTypeValidator.cancel();
      }
      if (editorManager != null) {
        editorManager.getAutomaticallyValidationManager().requestValidation(this);
      }
    }

    List<DocumentPositionedInfo> allErrors = null;
    List<DocumentPositionedInfo> infos = null;

    // When filtering, entries with severity 0 are moved out of errors into infos. errors is edited
    // in place through its iterator, so it must be a modifiable list. allErrors is copied first so
    // the page still shows every entry.
    if (filterInfo && errors != null) {
      // Split into errors and infos
      allErrors = new ArrayList<>(errors);
      // Split into errors and infos lists
      infos = new ArrayList<>();
      Iterator<DocumentPositionedInfo> it = errors.iterator();
      while (it.hasNext()) {
        Object o = (Object) it.next();
        if (o instanceof DocumentPositionedInfo && 0 == ((DocumentPositionedInfo) o).getSeverity()) {
          infos.add((DocumentPositionedInfo) o);
          // Now remove it from the errors
          it.remove();
        }
      }
      // Empty parts become null, so the result views get null rather than an empty list.
      if (infos.isEmpty()) {
        infos = null;
      }
      if (errors.isEmpty()) {
        errors = null;
      }
    }
    // refresh error list only in this editor
    ((ValidationPage) getCurrentPage()).setErrorsList(filterInfo ? allErrors : errors, checkType == 0, length);
    // update results manager and messages
    if (checkType == 0) {
      // Results for checkType 0 go only to the results manager, and only when ideAccess is a
      // WorkspaceHelper. Otherwise they are shown on the page alone.
      if (ideAccess instanceof WorkspaceHelper) {
        EditorListener editorListener = ((WorkspaceHelper)ideAccess).getResultsManager();
        if (editorListener != null) {
          updateAllResults(errors, infos, editorListener, filterInfo);
        }
      }
    } else {
      if (filterInfo) {
        ideAccess.updateMessagesResults(messages.getString("Info"), infos, MessageCategory.VALIDATION);
      }
      // Errors recognised as DITA completeness results go to their own problems view instead of
      // the validation view.
      if(ValidationStatusMessages.isDitaCompleteness(errors)) {
        // mark the results as Dita completeness
        ideAccess.updateProblemResults(filterInfo ? messages.getString("Errors") :
            ValidationStatusMessages.getStatusMessage(
                checkType != 0,
                getSystemId(),
                status), errors, ProblemsView.DITA_COMPLETENESS);
      } else {
        ideAccess.updateProblemResults(filterInfo ? messages.getString("Errors") :
          ValidationStatusMessages.getStatusMessage(
              checkType != 0,
              getSystemId(),
              status),
              errors, ProblemsView.VALIDATION);
      }
    }
  }

  /**
   * Update the problem and the info result panel.
   *
   * @param errors The errors.
   * @param infos  The infos.
   * @param editorListener The listener.
   * @param filterInfo Filter info message.
   */
  private void updateAllResults(List<DocumentPositionedInfo> errors,
      List<DocumentPositionedInfo> infos,
      EditorListener editorListener,
      boolean filterInfo) {
    if (filterInfo) {
      updateResultsFor(
          infos,
          editorListener,
          messages.getString("Infos"),
          false);
      updateResultsFor(
          errors,
          editorListener,
          messages.getString("Errors"),
          true);
    } else {
      updateResultsFor(
          errors,
          editorListener,
          ValidationStatusMessages.getStatusMessage(
              false,
              getSystemId(),
              validationAssistant.getStatus()),
          true);
    }
  }

  /**
   * Update the result filtered for URL.
   *
   * @param errors   The error list.
   * @param editorListener The editor listener.
   * @param resultTitle   The result title.
   * @param isProblem <code>true</code> if it is a problem.
   */
  private void updateResultsFor(List<DocumentPositionedInfo> errors,
      EditorListener editorListener,
      String resultTitle,
      boolean isProblem) {
    boolean update = false;
    // Only a result tab that is already showing is refreshed. It must also hold at least one entry
    // whose main file resolves to this editor's location. Otherwise nothing is updated and no new
    // tab is opened.
    if (editorListener.isShowing(resultTitle)) {
      List<DocumentPositionedInfo> editorErrors = editorListener.getAllResults(resultTitle);
      if (!editorErrors.isEmpty()) {
        for (int i = 0; i < editorErrors.size(); i++) {
          DocumentPositionedInfo dpi = editorErrors.get(i);
          if (dpi.getOperationDescription() != null) {
            URL val = URLUtil.convertToURL(dpi.getOperationDescription().getMainFileURL());
            if (Equaler.verifyEquals(getEditorLocation(), val)) {
              update = true;
              break;
            }
          }
        }
      }
    }
    if(update) {
      if (isProblem) {
        ideAccess.updateProblemResults(resultTitle, errors, ProblemsView.VALIDATION);
      } else {
        ideAccess.updateMessagesResults(resultTitle, errors, MessageCategory.VALIDATION);
      }
    }
  }


  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#initFrame()
   */
  @Override
  public void initFrame() {
    super.initFrame();
    // The as-you-type validator exists only for normal-size files with an editor manager.
    // Otherwise the field stays null, and the delay setters, scheduling and enable/disable calls
    // have no effect.
    if (editorManager != null &&
        getLargeDocumentMode() ==
        LargeDocumentMode.NORMAL_FILE_SIZE) {
      //build automatically validation capability
      asYouTypeValidator = new AsYouTypeValidator(this, editorManager.getAutomaticallyValidationManager(), new DelayedActionTimer());
      addEditorListener( new DocumentEventAdapter() {
        @Override
        public void loadedFileChanged(Descriptor docDescriptor) {
          checkForErrors();
          updateValidationTooltip();
        }
      });
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationEditor#setUseValidationAsYouType(boolean)
   */
  public void setUseValidationAsYouType(boolean b) {
    // Long-line documents keep their current setting. Turning validation off also removes the
    // validation ranges already shown.
    if(asYouTypeValidator != null && !isLongLineDocument()) {
      asYouTypeValidator.setEnabled(b);
      if(!b) {
        ((ValidationPage)getCurrentPage()).clearErrorsList( RangeType.VALIDATION);
      }
    }
  }

  /**
   * Set validation as you type seconds delay.
   *
   * @param seconds Delay in seconds.
   */
  public void setValidationAsYouTypeSecondsDelay(int seconds) {
    if (asYouTypeValidator != null) {
      asYouTypeValidator.setSecondsDelay(seconds);
    }
  }

  /**
   * Set validation as you type delay.
   *
   * @param milliSeconds Delay in milliseconds.
   */
  public void setValidationAsYouTypeMiliSecondsDelay(int milliSeconds) {
    if (asYouTypeValidator != null) {
      asYouTypeValidator.setMilliSecondsDelay(milliSeconds);
    }
  }

  /**
   * Called when the ID values collected by the validation assistant change.
   *
   * @param idValues The ID/Id refs values.
   */
  protected abstract void idValuesChanged(ValidationIdValues idValues);

  /**
   * Scroll to the next not queued error from the document.
   */
  @Override
  public boolean goToNextError(){
    return ((ValidationPage)getCurrentPage()).goToNextRange();
  }

  /**
   * Scroll to the previous not queued error from the document.
   */
  @Override
  public boolean goToPreviousError(){
    return ((ValidationPage)getCurrentPage()).goToPreviousRange();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#createEditorActions()
   */
  @Override
  protected List<ToolbarAction> createEditorActions() {
    List<ToolbarAction> actions = super.createEditorActions();

    if (addResetCacheAndValidate()) {
      validateAction = new ToolbarAction(
          messages,
          "Validate",
          Icons.getIcon("/images/Validate24.png"),
          Icons.getIcon("/images/Validate16.png"),
          "Validate") {
        @Override
        protected void performAction(ActionEvent e) {
          resetCacheAndValidate();
        }
      };

      actions.add(validateAction);
      documentMenuActions.add(validateAction);
    }

    if (addValidate()) {
      validateCachedAction =  new ToolbarAction(
          messages,
          "Validate_cached",
          Icons.getIcon("/images/ValidateCached24.png"),
          Icons.getIcon("/images/ValidateCached16.png"),
          "Validate") {
        @Override
        protected void performAction(ActionEvent e) {
          validateDocument();
        }
      };

      actions.add(validateCachedAction);
      documentMenuActions.add(validateCachedAction);
    }

    if (addConfigureValidationAction()) {
      configureValidationAction =  new ToolbarAction(
          messages,
          "Configure_validation_scenario",
          Icons.getIcon("/images/ValidationConfig24.png"),
          Icons.getIcon("/images/ValidationConfig16.png"),
          "Validate",
          true) {
        @Override
        protected void performAction(ActionEvent e) {
          URL url = getEditorLocation();
          // Stored scenarios are requested (third argument true) only for documents that already
          // have a saved location.
          List<BaseScenario> scenarios = ValidationScenarioManager.getInstance().getScenarios(
              url,
              ValidationEditorPage.this,
              !isNewDocument());
          ScenarioSelectionDialog dlg = ScenarioSelectionDialog.create();
          dlg.setup(scenarios, url, ValidationEditorPage.this);
          if (dlg.getResult() == BaseDialog.OK) {
            validateDocument();
          }
        }
      };

      actions.add(configureValidationAction);
      documentMenuActions.add(configureValidationAction);
    }

    if (addValidateOptions()) {
      validateOptionsAction = new ToolbarAction(
          messages,
          "Validation_options",
          Icons.getIcon("/images/OptionsShortcutDebugger16.png"),
          Icons.getIcon("/images/OptionsShortcut16.png"),
          "Validate",
          true) {
        @Override
        protected void performAction(ActionEvent e) {
          String id = getValidationOptionPageID();
          OptionsDialogOpener.showOptionPages(new String[] {id}, id);
        }
      };
    }

    // The options action is listed only when the page has an options page ID.
    if(validateOptionsAction != null && getValidationOptionPageID() != null) {
      actions.add(validateOptionsAction);
      documentMenuActions.add(validateOptionsAction);
    }

    if (addValidationScenarios()) {
      if (getDocumentTypeProvider() != null) {
        // Toggles are added when the document type becomes known, after this method has returned.
        // They are therefore appended to the list it returned and to documentMenuActions.
        getDocumentTypeProvider().addDocumentTypeListener(new NoOpExtensionListener() {
          @Override
          public void documentTypeChanged(
              DocumentTypePO newDocType, ExtensionsBundle changedBundle, long prevDocTypeDetectionSequence) {
            super.documentTypeChanged(newDocType, changedBundle, prevDocTypeDetectionSequence);
            if (getDocumentType() != null) {
              addScenarioToggles(getDocumentType().getValidationScenarios(), actions);
            }
          }
        });
      }
    }

    // Next/previous error navigation is offered only when at least one validate action exists.
    if (addValidate() || addResetCacheAndValidate()) {
      NextErrorAction nextErrorAction = new NextErrorAction(this);
      actions.add(nextErrorAction);
      documentMenuActions.add(nextErrorAction);

      PreviousErrorAction previousErrorAction = new PreviousErrorAction(this);
      actions.add(previousErrorAction);
      documentMenuActions.add(previousErrorAction);
    }
    return actions;
  }

  /**
   * Add scenario toggles.
   *
   * @param scenarios The scenarios.
   * @param actions The actions list.
   */
  private void addScenarioToggles(ValidationScenario[] scenarios, List<ToolbarAction> actions) {
    if (addValidationScenarios()) {
      List<BaseScenario> selectedScenarios =
          ValidationScenarioManager.getInstance().getScenariosForType(getDocumentType());
      if (scenarios != null) {
        for (final BaseScenario scenario : scenarios){
          // The prefix is stripped again in setToogleValidationScenariosActionState to match
          // stored scenario names. For example, "+ Schema" gives "Schema", so both places must use
          // the same prefix.
          String scenarioName = TOGGLE_PREFIX + scenario.getName();
          ToolbarAction toggleScenarioAction = new ToolbarAction(
              scenarioName,
              scenarioName,
              null,
              null,
              "Toggle_Validate",
              false,
              false) {
            @Override
            protected void performAction(ActionEvent e) {
              toggleScenario(scenario);
            }
          };

          // The toggle is marked default when its scenario is among those chosen for the document
          // type.
          if (selectedScenarios != null && selectedScenarios.contains(scenario)) {
            toggleScenarioAction.setDefault(true);
          }

          actions.add(toggleScenarioAction);
          documentMenuActions.add(toggleScenarioAction);
        }
      }
    }
  }

  /**
   * Configure the Validation toggle scenarios actions state.
   */
  public void setToogleValidationScenariosActionState() {
    List<BaseScenario> configuredScenarios =
      ValidationScenarioManager.getInstance().getStoredScenarios(getEditorLocation(), true);

    if (configuredScenarios == null) {
      configuredScenarios = new ArrayList<>();
    }

    // Iterating a copy keeps the loop unaffected by actions added to documentMenuActions
    // meanwhile.
    final List<ToolbarAction> documentMenuActionsCopy = new ArrayList<>(documentMenuActions);
    for (ToolbarAction action : documentMenuActionsCopy){
      // Every toggle is first reset to unselected with the "select" tooltip. It becomes selected
      // only if a stored scenario has its name, and the first match decides the tooltip.
      if ("Toggle_Validate".equals(action.getActionId())) {
        // Toggle validate action
        action.putValue("SwingSelectedKey", Boolean.FALSE);

        action.setTooltipText(
          action.isDefault() ? messages.getString("Validation_tooltip_default_action_select") :
          messages.getString("Validation_tooltip_action_select"));

        String actionScenarioName = action.getName();
        if (actionScenarioName.startsWith(TOGGLE_PREFIX)) {
          actionScenarioName = actionScenarioName.substring(TOGGLE_PREFIX.length());
        }

        for (BaseScenario configuredScenario : configuredScenarios) {
          String configuredScenarioName = configuredScenario.getName();
          if (configuredScenarioName.equals(actionScenarioName)) {
            // This scenario is enabled - set selected
            action.putValue("SwingSelectedKey", Boolean.TRUE);
            action.setTooltipText(
              configuredScenario.isDefault() ?
                messages.getString("Validation_tooltip_default_action_disable_message") :
                  messages.getString("Validation_tooltip_action_disable_message"));
            break;
          }
        }
      }
    }
  }

  /**
   * @return The "toggle validation scenarios" actions list.
   */
  public List<ToolbarAction> getToggleValidationScenariosActions() {
    List<ToolbarAction> toggleValidateActions = new ArrayList<>();
    // Iterates a copy for the same reason as above, and returns a new list the caller may change.
    final List<ToolbarAction> documentMenuActionsCopy = new ArrayList<>(documentMenuActions);
    for (ToolbarAction action : documentMenuActionsCopy){
      if ("Toggle_Validate".equals(action.getActionId())) {
        toggleValidateActions.add(action);
      }
    }
    return toggleValidateActions;
  }

  /**
   * Enable or disable the provided scenario.
   *
   * @param scenario The scenario to enable/disable.
   */
  private void toggleScenario(BaseScenario scenario) {
    // Current stored scenarios
    ValidationScenarioManager scenarioManager = ValidationScenarioManager.getInstance();
    URL editorLocation = getEditorLocation();
    List<BaseScenario> storedScenarios = scenarioManager.getStoredScenarios(
        editorLocation,
        true);
    // Membership is decided by equals. The scenario is removed if present and appended if not, and
    // the whole stored list is then rewritten for this location.
    if (storedScenarios == null) {
      storedScenarios = new ArrayList<>();
    }

    // Search for the scenario
    if (storedScenarios.contains(scenario)) {
      // disable scenario
      storedScenarios.remove(scenario);
    } else {
      // Enable scenario
      storedScenarios.add(scenario);
    }

    // Refresh scenarios
    scenarioManager.clearScenarios(editorLocation);
    scenarioManager.setScenarios(
        editorLocation,
        storedScenarios);

    // An empty selection is still stored, clearing the location's scenarios, but nothing is run.
    if(storedScenarios.isEmpty()) {
      // Cannot run empty scenario set
      return;
    }

    try {
      // Runs the remaining scenarios by name. A missing scenario or a validation already in
      // progress is only logged at debug level.
      runValidationScenarios(storedScenarios.stream().map(scen -> scen.getName()).
          toArray(size -> new String[size]));
    } catch (ValidationScenarioNotFoundException | OperationInProgressException e) {
      if (logger.isDebugEnabled()) {
        logger.debug(String.valueOf(e));
      }
    }
  }

  /**
   * Update validation tooltip for validation with scenarios action.
   */
  protected final void updateValidationTooltip() {
    if (validateCachedAction != null) {
      // The tooltip is computed on the calling thread and applied later. If it is null, the plain
      // "Validate" text is used instead.
      final String tooltip = ValidationStatusMessages.getValidationTooltip(getEditorLocation(), this);
      ClipboardUtil.invokeLater(new Runnable() {
        @Override
        public void run() {
          String tip = messages.getString("Validate");
          if (tooltip != null) {
            tip = tooltip;
          }
          validateCachedAction.setTooltipText(tip);

          if (logger.isDebugEnabled()) {
            // Passwords are filtered out of the location before it is logged.
            logger.debug("New tooltip: " + URLUtil.filterPasswords(String.valueOf(getEditorLocation())) + " " + tip);
          }
        }
      });
    }
  }

  /**
   * Returns true if this page requires a Reset and Validate action.
   *
   * @return true if this page requires a Reset and Validate action.
   */
  protected boolean addResetCacheAndValidate() {
    return true;
  }

  /**
   * Returns <code>true</code> if this page supports the validate document action.
   *
   * @return <code>true</code>
   */
  protected boolean addValidate() {
    return true;
  }

  /**
   * Returns true if this page requires a Validate options action.
   *
   * @return <code>true</code> if this page requires a Validate options action.
   */
  protected boolean addValidateOptions() {
    return true;
  }

  /**
   * Returns true if this page requires a configure validation scenario action.
   *
   * @return <code>true</code> if this page requires a configure validation scenario action.
   */
  protected boolean addConfigureValidationAction() {
    return true;
  }

  /**
   * Returns true if this page requires a list of validation scenarios action.
   *
   * @return <code>true</code> if this page requires a list of validation scenarios action.
   */
  protected boolean addValidationScenarios() {
    return true;
  }

  /**
   * Get the error scanner for the current editor.
   *
   * @return The error scanner.
   */
  @Override
  public ErrorScanner getErrorScanner(){
    // Uses the key "null", so it shares a cached scanner with any other call that passes no
    // external schemas.
    return getErrorScanner(null, null, null);
  }

  /**
   * Get the error scanner for the current editor.
   *
   * @param mappedSchemas The mapped schemas.
   * @param customError Custom defined error.
   * @param externalSchemas External schemas.
   *
   * @return The error scanner.
   */
  @Override
  public ErrorScanner getErrorScanner(SchemaDescriptor[] mappedSchemas, String customError, String[] externalSchemas) {
    // The cached scanner is keyed only by the external schemas. For example, {"a.xsd", "b.xsd"}
    // gives "[a.xsd, b.xsd]" and a null array gives "null". mappedSchemas and customError affect
    // neither the key nor the scanner.
    String newKey = Arrays.toString(externalSchemas);
    if (errorScanner == null ||
        ValidationStatusMessages.needsRescan(newKey, lastScannerKey)) {
      errorScanner = ErrorScannerFactory.createScannerForMimeType(
          getContentType(),
          getFileExtension(),
          externalSchemas);
      lastScannerKey = newKey;
    }
    return errorScanner;
  }

  /**
   * Mark validation in progress on the current page.
   */
  @Override
  public void markValidationInProgress() {
    ((ValidationPage)getCurrentPage()).markValidationInProgress();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#pageEdited(ro.dalvetec.exml.editor.EditorPage, boolean, int, int)
   */
  @Override
  public void pageEdited(EditorPage pageEdited, boolean docChanged, int startOffset, int endOffset) {
    super.pageEdited(pageEdited, docChanged, startOffset, endOffset);
    //check for syntax errors
    checkForErrors();
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#changePage(java.lang.String, boolean, boolean)
   */
  @Override
  public void changePage(String pageID, boolean forceSync, boolean focusOnPage) {
    // The old page ID is read before super.changePage replaces it. Ranges are cleared and a check
    // requested only when the page really changed.
    String oldPageID = getCurrentPageID();
    super.changePage(pageID, forceSync, focusOnPage);
    //clear errors range when the page is changed
    ValidationPage validationPage = (ValidationPage)getCurrentPage();
    if(validationPage != null && !Equaler.verifyEquals(pageID, oldPageID)){
      validationPage.clearErrorsList(RangeType.VALIDATION);
      //force also a as-you-type validation
      checkForErrors();
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#readDocument(java.io.Reader, java.net.URL, boolean)
   */
  @Override
  public void readDocument(Reader reader, URL originalURL, boolean closeReader) throws IOException {
    super.readDocument(reader, originalURL, closeReader);
    checkForErrors();
  }

  /**
   * Schedule a validation task
   */
  protected void scheduleValidationTask() {
    // Only these page IDs schedule as-you-type validation. Without a validator, built only in
    // initFrame, this does nothing.
    if(("Text".equals(getCurrentPageID()) ||
        "Author".equals(getCurrentPageID()) ||
        "DITA_Maps_Manager".equals(getCurrentPageID()) ||
        "Design".equals(getCurrentPageID())) && asYouTypeValidator != null){
      asYouTypeValidator.schedule();
    }
  }

  /**
   * Prompts for saving a new or modified document before validation.
   */
  @Override
  public void checkForModifiedFile() {
    //Does the user need to be prompted for saving?
    boolean needsPromptForSave = isNewDocument() || getModifiedStatus() == 1;

    //Check if Document is modified before validation action.
    if (needsPromptForSave && (
        Options.getInstance().getBooleanProperty("save.all.before.transformation.or.validation")
        ||
        ErrorDisplay.showOptionDialog(
            messages.getString("This_operation_requires_saving") + ".\n "
            + messages.getString("Do_you_want_to_save"),
            messages.getString("Save"),
            JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)) {
      try{
        saveDocument();
      } catch (IOException e1) {
        ErrorDisplay.showErrorMessage(
            messages.getString("Could_not_save_because") + ": " + e1.getMessage() +
            "\n" + messages.getString("Converting_original_document") + ".",
            JOptionPane.WARNING_MESSAGE);
        logger.error(String.valueOf(e1), e1);
      } catch (EditorException e) {
        if (logger.isDebugEnabled()) {
          logger.debug(String.valueOf(e), e);
        }
      }
    }
  }

  /**
   * @return <code>null</code>, there is no external schema chooser dialog.
   */
  @Override
  public AssociateSchemaDialog getExternalSchemaChooserDialog() {
    return null;
  }

  /**
   * Notify manager that something happened to the document and it should be checked for
   * errors.
   */
  @Override
  public void checkForErrors() {
    // The skip consumes exactly one call, even when the editor is not selected. A pending check
    // from an earlier call is left as it was.
    if (skipFirstValidation) {
      skipFirstValidation = false;
    } else {
      // An unselected editor schedules nothing. The flag makes editorSelected repeat the check
      // once this editor becomes current.
      if (isCurrentSelected()) {
        scheduleValidationTask();
        pendingTooltipCheck = false;
      } else {
        pendingTooltipCheck = true;
      }
    }
  }

  /**
   * Prompt if we should save the file before external validation.
   *
   * @param validationEngine - the validation engine
   * @param allowCancel - not used
   *
   * @return true if the file was saved, false otherwise
   */
  @Override
  public boolean saveBeforeExternalValidation(String validationEngine, boolean allowCancel) {
    int r = ErrorDisplay.showOptionDialog("[" + validationEngine + "] "
        + messages.getString("This_operation_requires_saving") + ".\n"
        + messages.getString("Save") + " " + getEditorLocation() + "?",
        messages.getString("Save"),
        JOptionPane.YES_NO_OPTION);
    // Any answer other than Yes returns false without saving.
    if (r == JOptionPane.YES_OPTION) {
      // The save-time error check and the save progress are turned off only for this save. The
      // finally block restores the option's earlier value and re-enables progress, even when
      // saving fails.
      boolean errorOnSaveOption = Options.getInstance().getBooleanProperty("editor.check.errors.on.save");
      try {
        //Disable check for errors on save when we save before transformation
        Options.getInstance().setBooleanProperty("editor.check.errors.on.save", false);
        setUseProgressOnSave(false);
        saveDocument();
        return true;
      } catch (IOException e1) {
        SaveErrorReporter.reportError(e1);
        return false;
      } catch (EditorException e) {
        logger.debug(e.getMessage(), e);
        return false;
      } finally {
        setUseProgressOnSave(true);
        //restore the option after transformation
        Options.getInstance().setBooleanProperty("editor.check.errors.on.save", errorOnSaveOption);
      }
    }
    return false;
  }

  /**
   * Does nothing by default.
   *
   * @param dpi The uri and line.
   */
  @Override
  public void customizeDPI(DocumentPositionedInfo dpi) {
  }

  /**
   * @return The default validation engine.
   */
  @Override
  public String getDefaultValidationEngine() {
    return null;
  }

  /**
   * Refresh view
   */
  @Override
  public void refresh() {
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#setLoadedURL(java.net.URL)
   */
  @Override
  public void setLoadedURL(URL loadedURL) {
    // The old location must be non-null, and the comparison is by string form. Scenarios are read
    // under the old URL before super.setLoadedURL moves the editor to the new one.
    boolean hasURLChanged = getEditorLocation() != null && !getSystemId().equals(String.valueOf(loadedURL));
    boolean isNew = isNewDocument();
    URL oldURL = getEditorLocation();
    List<BaseScenario> scenarios = null;
    if (hasURLChanged) {
      scenarios = ValidationScenarioManager.getInstance().getScenarios(getEditorLocation(), null, false);
    }
    super.setLoadedURL(loadedURL);
    if (scenarios != null) {
      if (hasURLChanged) {
        // A document never saved before drops its entry under the old location. A saved document
        // keeps it, and the same scenarios are also stored under the new location.
        if (isNew) {
          ValidationScenarioManager.getInstance().clearScenarios(oldURL);
        }
        ValidationScenarioManager.getInstance().setScenarios(getEditorLocation(), scenarios);
      }
    }
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#close(boolean)
   */
  @Override
  public boolean close(boolean askForSave) {
    // Both values are taken before super.close, while they still describe the document being
    // closed.
    boolean isNew = isNewDocument();
    URL url = getEditorLocation();

    boolean close = super.close(askForSave);

    // The listener stays registered if closing is cancelled. Scenarios stored for a never-saved
    // document's location are removed only when it really closes.
    if (close) {
      ValidationScenarioManager.getInstance().removeListener(documentListener);
      if (isNew) {
        ValidationScenarioManager.getInstance().clearScenarios(url);
      }
    }

    return close;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationEditor#addValidationProblemsFilter(ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter)
   */
  @Override
  public void addValidationProblemsFilter(ValidationProblemsFilter problemFilter) {
    getValidationAssistant().addProblemsFilter(problemFilter);
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationEditor#removeValidationProblemsFilter(ro.dalvetec.exml.workspace.api.editor.validation.ValidationProblemsFilter)
   */
  @Override
  public void removeValidationProblemsFilter(ValidationProblemsFilter problemFilter) {
    getValidationAssistant().removeProblemsFilter(problemFilter);
  }

  /**
   * @see ro.dalvetec.exml.editor.EditorPageHost#editorSelected(boolean, boolean)
   */
  @Override
  public void editorSelected(boolean selected, boolean pagesChanged) {
    super.editorSelected(selected, pagesChanged);
    // Runs the check deferred by checkForErrors while this editor was not selected.
    if (isCurrentSelected() && pendingTooltipCheck) {
      checkForErrors();
    }
  }

  /**
   * Skip the next automatic validation request.
   */
  public void skipFirstAutomaticValidation() {
    skipFirstValidation = true;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ValidationEditor#runValidationScenarios(java.lang.String[])
   */
  public Thread runValidationScenarios(String[] scenarioNames) throws ValidationScenarioNotFoundException, OperationInProgressException {
    Thread scenarioThread = null;
    try {
      // MissingScenarioException becomes ValidationScenarioNotFoundException with the scenario
      // name. ValidationException2 becomes OperationInProgressException with its message.
      scenarioThread = ScenarioResolver.startValidation(this, scenarioNames);
    } catch (MissingScenarioException e) {
      throw new ValidationScenarioNotFoundException(e.getScenarioName());
    } catch (ValidationException2 e) {
      throw new OperationInProgressException(e.getMessage());
    }
    return scenarioThread;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ScanStatusListener#checkRequestToStop()
   */
  @Override
  public boolean checkRequestToStop() {
    // A pending request from requestStop is moved into the shared flag the first time it is
    // checked, and then cleared. From then on every check returns true until scanStarted or
    // clearRequestToStopStatus resets the flag.
    boolean stopRequest = stopRequested[0];
    if (stopRequestPending) {
      stopRequest = true;
      stopRequestPending = false;
      stopRequested[0] = true;
    }
    return stopRequest;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ScanStatusListener#clearRequestToStopStatus()
   */
  @Override
  public void clearRequestToStopStatus() {
    stopRequested[0] = false;
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ScanStatusListener#scanStarted()
   */
  @Override
  public void scanStarted() {
    // Resets a stop left over from the previous scan so it cannot abort this one. A pending
    // request from requestStop is not cleared here, so it still applies at the first check.
    stopRequested[0] = false;
    showScanStatus(messages.getString("Validate"));
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ScanStatusListener#scanningStatusChanged(java.lang.String)
   */
  @Override
  public void scanningStatusChanged(String status) {
    StringBuilder statusBuilder = new StringBuilder();
    statusBuilder.append(messages.getString("Validate"));
    statusBuilder.append(" - ");
    statusBuilder.append(status);
    showScanStatus(statusBuilder.toString());
  }

  /**
   * Show the scan status.
   *
   * @param status The status.
   */
  private void showScanStatus(String status) {
    // The one-element array itself is passed, not its current value. Whatever holds it sees later
    // changes made by checkRequestToStop, scanStarted and clearRequestToStopStatus.
    StatusUtil.setStatusMessage(this, status, stopRequested);
  }

  /**
   * @see ro.dalvetec.exml.editor.validate.ScanStatusListener#scanEnded()
   */
  @Override
  public void scanEnded() {
  }

  /**
   * Request to stop.
   */
  void requestStop() {
    // Takes effect only at the next checkRequestToStop call, not immediately.
    stopRequestPending = true;
  }

  /**
   * @return The keyscope context aware.
   */
  @Override
  public KeyScopeContextAware getKeyScopeContextProviderManager() {
    EditorPage currentPage = getCurrentPage();
    // Null when the current page cannot provide key scope context.
    if (currentPage instanceof KeyScopeContextAware) {
      return (KeyScopeContextAware) currentPage;
    }
    return null;
  }

}
