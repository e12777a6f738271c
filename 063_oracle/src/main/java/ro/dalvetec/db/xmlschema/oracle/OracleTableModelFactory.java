package ro.dalvetec.db.xmlschema.oracle;

import ro.dalvetec.db.model.ContainerNode;
import ro.dalvetec.db.model.TableFactory;
import ro.dalvetec.db.model.TableNode;

/**
 * OracleTableModelFactory factory.
 */
public class OracleTableModelFactory extends TableFactory {

  /**
   * Constructor.
   *
   * @param parent      The parent node.
   * @param description Object description.
   * @param tableType   Table type.
   */
  public OracleTableModelFactory(ContainerNode parent, String description, String tableType) {
    // Each table this factory builds is an OracleTableModel.
    super(parent, description, tableType);
  }

  /**
   * Creates the table model associated with the factory.
   *
   * @param parent     The parent folder.
   * @param tableName  The table name.
   * @param schemaName The table schema.
   * @param description Description of the object.
   * @param tableType Original table type.
   * @return The OracleTableModel.
   */
  protected TableNode createTable(ContainerNode parent, String tableName,
      String schemaName, String description, String tableType) {
    return new OracleTableModel(parent, tableName, schemaName, description, tableType);
  }
}
