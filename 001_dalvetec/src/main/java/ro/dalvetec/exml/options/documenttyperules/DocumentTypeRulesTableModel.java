package ro.dalvetec.exml.options.documenttyperules;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.persistance.DocumentTypeRulePO;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.xml.XmlAttributeFormatter;

/**
 * Table model for document type rules.
 */
public class DocumentTypeRulesTableModel extends AbstractTableModel {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(DocumentTypeRulesTableModel.class.getName());
  /**
   * Translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  
  /**
   * Column indices also fix the display order. COLUMN_COUNT must stay one past the last index, or
   * columns are hidden or reach the warning branch.
   */
  private static final int NAMESPACE_COLUMN = 0;
  private static final int ROOT_ELEMENT_COLUMN = 1;
  private static final int FILE_NAME_COLUMN = 2;
  private static final int PUBLIC_ID_COLUMN = 3;
  private static final int ATTRIBUTE_COLUMN = 4;
  private static final int JAVA_CLASS_COLUMN = 5;
  private static final int COLUMN_COUNT = 6;
  /**
   * List of Document type rules.
   */
  private List rules;
  
  /**
   * Constructor.
   */
  public DocumentTypeRulesTableModel() {
    super();
    // The list holds clones, so edits in the table never reach the caller's objects.
    rules = new ArrayList(1);
  }
  
  /**
   * Set new rules to edit.
   *
   * @param newRules The new rules to edit.
   */
  public void setRules(DocumentTypeRulePO[] newRules) {
    // The old rules are always dropped; a null array leaves the table empty.
    rules.clear();
    
    if (newRules != null) {
      for (int i = 0; i < newRules.length; i++) {
        // Each rule is cloned so later edits do not change the array that was passed in.
        rules.add(newRules[i].clone());
      }
    }
    
    fireTableDataChanged();
  }
  
  /**
   * Get rule.
   *
   * @param index The index of the rule in the list model.
   *
   * @return The rule.
   */
  public DocumentTypeRulePO getRule(int index) {
    return (DocumentTypeRulePO) rules.get(index);
  }
  
  /**
   * Add rule.
   *
   * @param rule The rule to add.
   */
  public void addRule(DocumentTypeRulePO rule) {
    // Appends at the end; the row count is the next free index.
    insertRule(rule, getRowCount());
  }

  /**
   * Insert rule.
   *
   * @param rule The rule to add.
   * @param indx The index where to insert the rule.
   */
  public void insertRule(DocumentTypeRulePO rule, int indx) {
    // The index must be between 0 and the row count, inclusive, or the list throws.
    rules.add(indx, rule);
    
    fireTableRowsInserted(indx, indx);
  }
  
  /**
   * Remove rule.
   *
   * @param rule The rule to remove.
   */
  public void removeRule(DocumentTypeRulePO rule) {
    // The lookup uses equals, so only the first equal rule is removed.
    int indx = rules.indexOf(rule);
    rules.remove(rule);
    
    fireTableRowsDeleted(indx, indx);
  }
  
  /**
   * Get the number of columns.
   *
   * @return 6.
   *
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return COLUMN_COUNT;
  }
  
  /**
   * Get the number of rows.
   *
   * @return The number of rows.
   *
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return rules.size();
  }
  
  /**
   * Get the value at a row/column location.
   *
   * @return The value at a row/column location.
   *
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    DocumentTypeRulePO rule = (DocumentTypeRulePO) rules.get(rowIndex);
    Object value = null;
    
    switch (columnIndex) {
      case NAMESPACE_COLUMN:
        value = rule.getNamespace();
        break;
      case ROOT_ELEMENT_COLUMN:
        value = rule.getRootElem();
        break;
      case FILE_NAME_COLUMN:
        value = rule.getFileName();
        break;
      case PUBLIC_ID_COLUMN:
        value = rule.getPublicID();
        break;
      case ATTRIBUTE_COLUMN:
        // The attribute name, namespace and value are shown together as one formatted string.
        value = XmlAttributeFormatter.format(rule.getAttributeLocalName(),
            rule.getAttributeNamespace(), rule.getAttributeValue());
        break;
      case JAVA_CLASS_COLUMN:
        value = rule.getJavaRuleClass();
        break;
      // An unknown column yields null after a warning.
      default: LOG.warn("Unknown table column value for column " + columnIndex);
        break;
    }
    
    return value;
  }
  
  /**
   * Get the column name.
   *
   * @return The column name.
   *
   * @see javax.swing.table.TableModel#getColumnName(int)
   */
  @Override
  public String getColumnName(int columnIndex) {
      String name = null;
      
      switch (columnIndex) {
        case NAMESPACE_COLUMN :
          name = translator.getString("Namespace");
          break;
        case ROOT_ELEMENT_COLUMN :
          name = translator.getString("Root_local_name");
          break;
        case FILE_NAME_COLUMN :
          name = translator.getString("File_name");
          break;
        case PUBLIC_ID_COLUMN :
          name = translator.getString("Public_id");
          break;
        case ATTRIBUTE_COLUMN :
          name = translator.getString("Attribute");
          break;
        case JAVA_CLASS_COLUMN :
          name = translator.getString("Java_class");
          break;
        default : LOG.warn("Unknown table column name for column index " + columnIndex);
          break;
      }
      
      return name;
    }
  
  /**
   * Returns always false.
   *
   * @return false.
   *
   * @see javax.swing.table.TableModel#isCellEditable(int, int)
   */
  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Read only. Changes go through setRules, insertRule and removeRule.
    return false;
  }
  
  /**
   * Returns always String.class.
   *
   * @return String.class.
   *
   * @see javax.swing.table.TableModel#getColumnClass(int)
   */
  @Override
  public Class getColumnClass(int columnIndex) {
    return String.class;
  }
  
  /**
   * Get the list of editing elements.
   *
   * @return The list of editing elements.
   */
  public DocumentTypeRulePO[] getRules() {
    // Returns the model's own rule objects, not clones, in row order.
    return (DocumentTypeRulePO[]) rules.toArray(new DocumentTypeRulePO[0]);
  }
  
  /**
   * @return the namespace column
   */
  public int getNamespaceColumn() {
    return NAMESPACE_COLUMN;
  }

  /**
   * @return the root element column.
   */
  public int getRootElementColumn() {
    return ROOT_ELEMENT_COLUMN;
  }

  /**
   * @return the file name column.
   */
  public int getFileNameColumn() {
    return FILE_NAME_COLUMN;
  }

  /**
   * @return the public id column.
   */
  public int getPublicIdColumn() {
    return PUBLIC_ID_COLUMN;
  }

  /**
   * @return the attribute column.
   */
  public int getAttributeColumn() {
    return ATTRIBUTE_COLUMN;
  }

  /**
   * @return the java class column.
   */
  public int getJavaClassColumn() {
    return JAVA_CLASS_COLUMN;
  }

  }
