/*
 * Connection session for DB2: it supplies the DB2 catalog as the tree root, the DB2ContentTable
 * model, XQuery execution, queries on the XML Schema Repository catalog, and the streams used to
 * open stored schema documents. The repository nodes call getXmlSchemas and getXmlSchemaComponents
 * to fill the tree. A schema component opened by URL comes back through getInputStream, which
 * reads the document from syscat.xsrobjectcomponents. XQuery text is normalized to start with the
 * XQUERY keyword, its external variables are bound by position, and only a result whose first
 * column is DB2 XML is accepted.
 */
package ro.dalvetec.db.xmlrepo.db2;

import com.ibm.db2.jcc.DB2Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBSchemaException;
import ro.dalvetec.db.DBTableInfo;
import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.RowRequest;
import ro.dalvetec.db.TableModel;
import ro.dalvetec.db.model.ModelProvider;
import ro.dalvetec.db.nodes.DBException;
import ro.dalvetec.db.nodes.ObjectNode;
import ro.dalvetec.db.nxd.BaseSession;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.DBRequest;
import ro.dalvetec.db.nxd.XmlComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.db.nxd.results.ResultSetXQueryResult;
import ro.dalvetec.db.nxd.results.XQueryResult;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.util.async.AsyncExecutor;

/**
 * DB2 Session.
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class DB2Session extends BaseSession {
  
  private static Logger log = Logger.getLogger(DB2Session.class.getName());
  
  /**
   * Built-in functions.
   */
  private Db2FunctionCompletion builtInFunctions = null;

  /**
   * @param dci           Cnn. info.
   * @param modelProvider Provider.
   */
  public DB2Session(DBConnectionInfo dci, ModelProvider modelProvider) {
    super(dci, modelProvider);
  }
  
  /**
   * Creates the DB2 catalog node.
   */
  protected ObjectNode createRootNode() {
    return new DB2Catalog(this, "");
  }
  
  /**
   * Returns the pretty printed UTF-16 bytes for DB2 XML values.
   * 
   * @see ro.dalvetec.db.nxd.BaseSession#getBytes(java.lang.Object)
   */
  public byte[] getBytes(Object o) throws IOException {
    byte[] bData = null;
    try {
      // A DB2Xml value becomes UTF-16 bytes, and DB2XmlData supplies its own bytes, which are
      // decoded as UTF-16 below; any other object goes to the base session and is returned without
      // pretty printing.
      if (o instanceof DB2Xml) {
        DB2Xml xml = (DB2Xml)o;
        bData = xml.getDB2String().getBytes("UTF-16");
      } else
      if (o instanceof DB2XmlData) {
        DB2XmlData data = (DB2XmlData)o;
        bData = data.getBytes();
      } else {
        return super.getBytes(o);
      }
      try {
        // Formatting goes through a UTF-16 String; if the pretty printer fails, the unformatted
        // bytes are returned and the failure is logged only at info level.
        bData = ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter.format(
            new StringReader(new String(bData, "UTF-16")), null).getBytes("UTF-16");
      } catch (ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException e) {
        log.info(e, e);
      }
    } catch (SQLException e) {
      // Driver errors are rethrown as IOException carrying only the message.
      throw new IOException(e.getMessage());
    }
    return bData;
  }

  /**
   * Normalize the XQuery expression.
   * 
   * @param xQuery Expression.
   * @return Normalized expression.
   */
  String normalizeXQuery(String xQuery) {
    // Examples: "for $x in ..." becomes "XQUERY for $x in ..."; "XQUERY for ..." is left as is;
    // "xquery version '1.0'; ..." is followed by a version prolog (checked case-sensitively), so
    // it becomes "XQUERY xquery version ..."; a single word such as "doc" becomes "XQUERY doc".
    xQuery = xQuery.trim();
    int spaceInd = xQuery.indexOf(' ');
    if (spaceInd != -1) {
      String prefix = xQuery.substring(0, spaceInd);
      String suffix = xQuery.substring(spaceInd + 1);
      if (prefix.equalsIgnoreCase("XQUERY")) {
        // This is already a query.
        // Check if is not a version prolog.
        spaceInd = suffix.indexOf(' ');
        if (spaceInd != -1 && suffix.substring(0, spaceInd).equals("version")) {
          // This is a version prolog.
          xQuery = "XQUERY " + xQuery;
        }
      } else {
        // Must preppend the xquery keyword.
        xQuery = "XQUERY " + xQuery;
      }
    } else {
      xQuery = "XQUERY " + xQuery;
    }
    return xQuery;
  }
  
  /**
   * Executes the XQuery and returns its XML result.
   */
  public XQueryResult evaluateXQueryAsResultSet(
      String expression,
      String url,
      HashMap externalVars,
      String language,
      String inding,
      boolean xInclude,
      AsyncExecutor asyncExecutor) throws TransformerException {
    try {
      checkRawConnection(rawConnection);
      String normalizedExpr = normalizeXQuery(expression);
      if (log.isDebugEnabled()) {
        log.debug("XQuery to execute: " + normalizedExpr);
      }
      String[] parameters = new String[]{};
      if (externalVars != null) {
        // The statement binds its parameters by position, so the values follow the order in which
        // it first names their variables ($name or $prefix:name); variables it does not name
        // come last.
        Map ordered = new LinkedHashMap();
        // Example: for "$b ... $p:a ... $b" with variables a=1, b=2, c=3, the references give
        // local names b, a, b. The map gets b, then a, and the second b keeps its place. putAll
        // appends c, so the parameters are 2, 1, 3.
        Matcher varRef = Pattern.compile(
            "\\$(?:[\\p{L}\\p{N}_.-]+:)?([\\p{L}\\p{N}_.-]+)").matcher(normalizedExpr);
        while (varRef.find()) {
          for (Iterator it = externalVars.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            // A ParamDescriptor key matches by its local name and any other key by equals against
            // the name text; every key that matches is placed at that point.
            if (varRef.group(1).equals(key instanceof ParamDescriptor
                ? ((ParamDescriptor)key).getLocalName() : key)) {
              ordered.put(key, externalVars.get(key));
            }
          }
        }
        ordered.putAll(externalVars);
        // The values must be Strings, because they are copied into a String array.
        parameters = (String[])ordered.values().toArray(new String[]{});
      }
      
      RowRequest request = RowRequest.create(normalizedExpr, this, parameters, null);
      ResultSet rSet = request.getResultSet();
      ResultSetMetaData rsmd = rSet.getMetaData();
      // Only a first column whose type name is XML and whose JDBC type code is 1111 is read as
      // XQuery output; every other result shape is rejected with its column count and first type
      // name.
      if (rsmd.getColumnCount() > 0) {
        int columnDxml = rsmd.getColumnType(1);
        String columnDxmlName = rsmd.getColumnTypeName(1);
        if (log.isDebugEnabled()) {
          log.debug("Column Type: " + columnDxml + " Name " + columnDxmlName);
        }
        if ("XML".equals(columnDxmlName)) {
          if (columnDxml == 1111) {
            // Each value is taken from column 1 as a DB2Xml and returned as its DB2 string.
            return new ResultSetXQueryResult(rSet) {
              public String readValue(ResultSet rs) throws SQLException {
                DB2Xml xml = (DB2Xml) rs.getObject(1);
                String s =  xml.getDB2String();
                return s;
              }
            };
          }
        }
        throw new TransformerException("Invalid XQuery result: " + 
            "java.sql.ResultSet columns:" + rsmd.getColumnCount() + 
            " 1:" + columnDxmlName);
      } else {
        // A result set with no columns returns null after the statement's warnings are presented.
        log.warn("Empty result set. No columns ");
        presentWarnings(rSet.getStatement().getWarnings());
        
      }
      return null;
    } catch (SQLException e) {
      // Each database failure reaches the caller as a TransformerException that wraps the cause.
      throw new TransformerException(e);
    } catch (DBException e) {
      throw new TransformerException(e);
    } catch (DBSchemaException e) {
      throw new TransformerException(e);
    }
  }

  /**
   * Returns the list of XML Schemas.
   * 
   * @param owner Owner catalog. Can be null.
   * @return A list of XMLSchemaInfo.
   */
  public List getXmlSchemas(String owner) throws SQLException {
    // Lists only objects of type 'S', sorted by name; a non-null owner adds an objectschema filter
    // bound as parameter 1.
    StringBuffer sql = new StringBuffer(
        "SELECT objectid, objectschema, objectname, ");
        sql.append("targetnamespace, schemalocation FROM ");
        sql.append("syscat.xsrobjects WHERE objecttype='S' ");
    if (owner != null) {
      sql.append(" and objectschema=?");
    }
    sql.append(" order by objectname");
    List rez = new ArrayList();
    PreparedStatement ps = connection.prepareStatement(sql.toString());
    if (owner != null) {
      ps.setString(1, owner);
    }
    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      // Columns map in order to object id, owner, name, target namespace and schema location; no
      // rows gives an empty list.
      XmlSchemaInfo s = new XmlSchemaInfo(
          rs.getString(1), rs.getString(2), rs.getString(3),
          rs.getString(4), rs.getString(5));
      rez.add(s);
    }
    ps.close();
    return rez;
  }

  /**
   * Returns information about an XML Schema.
   *
   * @param componentID The component to load.
   * @return A list of components.
   * @throws SQLException
   */
  public List getXmlSchemaComponents(String componentID) throws SQLException {
    // Joins each component of the given schema object with its hierarchy row on componentid, which
    // supplies the htype column.
    StringBuffer sql = new StringBuffer( "SELECT comp.targetnamespace, " +
        "comp.schemalocation, htype FROM syscat.xsrobjectcomponents AS comp, " + 
        "syscat.xsrobjecthierarchies AS hier WHERE comp.componentid = " + 
        "hier.componentid AND comp.objectid=?");
    List rez = new ArrayList();
    PreparedStatement ps = connection.prepareStatement(sql.toString());
    ps.setString(1, componentID);
    ResultSet rs = ps.executeQuery();
    while (rs.next()) {
      XmlComponentInfo s = new XmlComponentInfo(
          rs.getString(1), rs.getString(2), rs.getString(2), rs.getString(3));
      rez.add(s);
    }
    ps.close();
    return rez;
  }

  /**
   * Read an XML Schema.
   * 
   * @return A stream from where to read it. An empty stream if the component does not exist.
   */
  private InputStream getSchemaComponentStream(String schema, String xName, String cName) 
      throws SQLException {
    // Starts as an empty stream, which is also what a missing component yields.
    InputStream rezult = new ByteArrayInputStream(new byte[]{});
    StringBuffer sql = new StringBuffer("SELECT component FROM syscat.xsrobjectcomponents " + 
        "WHERE objectschema=? and objectname=? and schemalocation=?");
    PreparedStatement ps = connection.prepareStatement(sql.toString());
    ps.setString(1, schema);
    ps.setString(2, xName);
    // The location is passed through DBUtil.decodeUrlPart before it is matched, the counterpart of
    // the encodeUrlPart used when a component's URL is built.
    cName = DBUtil.decodeUrlPart(cName);
    ps.setString(3, cName);
    ResultSet rs = ps.executeQuery();
    String info = schema + "/" + xName + "/" + cName;
    // A missing row is only logged, and the caller still gets the empty stream.
    if (!rs.next()) {
      log.error("The component should exist : " + info);
    } else {
      Blob blob = rs.getBlob(1);
      rezult = blob.getBinaryStream();
    }
    return rezult;
  }

  /**
   * Serves the XML Schema components; other requests go to the base session.
   * 
   * @see ro.dalvetec.db.nxd.BaseSession#getInputStream(ro.dalvetec.db.nxd.DBRequest)
   */
  public InputStream getInputStream(DBRequest request) throws IOException {
    // After the SCHEMA marker the segments are owner and object name, and the resource name is the
    // schema location, the same owner/name/location order that DB2XmlSchemaComponent builds.
    String type = (String)request.pathSegments.get(0);
    if ("SCHEMA".equals(type)) {
      String schema      = (String)request.pathSegments.get(1);
      String objectType  = (String)request.pathSegments.get(2);
      try {
        return getSchemaComponentStream(schema, objectType, request.resourceName);
      } catch (SQLException e) {
        // SQL failures are rethrown as IOException with the original exception as the cause.
        throw new IOException(e.getMessage(), e);
      }
    } else {
      return super.getInputStream(request);
    }
  }
  
  /**
   * Creates the DB2 table model.
   */
  protected TableModel createTableModel(
      String type, 
      String schema, 
      DBTableInfo tblInfo, 
      String[] columnNames, 
      List columnMetaData) throws SQLException, DBSchemaException {
    // Every table opened in this session gets a DB2ContentTable.
    return new DB2ContentTable(type, this, schema, tblInfo,
            getDBMessagePresenter(), columnNames);
  }
  
  /**
   * DB2 supports the XML data type.
   */
  protected boolean supportsXmlDataType() {
    return true;
  }

  /**
   * @return The DB2 built-in functions, created on first use.
   */
  public BuiltInFunctionProvider getBuiltInFunctionProvider() {
    // Created on the first call and reused afterwards.
    if (builtInFunctions == null) {
      builtInFunctions = new Db2FunctionCompletion();
    }
    return builtInFunctions;
  }
}
