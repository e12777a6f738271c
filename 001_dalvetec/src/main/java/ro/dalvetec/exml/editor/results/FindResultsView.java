/*
 * Results view for find-in-files operations. It overrides the ResultsView hooks to supply the find
 * model as its operation model, a fixed default column order, its own column-model key and
 * highlight key, and description as the default column.
 */
package ro.dalvetec.exml.editor.results;

import java.util.List;

import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.FindResultsModel;
import ro.dalvetec.exml.editor.OperationResultsModel;

/**
 * Results for find in files operations
 * 
 */
@SuppressWarnings("serial")
public class FindResultsView extends ResultsView {
  /**
   * Model.
   */
  private final FindResultsModel findModel;
  
  /**
   * Constructor.
   * 
   * @param columnOrder Column order
   * @param resultsModel Results model
   * @param resultsListener Results listener
   * @param findModel 
   */
  public FindResultsView(
      String id,
      List columnOrder, 
      ro.dalvetec.exml.editor.model.ResultsDataModel resultsModel, 
      EditorListener resultsListener, 
      FindResultsModel findModel) {
    // findModel is assigned only after the super constructor returns. Any call to
    // getOperationModel made during that constructor would therefore return null.
    super(id,columnOrder, resultsModel, resultsListener);
    this.findModel = findModel;
  }
  
  /**
   * @see ResultsView#getOperationModel()
   */
  @Override
  public OperationResultsModel getOperationModel(){
    return findModel;
  }
  
  /*
   * @see ResultsView#getDefaultColumns()
   */
  @Override
  protected ResultsColumn[] getDefaultColumns(){
    // A new array is built on each call, so a caller that changes it cannot alter the defaults.
    // Unlike the XPath view, this order has no XPath location column.
    return new ResultsColumn[]{
        ResultsColumn.COLUMN_DESCRIPTION,
        ResultsColumn.COLUMN_RESOURCE,			  
		ResultsColumn.COLUMN_SYSTEMID,
        ResultsColumn.COLUMN_LOCATION
    };
  }
  
  /*
   * @see ResultsView#getColumnModelInfoKey()
   */
  @Override
  protected String getColumnModelInfoKey(){
    // This key differs from the keys of the validation and XPath views, so each view's
    // column-model info is kept separate.
    return "results.find.files.table.column.model.info.v14.0.2";
  }
  
  
  /*
   * @see ResultsView#getDefaultColumn()
   */
  @Override
  protected ResultsColumn getDefaultColumn(){
    return ResultsColumn.COLUMN_DESCRIPTION;
  }
  

  /*
   * @see ResultsView#getHighlightKey()
   */
  @Override
  protected String getHighlightKey() {
	// This option key is separate from the XPath view's "highlight.all.xpath.results", so each
	// view's highlight setting is read on its own.
	return "highlight.all.find.results";
  }
  
}
