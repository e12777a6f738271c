package ro.dalvetec.exml.editor.results;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ActionConstants;
import ro.dalvetec.ui.application.action.ToggleAction;

/**
 * Toggle error code display action
 * 
 *
 */
@SuppressWarnings("serial")
public class ErrorCodeToggleAction extends ToggleAction {

  /**
   * Translator.
   */
  private static final Translator TRANSLATOR = I18nSupport.getTranslator();
  
  /**
   * The results.
   */
  private final ResultsTableBase table;

  /**
   * The action instance.
   */
  private static ErrorCodeToggleAction instance = null;
  
  /**
   * Constructor.
   * 
   * @param table The results table.
   */
  private ErrorCodeToggleAction(ResultsTableBase table) {
    // Set name.
    super(TRANSLATOR.getString("Include_problem_ID_in_description"));
    this.table = table;
    // Shown as a check box whose initial state mirrors the stored option.
    this.setMenuItemType(ActionConstants.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
    // Synchronize selected state.
    this.setSelected(
        Options.getInstance().getBooleanProperty("results.description.error.code.included"));
  }

  /**
   * Gets the shared action instance.
   * 
   * @param table The results table.
   * 
   * @return The instance.
   */
  protected static ErrorCodeToggleAction getInstance(ResultsTableBase table) {
    // Create the action instance, if needed.
    if (instance == null) {
      // One shared instance. The table from the first call is kept, and later table arguments are
      // ignored.
      instance = new ErrorCodeToggleAction(table);
    }
    return instance;
  }

  /*
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    // Flips the stored option, then fires a data change so description cells re-render with or
    // without the problem ID.
    Options options = Options.getInstance();
    options.setBooleanProperty(
        "results.description.error.code.included",
        !options.getBooleanProperty("results.description.error.code.included"));
    ((AbstractTableModel)table.getModel()).fireTableDataChanged();
  }
}
