package ro.dalvetec.ui.table.group.actions;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ActionConstants;
import ro.dalvetec.ui.application.action.ToggleAction;
import ro.dalvetec.ui.table.group.ColumnGroupingModel;

/**
 * Groups rows from the table by a column.
 */
public class GroupByColumnAction  extends ToggleAction {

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
	 * Constructs a GroupByColumnAction action.
	 * 
	 * @param grouping   The grouping model. 
	 * @param columnIndex The index of the column.
	 * @param colummnName The name of the column.
	 */
	public GroupByColumnAction(ColumnGroupingModel grouping, int columnIndex, String colummnName) {
	  // The label is the translated column name, while columnName keeps the untranslated key
	  // passed in.
	  super(translator.getString(colummnName));
	  this.columnIndex = columnIndex;
	  this.grouping = grouping;
	  this.columnName = colummnName;
	  // The translated "Group_by_quoted_argument" pattern gets the translated column name as its
	  // only argument.
	  setDescription(MessageFormat.format(translator.getString("Group_by_quoted_argument"), translator.getString(colummnName)));
    setMenuItemType(ActionConstants.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
    // Initialize selected status.
    setSelected(isGrouped());
	}

  /**
   * Toggles from the model's state, not the check box state. The outcome therefore follows the
   * model even if the check mark is stale; call updateSelected afterwards to resync it.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Invert the state
    if(!grouping.isGroupedBy(columnIndex)) {
      grouping.groupBy(columnIndex);
    } else {
      grouping.ungroup(columnIndex);
    }
  }

	/**
	 * Tells if the column is grouped.
	 * 
	 * @return <code>true</code> if is grouped.
	 */
  public boolean isGrouped(){
    return grouping.isGroupedBy(columnIndex); 
  }
  
  /**
   * Updates the selected state of the action.
   */
  public void updateSelected() {
    setSelected(isGrouped());
  }

	/**
	 * Returns the column name.
	 * 
	 * @return The column name.
	 */
	public String getColumnName() {
		return columnName;
	}
  
}
