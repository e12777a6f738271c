package ro.dalvetec.dbschema.convert.generator;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.db.core.CoreException;

/**
 * Generates an XML Schema that describes the rows of database tables: each table becomes an
 * element that repeats once a row, holding one item a column, typed from the column's SQL type.
 * The SQL names are turned into XML names on the way. The flat schema puts every table under the
 * root element; the hierarchical one nests a table in the table that its foreign key refers to.
 */
public class NameUtil {

  /** The XML Schema namespace. */
  private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

  /** The open session the tables belong to. */
  private final JdbcSession session;

  /** <code>true</code> to describe the columns as elements, <code>false</code> as attributes. */
  private final boolean columnsAsElements;

  /** <code>true</code> to add key and key reference constraints from the primary and foreign keys. */
  private final boolean addKeys;

  /** <code>true</code> to add the remarks of tables and columns as documentation. */
  private final boolean addDocumentation;

  /** How the schema is written. */
  private final SchemaGeneratorOptions options;

  /**
   * Constructor.
   *
   * @param session The open session the tables belong to.
   * @param columnsAsElements <code>true</code> to describe the columns as elements,
   * <code>false</code> as attributes.
   * @param addKeys <code>true</code> to add key and key reference constraints from the primary and
   * foreign keys of the tables.
   * @param addDocumentation <code>true</code> to add the remarks of the tables and columns as
   * documentation.
   * @param options How the schema is written.
   */
  public NameUtil(JdbcSession session, boolean columnsAsElements, boolean addKeys,
      boolean addDocumentation, SchemaGeneratorOptions options) {
    this.session = session;
    this.columnsAsElements = columnsAsElements;
    this.addKeys = addKeys;
    this.addDocumentation = addDocumentation;
    this.options = options;
  }

  /**
   * Turns an SQL name into an XML name: the characters that a name cannot hold become
   * underscores, and a name that cannot start as it does gets an underscore before it.
   *
   * @param sqlName The SQL name.
   * @return The XML name.
   */
  public static String toXmlName(String sqlName) {
    StringBuilder name = new StringBuilder();
    String trimmed = sqlName == null ? "" : sqlName.trim();
    for (int i = 0; i < trimmed.length(); i++) {
      char c = trimmed.charAt(i);
      boolean ok = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
      name.append(ok ? c : '_');
    }
    if (name.length() == 0 || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
      name.insert(0, '_');
    }
    return name.toString();
  }

  /**
   * The schema with every chosen table directly under the root element.
   *
   * @param tables The chosen tables (the keys), as the tree of the database gives them.
   * @return The schema.
   * @throws SQLException The database could not be read.
   * @throws CoreException The user stopped the task.
   * @throws SchemaGenerationException A chosen object is not a table, or a table has no column.
   */
  public String createFlatSchema(Map tables) throws SQLException, CoreException, SchemaGenerationException {
    return createSchema(tables, false);
  }

  /**
   * The schema with each chosen table nested in the chosen table that its first foreign key
   * refers to; the tables that refer to no other chosen table stand under the root element.
   *
   * @param tables The chosen tables (the keys), as the tree of the database gives them.
   * @return The schema.
   * @throws SQLException The database could not be read.
   * @throws CoreException The user stopped the task.
   * @throws SchemaGenerationException A chosen object is not a table, or a table has no column.
   */
  public String createHierarchicalSchema(Map tables) throws SQLException, CoreException, SchemaGenerationException {
    return createSchema(tables, true);
  }

