package ro.dalvetec.db.nxd;

/**
 * An XML schema registered in a database (an XML schema collection of SQL Server, an XML schema
 * object of DB2's repository): its id, the relational schema that owns it, its name, its target
 * namespace and its location.
 */
public class XmlSchemaInfo {

  /** The id of the schema in the database. */
  private final String id;

  /** The relational schema that owns it. */
  private final String owner;

  /** The name of the schema. */
  private final String name;

  /** The target namespace, may be <code>null</code>. */
  private final String targetNamespace;

  /** The location the schema was registered with, may be <code>null</code>. */
  private final String schemaLocation;

  /**
   * Constructor.
   *
   * @param id The id of the schema in the database.
   * @param owner The relational schema that owns it.
   * @param name The name of the schema.
   * @param targetNamespace The target namespace, may be <code>null</code>.
   * @param schemaLocation The location the schema was registered with, may be <code>null</code>.
   */
  public XmlSchemaInfo(String id, String owner, String name, String targetNamespace, String schemaLocation) {
    this.id = id;
    this.owner = owner;
    this.name = name;
    this.targetNamespace = targetNamespace;
    this.schemaLocation = schemaLocation;
  }

  /**
   * @return The id of the schema in the database.
   */
  public String getId() {
    return id;
  }

  /**
   * @return The relational schema that owns it.
   */
  public String getOwner() {
    return owner;
  }

  /**
   * @return The name of the schema.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The target namespace, may be <code>null</code>.
   */
  public String getTargetNamespace() {
    return targetNamespace;
  }

  /**
   * @return The location the schema was registered with, may be <code>null</code>.
   */
  public String getSchemaLocation() {
    return schemaLocation;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return owner + "." + name;
  }
}
