package ro.dalvetec.exml.editor.results;

import java.util.Arrays;
import java.util.List;

import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.editor.results.actions.ApplyAllQuickFixesAction;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.validate.ValidationProblemDPI;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.TextHandler;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * Displays the current problems in the document.
 * 
 */
public class ValidationResultsView extends ResultsView {
  /**
   * Action used to ignore the selected problem in the current document
   */
  private final IgnoreAction ignoreProblemAction = new IgnoreAction(
      this, 
      Icons.getIcon("/images/IgnoreQuickFix16.png"),
      1,
      TRANSLATOR.getString("Ignore_this_problem_in_this_document"));

  /**
   * Action used to ignore the type of the selected problem in the current document
   */
  private final IgnoreAction ignoreProblemTypeInDocumentAction = new IgnoreAction(
      this, 
      Icons.getIcon("/images/IgnoreQuickFix16.png"),
      2,
      TRANSLATOR.getString("Ignore_this_type_of_problem_in_this_document"));

  /**
   * Action used to ignore the type of the selected problem in all documents
   */
  private final IgnoreAction ignoreProblemTypeInAllDocumentsAction = new IgnoreAction(
      this, 
      Icons.getIcon("/images/IgnoreQuickFix16.png"),
      3,
      TRANSLATOR.getString("Ignore_this_type_of_problem_in_all_documents"));

  /**
   * Action used to ignore the selected problems
   */
  private final IgnoreAction ignoreSelectedProblemsAction = new IgnoreAction(
      this,
      Icons.getIcon("/images/IgnoreQuickFix16.png"),
      1,
      TRANSLATOR.getString("Ignore_selected_problems"));


  /**
   * Action used to ignore the types of the selected problems in the current document
   */
  private final IgnoreAction ignoreSelectedTypesInDocumentAction = new IgnoreAction(
      this, 
      Icons.getIcon("/images/IgnoreQuickFix16.png"),
      2,
      TRANSLATOR.getString("Ignore_selected_problem_types_in_this_document"));

  /**
   * Action used to ignore the types of the selected problems in all documents
   */
  private final IgnoreAction ignoreSelectedTypesInAllDocumentsAction = new IgnoreAction(
      this, 
      Icons.getIcon("/images/IgnoreQuickFix16.png"),
      3,
      TRANSLATOR.getString("Ignore_selected_problem_types_in_all_documents"));


  /**
   * Action used to unignore a problem.
   */
  private final UnignoreAction unignoreAction = new UnignoreAction(
      this, 
      Icons.getIcon("/images/UnignoreQuickFix16.png"),
      TRANSLATOR.getString("Remove_from_ignored_problems_list"));

  /**
   * Apply all quick fixes on the selected problem
   */
  private final ApplyAllQuickFixesAction quickFixAction;
  
  /**
   * The validation results model which is used to obtain the results
   */
  private final ProblemsView validationModel;

  /**
   * Menu used to set the ignore scenario for the selected problem
   */
  private ScenarioPropertySource ignoreMenu;
  
  /**
   * If ignore actions enabled or not
   */
  private boolean ignoreEnabled = true;
  
  /**
   * @see ResultsView#getOperationModel()
   */
  @Override
  public ProblemsView getOperationModel() {
    return validationModel;
  }


  /**
   * Constructor
   * 
   * @param id The identifier of this view, useful to separate different docking views.
   * @param columnOrder
   * @param resultsModel
   */
public ValidationResultsView(String id, List columnOrder, ro.dalvetec.exml.editor.model.ResultsDataModel resultsModel, 
    EditorListener resultsListener, ProblemsView problemsChecker) {
    super(id, columnOrder, resultsModel, resultsListener);
    this.validationModel = problemsChecker;
    // This must run after the super call. The cast inside needs columnModel to be a
    // ValidationResultsColumnModel, which createColumnModel returns.
    setIgnoreEnabled(false);
    quickFixAction = new ApplyAllQuickFixesAction(this);
  }
  
  /**
   * Get the ignore menu
   * 
   * @return The ignore menu.
   */
  private ScenarioPropertySource getIgnoreMenu(){
    // Created on first use and then reused, so the popup and the context menu share one instance.
    if (ignoreMenu == null){
      ignoreMenu = new ScenarioPropertySource(this);
    }
    
    return ignoreMenu;
  }
  

  /*
   * @see ResultsView#getDefaultColumn()
   */
  @Override
  protected ResultsColumn getDefaultColumn(){
    return ResultsColumn.COLUMN_DESCRIPTION;
  }
  
  
  /*
   * @see ResultsView#createColumnModel(ResultsColumn[])
   */
  @Override
  protected ResultsColumnModel createColumnModel(
      ResultsColumn[] columnOrder){
    return new ValidationResultsColumnModel(
    		columnOrder
    );
  }


  /*
   * @see ResultsView#getColumnModelInfoKey()
   */
  @Override
  protected String getColumnModelInfoKey(){
    // Changing this key stops lookups of any column layout stored under the previous key.
    return "results.validation.results.column.model.info.v14.0.2";
  }
  
  /*
   * @see ResultsView#createPopupMenu()
   */
  @Override
  public TextHandler createPopupMenu(){
    TextHandler popup = super.createPopupMenu();

    popup.appendSeparator();
    
    // Add the error code toggle action
    popup.appendItem(ErrorCodeToggleAction.getInstance(resultsTable));
    
    // The ignore submenu is offered only when ignoring problems is enabled in the options.
    if (Options.getInstance().getBooleanProperty("Validation.ignore.problems.support.enabled")) {
      popup.appendItem(getIgnoreMenu());
    }
    
    
    return popup;
  }
  
  

