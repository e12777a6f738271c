package ro.dalvetec.exml.editor.results;

import java.util.List;

import ro.dalvetec.exml.editor.EditorListener;
import ro.dalvetec.exml.editor.OperationResultsModel;
import ro.dalvetec.exml.editor.XPathResultsModel;

@SuppressWarnings("serial")
public class XPathResultsView extends ResultsView {
  /**
   * Model.
   */
  private final XPathResultsModel xpathModel;
  
  /**
   * Constructor.
   * The id identifies this view, is a good practice to include the class of the created view
   * and the row/col to identify the docking view position in the screen.
   * 
   * 
   * @param id The identifier of this view, useful to separate different docking views.
   * @param columnOrder Column order
   * @param resultsModel Results model
   * @param resultsListener Results listener
   */
  public XPathResultsView(String id, List columnOrder, ro.dalvetec.exml.editor.model.ResultsDataModel resultsModel, 
      EditorListener resultsListener, XPathResultsModel xpathModel) {
    super(id, columnOrder, resultsModel, resultsListener);
    this.xpathModel = xpathModel;
   
  }
  
  /**
   * @see ResultsView#getOperationModel()
   */
  @Override
  public OperationResultsModel getOperationModel(){
    return xpathModel;
  }
  
  /*
   * @see ResultsView#getDefaultColumns()
   */
  @Override
  protected ResultsColumn[] getDefaultColumns(){
    // Default columns from left to right, with the XPath location right after the description.
    return new ResultsColumn[]{
        ResultsColumn.COLUMN_DESCRIPTION,
        ResultsColumn.COLUMN_XPATH_LOCATION,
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
    // Changing this key stops lookups of any column layout stored under the previous key.
    return "results.xpath.results.column.model.info.v14.0.4";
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
    // Option key for highlighting all XPath results. It differs from the find view's key, so the
    // two settings are independent.
    return "highlight.all.xpath.results";
  }
}
