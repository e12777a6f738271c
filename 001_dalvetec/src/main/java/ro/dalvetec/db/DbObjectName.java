package ro.dalvetec.db;

/**
 * Represent the name of a database object
 *
 */
public class DbObjectName {
  /**
   * The name of the object.
   */
  private String name = "";
  /**
   * The schema of the object.
   */
  private String schema = "";
  /**
   * Should include the schema when generating the name.
   */
  private boolean includeSchema = true; 
  /**
   * Is the object temporary.
   */
  private boolean temporary = false;
  
  /**
   * Constructor.
   * @param schema The schema.
   * @param name The name.
   * @param includeSchema Include the schema when generating the name.
   */
  public DbObjectName(String schema, String name, boolean includeSchema) {
    // A null schema or name becomes "", so the other methods never see null.
    this.schema = schema; 
    if (this.schema == null) {
      this.schema = "";
    }
    this.name = name;
    if (this.name == null) {
      this.name = "";
    }
    this.includeSchema = includeSchema;
  }
  
  /**
   * Constructor.
   * @param schema The schema.
   * @param name The name.
   */
  public DbObjectName(String schema, String name) {
    this(schema, name, true);
  }

  /**
   * Constructor.
   * @param name The name.
   */
  public DbObjectName(String name) {
    this("", name, true);
  }
  
  /**
   * Gets the object name.
   * @return The name.
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the object schema.
   * @return The schema.
   */
  public String getSchema() {
    return schema;
  }
  
  /**
   * True if the object is temporary, false otherwise.
   * @return True if we have a temporary object
   */
  public boolean isTemporary() {
    return temporary;
  }
  
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder stringBuffer = new StringBuilder();
    // The schema is written only when includeSchema is set and it is non-empty: ("HR","EMP") gives
    // "HR.EMP", while ("", "EMP") gives "EMP".
    if (includeSchema && schema.length() > 0) {
      stringBuffer.append(schema);
      stringBuffer.append(".");
    }
    stringBuffer.append(name);
    return stringBuffer.toString();
  }
  
  /**
   * Return the name and the schema quoted with the given quote char.
   * Use it if the object name contains special chars.
   * @param quoteChar The quote character.
   * @return The quoted name.
   */
  public String quotedName(String quoteChar) {
    StringBuilder stringBuffer = new StringBuilder();
    // Ignores includeSchema; with the quote " the name ("HR","EMP") becomes "HR"."EMP", and an
    // empty schema leaves just the quoted name.
    boolean hasSchema = schema.length() > 0;
    if (hasSchema) {
      stringBuffer.append(quoteChar);
      stringBuffer.append(schema);
      stringBuffer.append(quoteChar + ".");
    }
    stringBuffer.append(quoteChar);
    stringBuffer.append(name);
    stringBuffer.append(quoteChar);
    return stringBuffer.toString();
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    boolean res = false;
    if (obj instanceof DbObjectName) {
      DbObjectName dbName = (DbObjectName)obj;
      // Compares schema and name only; includeSchema and temporary are ignored.
      res = name.equals(dbName.getName()) && schema.equals(dbName.getSchema());
    }
    return res;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Concatenation means ("AB","C") and ("A","BC") share a hash while being unequal, which
    // hashing allows.
    return (schema + name).hashCode();
  }

  /**
   * Set if the object is temporary or not.
   * @param b The flag. True for temporary objects.
   */
  public void setTemporary(boolean b) {
    temporary = b;
  }
}
