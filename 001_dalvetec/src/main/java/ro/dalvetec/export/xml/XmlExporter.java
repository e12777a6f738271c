package ro.dalvetec.export.xml;

import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.catalog.TableObject;
import ro.dalvetec.exml.workspace.internal.access.EditorAccess;

/**
 * Exports the rows of a database table as an XML document into an editor: one element named after
 * the table, holding a <code>row</code> element for each row, with an element for each column.
 */
public class XmlExporter implements Runnable {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(XmlExporter.class.getName());

  /**
   * The table.
   */
  private final TableObject table;

  /**
   * The session that reaches the table's database.
   */
  private final JdbcSession session;

  /**
   * The editor that receives the document, may be <code>null</code>.
   */
  private final EditorAccess editor;

  /**
   * @param table The table.
   * @param session The session that reaches the table's database.
   * @param editor The editor that receives the document, may be <code>null</code>.
   */
  public XmlExporter(TableObject table, JdbcSession session, EditorAccess editor) {
    this.table = table;
    this.session = session;
    this.editor = editor;
  }

  /**
   * Reads the rows of the table and loads the document into the editor.
   */
  @Override
  public void run() {
    if (editor == null) {
      logger.warn("No editor to export the table " + table.getTableName() + " into.");
      return;
    }
    try (Statement statement = session.getJdbcConnection().createStatement();
        ResultSet rows = statement.executeQuery(table.getSelectStatement())) {
      editor.reloadContent(new StringReader(toXml(table.getTableName(), rows)));
    } catch (SQLException e) {
      logger.error("Cannot export the table " + table.getTableName() + ": " + e.getMessage(), e);
    }
  }

  /**
   * @param tableName The name of the table.
   * @param rows The rows.
   * @return The XML document of the rows.
   * @throws SQLException When the rows cannot be read.
   */
  public static String toXml(String tableName, ResultSet rows) throws SQLException {
    ResultSetMetaData metaData = rows.getMetaData();
    String root = toName(tableName);
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<");
    xml.append(root).append(">\n");
    while (rows.next()) {
      xml.append("  <row>\n");
      for (int i = 1; i <= metaData.getColumnCount(); i++) {
        String value = rows.getString(i);
        String column = toName(metaData.getColumnLabel(i));
        if (value == null) {
          xml.append("    <").append(column).append("/>\n");
        } else {
          xml.append("    <").append(column).append('>').append(BasicXmlUtil.escape(value))
              .append("</").append(column).append(">\n");
        }
      }
      xml.append("  </row>\n");
    }
    return xml.append("</").append(root).append(">\n").toString();
  }

  /**
   * @param name A table or column name.
   * @return The name as an XML element name: characters that a name cannot hold become '_'.
   */
  private static String toName(String name) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
      sb.append(ok ? c : '_');
    }
    return sb.length() == 0 ? "_" : sb.toString();
  }
}