  /*
   * @see ResultsView#setShowErrorCode(boolean)
   */
  @Override
  public void setShowErrorCode(boolean show){
    // The second argument reads the option that ErrorCodeToggleAction flips.
    super.updateDescriptionColumns(
        show, 
        Options.getInstance().getBooleanProperty("results.description.error.code.included"));
  }
  
  
  /**
   * Checks if all the messages are ignored;
   * 
   * @param messages An array of messages.
   * @return <code>true</code> if all the messages are ignored.
   */
  private boolean allIgnored(DocumentPositionedInfo[] messages){
    // A message without an error key, or one that is not a ValidationProblemDPI, counts as not
    // ignored. An empty array returns true, because allMatch is true on an empty stream.
    return Arrays.stream(messages)
    .allMatch(dpi -> (dpi.getErrorKey() != null) && 
                     (dpi instanceof ValidationProblemDPI) &&
                     ((ValidationProblemDPI)dpi).isIgnored());
  }
  
  /**
   * Checks if all messages are not ignored.
   * 
   * @param messages  An array of messages.
   * 
   * @return <code>true</code> if all the messages are not ignored.
   */
  private boolean allNotIgnored(DocumentPositionedInfo[] messages){
    // This is also true for an empty array, but fillPopupMenu checks allIgnored first, so an empty
    // selection never reaches this branch.
    return Arrays.stream(messages)
        .allMatch(dpi -> (dpi instanceof ValidationProblemDPI) &&
                         (dpi.getErrorKey() != null) && 
                         !((ValidationProblemDPI)dpi).isIgnored());
  }
  
  
  /**
   * If it is enabled the support for ignoring problems.
   * 
   * @param ignoreEnabled <code>true</code> if should be shown.
   */
  @Override
  public void setIgnoreEnabled(boolean ignoreEnabled) {
    this.ignoreEnabled = ignoreEnabled;
    // Throws ClassCastException if the column model is of any other type.
    ValidationResultsColumnModel columnModel = (ValidationResultsColumnModel) this.columnModel;
    columnModel.setIgnoreEnabled(ignoreEnabled);
  }

  
  /*
   * @see ResultsView#isIgnoreEnabled()
   */
  @Override
  public boolean isIgnoreEnabled(){
    return this.ignoreEnabled;
  }


  /*
   * @see ResultsView#toText(java.lang.Object)
   */
  @Override
  protected String toText(Object obj){
    DocumentPositionedInfo dpi = (DocumentPositionedInfo)obj;

    // Severity is included only while the severity column is present, since getColumnIndex returns
    // -1 for an absent column. The HTML and XML exports use the same flags.
    return dpi.asText(
        this.columnModel.getColumnIndex(ResultsColumn.COLUMN_SEVERITY) != -1,
        true, 
        true, 
        true, 
        true, 
        true,
        true
        );
  }

  
  /*
   * @see ResultsView#toHtml(java.lang.Object)
   */
  @Override
  protected String toHtml(Object obj){
    DocumentPositionedInfo dpi = (DocumentPositionedInfo)obj;

    return dpi.asHTML(
        this.columnModel.getColumnIndex(ResultsColumn.COLUMN_SEVERITY) != -1,
        true, 
        true, 
        true, 
        true, 
        true, 
        true
        );
  }


  /*
   * @see ResultsView#toXml(java.lang.Object)
   */
  @Override
  protected String toXml(Object obj){
    DocumentPositionedInfo dpi = (DocumentPositionedInfo)obj;

    return dpi.asXML(
        this.columnModel.getColumnIndex(ResultsColumn.COLUMN_SEVERITY) != -1,
        true, 
        true, 
        true, 
        true, 
        true, 
        true
        );
  }

  
  /*
   * @see ResultsView#fillPopupMenu(PopupMenu)
   */
  @Override
  protected void fillPopupMenu(PopupMenu toFill) {
    if (Options.getInstance().getBooleanProperty("Validation.ignore.problems.support.enabled")){
      DocumentPositionedInfo[] selected = this.getSelectedResults();

      // A mixed selection, with some problems ignored and some not, matches neither branch and
      // gets no ignore actions.
      if (this.allIgnored(selected)){
        toFill.add(this.unignoreAction);
        toFill.add(this.getIgnoreMenu());
        toFill.addSeparator();
      } else if (this.allNotIgnored(selected)){
        // One problem gets the singular labels and several get the plural ones. Each pair shares a
        // scope code: 1 for the problem, 2 for its type in this document, 3 for its type in all
        // documents.
        boolean singleProblem = (selected.length == 1);
        toFill.add(singleProblem ? this.ignoreProblemAction : this.ignoreSelectedProblemsAction);
        toFill.add(singleProblem ? this.ignoreProblemTypeInDocumentAction : this.ignoreSelectedTypesInDocumentAction);
        toFill.add(singleProblem ? this.ignoreProblemTypeInAllDocumentsAction : this.ignoreSelectedTypesInAllDocumentsAction);
        toFill.add(this.getIgnoreMenu());
        toFill.addSeparator();
      }

    }

    // The quick fix item appears only when enabled, but the trailing separator is always added.
    if (this.quickFixAction.isEnabled()){
      toFill.add(quickFixAction);
    }    
    
    toFill.addSeparator();
  }


  /*
   * @see ResultsView#getAdditionalActions()
   */
  @Override
  protected List<ToolbarAction> getAdditionalActions(){
    // Adds to the list returned by the superclass, so that list must be mutable.
    List additional = super.getAdditionalActions();

    additional.add(this.extraToolbarAction);

    return additional;
  }
  
  
}