  /**
   * Reads the tables and writes the schema.
   */
  private String createSchema(Map tables, boolean nested) throws SQLException, CoreException, SchemaGenerationException {
    DatabaseMetaData md = session.getDatabaseMetaData();
    List<Table> chosen = new ArrayList<>();
    for (Object key : tables.keySet()) {
      if (!(key instanceof TableObject)) {
        throw new SchemaGenerationException("Not a table: " + key);
      }
      chosen.add(readTable(md, (TableObject) key));
    }
    chosen.sort(Comparator.comparing(t -> t.qualifiedName));
    Map<String, Table> byName = new LinkedHashMap<>();
    for (Table t : chosen) {
      byName.put(t.qualifiedName, t);
    }
    List<Table> top = new ArrayList<>();
    for (Table t : chosen) {
      Table parent = nested && t.firstReference != null ? byName.get(t.firstReference) : null;
      if (parent != null && parent != t && !isAncestor(t, parent, byName)) {
        parent.nestedTables.add(t);
      } else {
        top.add(t);
      }
    }

    String p = options.getSchemaPrefix();
    StringBuilder out = new StringBuilder();
    out.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    out.append('<').append(p).append(":schema xmlns:").append(p).append("=\"").append(XSD_NS)
        .append("\" elementFormDefault=\"qualified\">\n");
    String i1 = options.getIndent();
    out.append(i1).append('<').append(p).append(":element name=\"")
        .append(toXmlName(session.getName())).append("\">\n");
    out.append(i1).append(i1).append('<').append(p).append(":complexType>\n");
    out.append(i1).append(i1).append(i1).append('<').append(p).append(":sequence>\n");
    for (Table t : top) {
      writeTable(out, t, 4);
    }
    out.append(i1).append(i1).append(i1).append("</").append(p).append(":sequence>\n");
    out.append(i1).append(i1).append("</").append(p).append(":complexType>\n");
    if (addKeys) {
      for (Table t : chosen) {
        writeConstraints(out, t, byName, 2);
      }
    }
    out.append(i1).append("</").append(p).append(":element>\n");
    out.append("</").append(p).append(":schema>\n");
    return out.toString();
  }

  /**
   * @return <code>true</code> if the chain of references that starts at the candidate parent comes
   * back to the table, so that nesting it there would make a cycle.
   */
  private static boolean isAncestor(Table table, Table candidate, Map<String, Table> byName) {
    Set<Table> seen = new LinkedHashSet<>();
    Table t = candidate;
    while (t != null && seen.add(t)) {
      if (t == table) {
        return true;
      }
      t = t.firstReference == null ? null : byName.get(t.firstReference);
    }
    return false;
  }

  /**
   * Reads the columns, the keys and the remarks of a table.
   */
  private Table readTable(DatabaseMetaData md, TableObject tableObject)
      throws SQLException, CoreException, SchemaGenerationException {
    Table table = new Table();
    table.catalog = tableObject.getCatalogName();
    table.schema = tableObject.getSchemaName();
    table.name = tableObject.getTableName();
    table.qualifiedName = qualify(table.catalog, table.schema, table.name);
    try (ResultSet rs = md.getColumns(table.catalog, table.schema, table.name, null)) {
      while (rs.next()) {
        if (session.isInterruptedByUser()) {
          throw new CoreException("User interrupt");
        }
        Column c = new Column();
        c.name = rs.getString("COLUMN_NAME");
        c.sqlType = rs.getInt("DATA_TYPE");
        c.nullable = rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls;
        c.remarks = rs.getString("REMARKS");
        table.columns.add(c);
      }
    }
    if (table.columns.isEmpty()) {
      throw new SchemaGenerationException("The table " + table.qualifiedName + " has no column.");
    }
    try (ResultSet rs = md.getPrimaryKeys(table.catalog, table.schema, table.name)) {
      Map<Integer, String> keyColumns = new java.util.TreeMap<>();
      while (rs.next()) {
        keyColumns.put(rs.getInt("KEY_SEQ"), rs.getString("COLUMN_NAME"));
      }
      table.primaryKey.addAll(keyColumns.values());
    }
    try (ResultSet rs = md.getImportedKeys(table.catalog, table.schema, table.name)) {
      while (rs.next()) {
        String target = qualify(rs.getString("PKTABLE_CAT"), rs.getString("PKTABLE_SCHEM"),
            rs.getString("PKTABLE_NAME"));
        String keyName = rs.getString("FK_NAME");
        String group = keyName != null ? keyName : target;
        ForeignKey fk = table.foreignKeys.get(group);
        if (fk == null) {
          fk = new ForeignKey();
          fk.target = target;
          table.foreignKeys.put(group, fk);
        }
        fk.columns.add(rs.getString("FKCOLUMN_NAME"));
        if (table.firstReference == null) {
          table.firstReference = target;
        }
      }
    }
    if (addDocumentation) {
      try (ResultSet rs = md.getTables(table.catalog, table.schema, table.name, null)) {
        if (rs.next()) {
          table.remarks = rs.getString("REMARKS");
        }
      }
    }
    return table;
  }

