package ro.dalvetec.ui.table.group.actions;

import java.awt.event.ActionEvent;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ActionConstants;
import ro.dalvetec.ui.application.action.ToggleAction;
import ro.dalvetec.ui.table.group.ColumnGroupingModel;

/**
 * Shows / hides a column.
 */
public class ShowColumnAction extends ToggleAction {
  
  /**
   * Translator for reporting / ui messages.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * Column index.
   */
  private int columnIndex;

  /**
   * Column name.
   */
  private String columnName;

  /**
   * The grouping model.
   */
  private ColumnGroupingModel grouping;

  /**
   * Constructs a ShowColumnAction action.
   * 
   * @param grouping The grouping model.
   * @param columnIndex The index of the column.
   * @param colummnName The name of the column.
   */
  public ShowColumnAction(ColumnGroupingModel grouping, int columnIndex, String colummnName) {
    // The label is the translated "Show" followed by the translated column name in double quotes;
    // columnName keeps the untranslated key.
    super(translator.getString("Show") + " \"" + translator.getString(colummnName) + "\"");
    this.columnIndex = columnIndex;
    this.grouping = grouping;
    this.columnName = colummnName;
    setMenuItemType(ActionConstants.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
    // Initialize selected status.
    setSelected(isColumnShown());
  }

  /**
   * Toggles from the model's hidden state, not from the check box. Call updateSelected afterwards
   * to bring the check mark back in line.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Invert the state
    if(isColumnShown()) {
      grouping.hideColumn(columnIndex);
    } else {
      grouping.showColumn(columnIndex);
    }
  }
  
  /**
   * Tells if the column is shown.
   * 
   * @return <code>true</code> if is shown.
   */
  public boolean isColumnShown(){
    // A column counts as shown whenever the model does not report it hidden.
    return !grouping.isColumnHidden(columnIndex);
  }

  /**
   * Return the column name.
   * 
   * @return The column name.
   */
  public String getColumnName() {
    return columnName;
  }

  /**
   * Updates the selected state of the action.
   */
  public void updateSelected() {
    setSelected(isColumnShown());
  }
  
}
