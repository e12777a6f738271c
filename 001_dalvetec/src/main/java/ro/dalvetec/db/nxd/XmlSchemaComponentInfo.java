package ro.dalvetec.db.nxd;

/**
 * A component of an XML schema registered in a database: the document of one namespace of the
 * schema (SQL Server) or one of its files (DB2), with its namespace, the location it was
 * registered with, the file it came from and its kind.
 */
public class XmlSchemaComponentInfo {

  /** The target namespace of the component, may be <code>null</code> or empty. */
  private final String namespace;

  /** The location the component was registered with, may be <code>null</code>. */
  private final String schemaLocation;

  /** The file the component was read from, may be <code>null</code>. */
  private final String fileName;

  /** The kind of the component in the schema (primary document, included one), may be <code>null</code>. */
  private final String kind;

  /**
   * Constructor.
   *
   * @param namespace The target namespace of the component, may be <code>null</code> or empty.
   * @param schemaLocation The location the component was registered with, may be <code>null</code>.
   * @param fileName The file the component was read from, may be <code>null</code>.
   * @param kind The kind of the component in the schema, may be <code>null</code>.
   */
  public XmlSchemaComponentInfo(String namespace, String schemaLocation, String fileName, String kind) {
    this.namespace = namespace;
    this.schemaLocation = schemaLocation;
    this.fileName = fileName;
    this.kind = kind;
  }

  /**
   * @return The target namespace of the component, may be <code>null</code> or empty.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @return The location the component was registered with, may be <code>null</code>.
   */
  public String getSchemaLocation() {
    return schemaLocation;
  }

  /**
   * @return The file the component was read from, may be <code>null</code>.
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * @return The kind of the component in the schema, may be <code>null</code>.
   */
  public String getKind() {
    return kind;
  }
}
