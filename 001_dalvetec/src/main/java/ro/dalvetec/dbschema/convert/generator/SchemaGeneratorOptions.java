package ro.dalvetec.dbschema.convert.generator;

/**
 * How the XML Schema generated from database tables is written: the prefix bound to the XML
 * Schema namespace and the indent of each nesting level.
 */
public class SchemaGeneratorOptions {

  /** The prefix bound to the XML Schema namespace. */
  private final String schemaPrefix;

  /** The indent of each nesting level. */
  private final String indent;

  /**
   * The default options: the <code>xs</code> prefix and an indent of two spaces.
   */
  public SchemaGeneratorOptions() {
    this.schemaPrefix = "xs";
    this.indent = "  ";
  }

  /**
   * @return The prefix bound to the XML Schema namespace.
   */
  public String getSchemaPrefix() {
    return schemaPrefix;
  }

  /**
   * @return The indent of each nesting level.
   */
  public String getIndent() {
    return indent;
  }
}