  /**
   * @return The name of a table with its catalog and schema, dot separated.
   */
  private static String qualify(String catalog, String schema, String name) {
    StringBuilder sb = new StringBuilder();
    if (catalog != null && catalog.length() > 0) {
      sb.append(catalog).append('.');
    }
    if (schema != null && schema.length() > 0) {
      sb.append(schema).append('.');
    }
    return sb.append(name).toString();
  }

  /**
   * Writes the element of a table, with the tables nested in it.
   */
  private void writeTable(StringBuilder out, Table t, int level) {
    String p = options.getSchemaPrefix();
    String in = indent(level);
    String in1 = indent(level + 1);
    out.append(in).append('<').append(p).append(":element name=\"").append(toXmlName(t.name))
        .append("\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n");
    writeDocumentation(out, t.remarks, level + 1);
    out.append(in1).append('<').append(p).append(":complexType>\n");
    List<Column> asElements = columnsAsElements ? t.columns : new ArrayList<>();
    if (!asElements.isEmpty() || !t.nestedTables.isEmpty()) {
      out.append(indent(level + 2)).append('<').append(p).append(":sequence>\n");
      for (Column c : asElements) {
        out.append(indent(level + 3)).append('<').append(p).append(":element name=\"")
            .append(toXmlName(c.name)).append("\" type=\"").append(p).append(':')
            .append(xsdType(c.sqlType)).append('"').append(c.nullable ? " minOccurs=\"0\"" : "");
        writeItemEnd(out, c, "element", level + 3);
      }
      for (Table nestedTable : t.nestedTables) {
        writeTable(out, nestedTable, level + 3);
      }
      out.append(indent(level + 2)).append("</").append(p).append(":sequence>\n");
    }
    if (!columnsAsElements) {
      for (Column c : t.columns) {
        out.append(indent(level + 2)).append('<').append(p).append(":attribute name=\"")
            .append(toXmlName(c.name)).append("\" type=\"").append(p).append(':')
            .append(xsdType(c.sqlType)).append('"').append(c.nullable ? "" : " use=\"required\"");
        writeItemEnd(out, c, "attribute", level + 2);
      }
    }
    out.append(in1).append("</").append(p).append(":complexType>\n");
    out.append(in).append("</").append(p).append(":element>\n");
  }

  /**
   * Ends the declaration of a column, with its documentation when there is some.
   */
  private void writeItemEnd(StringBuilder out, Column c, String kind, int level) {
    if (addDocumentation && c.remarks != null && c.remarks.trim().length() > 0) {
      out.append(">\n");
      writeDocumentation(out, c.remarks, level + 1);
      out.append(indent(level)).append("</").append(options.getSchemaPrefix()).append(':')
          .append(kind).append(">\n");
    } else {
      out.append("/>\n");
    }
  }

  /**
   * Writes remarks as the documentation of a declaration.
   */
  private void writeDocumentation(StringBuilder out, String remarks, int level) {
    if (addDocumentation && remarks != null && remarks.trim().length() > 0) {
      String p = options.getSchemaPrefix();
      out.append(indent(level)).append('<').append(p).append(":annotation>\n");
      out.append(indent(level + 1)).append('<').append(p).append(":documentation>")
          .append(escape(remarks.trim())).append("</").append(p).append(":documentation>\n");
      out.append(indent(level)).append("</").append(p).append(":annotation>\n");
    }
  }

  /**
   * Writes the key of a table's primary key and the key references of its foreign keys whose
   * target is a chosen table with a key.
   */
  private void writeConstraints(StringBuilder out, Table t, Map<String, Table> byName, int level) {
    String p = options.getSchemaPrefix();
    if (!t.primaryKey.isEmpty()) {
      out.append(indent(level)).append('<').append(p).append(":key name=\"")
          .append(keyName(t)).append("\">\n");
      writeSelectorAndFields(out, t, t.primaryKey, level + 1);
      out.append(indent(level)).append("</").append(p).append(":key>\n");
    }
    int n = 0;
    for (ForeignKey fk : t.foreignKeys.values()) {
      Table target = byName.get(fk.target);
      if (target != null && !target.primaryKey.isEmpty()
          && target.primaryKey.size() == fk.columns.size()) {
        n++;
        out.append(indent(level)).append('<').append(p).append(":keyref name=\"")
            .append(toXmlName(t.name)).append("_ref").append(n).append("\" refer=\"")
            .append(keyName(target)).append("\">\n");
        writeSelectorAndFields(out, t, fk.columns, level + 1);
        out.append(indent(level)).append("</").append(p).append(":keyref>\n");
      }
    }
  }

  /**
   * @return The name of the key of a table.
   */
  private static String keyName(Table t) {
    return toXmlName(t.qualifiedName) + "_key";
  }

  /**
   * Writes the selector of a table's rows and the fields of some of its columns.
   */
  private void writeSelectorAndFields(StringBuilder out, Table t, List<String> columns, int level) {
    String p = options.getSchemaPrefix();
    out.append(indent(level)).append('<').append(p).append(":selector xpath=\".//")
        .append(toXmlName(t.name)).append("\"/>\n");
    for (String column : columns) {
      out.append(indent(level)).append('<').append(p).append(":field xpath=\"")
          .append(columnsAsElements ? "" : "@").append(toXmlName(column)).append("\"/>\n");
    }
  }

  /**
   * @return The indent of a nesting level.
   */
  private String indent(int level) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < level; i++) {
      sb.append(options.getIndent());
    }
    return sb.toString();
  }

  /**
   * @return The text with the XML markup characters escaped.
   */
  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * The built-in XML Schema type of an SQL type.
   *
   * @param sqlType The SQL type, from {@link Types}.
   * @return The local name of the XML Schema type.
   */
  static String xsdType(int sqlType) {
    switch (sqlType) {
      case Types.BIT:
      case Types.BOOLEAN:
        return "boolean";
      case Types.TINYINT:
        return "byte";
      case Types.SMALLINT:
        return "short";
      case Types.INTEGER:
        return "int";
      case Types.BIGINT:
        return "long";
      case Types.DECIMAL:
      case Types.NUMERIC:
        return "decimal";
      case Types.REAL:
        return "float";
      case Types.FLOAT:
      case Types.DOUBLE:
        return "double";
      case Types.DATE:
        return "date";
      case Types.TIME:
      case Types.TIME_WITH_TIMEZONE:
        return "time";
      case Types.TIMESTAMP:
      case Types.TIMESTAMP_WITH_TIMEZONE:
        return "dateTime";
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      case Types.BLOB:
        return "base64Binary";
      default:
        return "string";
    }
  }

  /**
   * A table as read from the database.
   */
  private static class Table {
    String catalog;
    String schema;
    String name;
    String qualifiedName;
    String remarks;
    final List<Column> columns = new ArrayList<>();
    final List<String> primaryKey = new ArrayList<>();
    final Map<String, ForeignKey> foreignKeys = new LinkedHashMap<>();
    /** The qualified name of the table that the first foreign key refers to. */
    String firstReference;
    final List<Table> nestedTables = new ArrayList<>();
  }

  /**
   * A column as read from the database.
   */
  private static class Column {
    String name;
    int sqlType;
    boolean nullable;
    String remarks;
  }

  /**
   * A foreign key: its columns and the table it refers to.
   */
  private static class ForeignKey {
    String target;
    final List<String> columns = new ArrayList<>();
  }
}
