package ro.dalvetec.db.nxd.db2;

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
import java.sql.SQLWarning;
import java.sql.Types;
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

import ro.dalvetec.db.DBSessionException;
import ro.dalvetec.db.DBUtil;
import ro.dalvetec.db.MessagesHandler;
import ro.dalvetec.db.QueryExecutor;
import ro.dalvetec.db.ResultTableModel;
import ro.dalvetec.db.SessionProvider;
import ro.dalvetec.db.drivers.DriverInfo;
import ro.dalvetec.db.nodes.DBTreeException;
import ro.dalvetec.db.nodes.XmlCursor;
import ro.dalvetec.db.nxd.NXDSession;
import ro.dalvetec.db.nxd.QualifiedName;
import ro.dalvetec.db.nxd.XmlSchemaComponentInfo;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.exml.editor.xmleditor.format.FormatException;
import ro.dalvetec.exml.editor.xmleditor.format.XmlFormatter;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.options.Options;

/**
 * A session with a DB2 NXD database.
 *
 */
public class DB2Session extends NXDSession
{	
  private static Logger LOGGER = Logger.getLogger(DB2Session.class.getName());

  /**
   * Create a new session.
   * 
   * @param provider    The session provider.
   * @param driverInfo  The JDBC driver information.
   */
  public DB2Session(SessionProvider provider, DriverInfo driverInfo) {
    super(provider, driverInfo);
  }

  protected XmlCursor createXmlCursor() {
    return new DB2XmlCursor(this, "");
  }

  @Override
  protected byte[] convertResult(Object resultAsObj) throws IOException {
    if (resultAsObj instanceof DB2Xml) {
      DB2Xml dbXml = (DB2Xml) resultAsObj;
      try {
        byte[] bytes = dbXml.getDB2XmlBytes("UTF-8");
        try {
          StringBuffer result = new StringBuffer(new String(bytes, "UTF-8"));
          result = new StringBuffer(XmlFormatter.format(new StringReader(result.toString()), null));
          // Decoding and re-encoding use UTF-8, matching the bytes requested above.
          return result.toString().getBytes("UTF-8");
        } catch (FormatException ex) {
          LOGGER.info(ex, ex);
          return bytes;//return the original 
        }
      } catch (SQLException e) {
        throw new IOException(e.getMessage());
      }
    } else {
      return super.convertResult(resultAsObj);
    }
  }

    /**
     * Tries to create and parse an XQuery statement from the current one.
     * @param xQueryStatement the xQueryStatement to check
     * @return an XQuery statement
     */
    String toXQuery(String xQueryStatement){
        String xQueryStatementModified = xQueryStatement.trim();
        int firstSpace = xQueryStatementModified.indexOf(' ');
        if (firstSpace != -1) {
          String firstTokenStr = xQueryStatementModified.substring(0, firstSpace);
          String secondTokenStr = xQueryStatementModified.substring(firstSpace+1);
          if (firstTokenStr.equalsIgnoreCase("XQUERY")) {
            int secondSpace = secondTokenStr.indexOf(' ');
            if ((secondSpace != -1) && 
                (secondTokenStr.substring(0, secondSpace).equals("version"))) {
              /*
               * the xq statement starts with XQUERY version ...
               */
              xQueryStatementModified = "XQUERY " + xQueryStatementModified;
            }
          } else {
            /*
             * the xq statement does not start with the XQUERY keyword
             */
            xQueryStatementModified = "XQUERY " + xQueryStatementModified;
          }
        } else {
          /*
           * the xq statement does not start with the XQUERY keyword
           */
          xQueryStatementModified = "XQUERY " + xQueryStatementModified;
        }
        return xQueryStatementModified;
    }

	/**
	 * Evaluate XQuery.
	 * @param queryStatement the query to execute.
	 * @return the result of the query serialized XML.
	 * @throws TransformerException
	 */
	String evaluateQuery(String queryStatement) throws TransformerException {
		return evaluateXQuery(queryStatement, null, null, null, null);
	}
	
	/**
	 * Evaluate XQuery.
	 * @param query              the query to execute.
	 * @param appName	         the application ID/name.
	 * @param externalParameters the parameters from outside XQuery.
	 * @param outputEncoding     the output encoding.
	 * @param outputProperties   the output properties.
	 * @return the result of the query serialized XML.
	 * @throws TransformerException
	 */
	public String evaluateXQuery(String query, String appName, 
			HashMap externalParameters, String outputEncoding, 
			String outputProperties) throws TransformerException {
		// Concatenates every row of the first column, and only when that column is DB2 XML (type
		// OTHER with type name XML); any other column type fails. A result with no columns gives
		// an empty string.
		StringBuffer sb = new StringBuffer();
		try {
			checkRawConnection(rawConnection);
            String xQuery = toXQuery(query);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("XQuery to execute: " + xQuery);
			
			String[] externParams = new String[0];
			
			// The statement binds its parameters by position, so the values follow the order in
			// which it first names their variables ($name or $prefix:name); variables it does not
			// name come last.
			if (externalParameters != null) {
				Map ordered = new LinkedHashMap();
				Matcher varRef = Pattern.compile(
						"\\$(?:[\\p{L}\\p{N}_.-]+:)?([\\p{L}\\p{N}_.-]+)").matcher(xQuery);
				while (varRef.find()) {
					for (Iterator it = externalParameters.keySet().iterator(); it.hasNext();) {
						Object key = it.next();
						if (varRef.group(1).equals(key instanceof ParamDescriptor
								? ((ParamDescriptor)key).getLocalName() : key)) {
							ordered.put(key, externalParameters.get(key));
						}
					}
				}
				ordered.putAll(externalParameters);
				externParams = (String[])ordered.values().toArray(new String[0]);
			}
			
			ResultSet rset = QueryExecutor.execute(xQuery, 
							  this, externParams, null).getResultSet();
			
			ResultSetMetaData rsetm = rset.getMetaData();
			if (rsetm.getColumnCount() > 0) {
				int type = rsetm.getColumnType(1);
				String name = rsetm.getColumnTypeName(1);
				if (LOGGER.isDebugEnabled())
			    LOGGER.debug("Column Type: " + type + " Name " + name);
				if ("XML".equals(name) && type == Types.OTHER) {
					while (rset.next()) {
						DB2Xml result = (DB2Xml) rset.getObject(1);
						sb.append(result.getDB2String());
					}
				} else {
					throw new TransformerException("Invalid XQuery result: " + 
							"java.sql.ResultSet columns:" + 
							rsetm.getColumnCount() + " " +
							1 + ":" + name);
				}
			} else {
			  LOGGER.warn("Empty result set. No columns ");
			}
			
			
			SQLWarning warn = rset.getStatement().getWarnings();
			
			/*
			 * show the warning if any
			 */
			showWarnings(warn);
			
		} catch (SQLException e) {
			throw new TransformerException(e);
    } catch (DBTreeException e) {
			throw new TransformerException(e);
		} catch (DBSessionException e) {
      throw new TransformerException(e);
    }
		String result = sb.toString();
		// Formatting is on by default and controlled by the xquery.format.transformer.output
		// option.
		if (Options.getInstance().getBoolean(
				"xquery.format.transformer.output", true) && 
                result != null) {
			result = XmlFormatter.formatText(result);
		}
		return result;
	}
	
	/**
	 * A null schemaName lists the XML schemas of every relational schema; rows are ordered by
	 * object name.
	 */
	public List getXmlSchemas(String schemaName) throws SQLException {
		StringBuffer stm = new StringBuffer
		("SELECT objectid, objectschema, objectname, ");
		stm.append("targetnamespace, schemalocation FROM syscat.xsrobjects ");
		stm.append("WHERE objecttype='S' ");
		if (schemaName != null) {
		 stm.append(" and objectschema=?");
		}
		stm.append(" order by objectname");
		
		List schemas = new ArrayList();
		
		PreparedStatement pst = jdbcConnection.prepareStatement(stm.toString());
		if (schemaName != null) {
			pst.setString(1, schemaName);
		}
		ResultSet rset = pst.executeQuery();
		
		while (rset.next()) {
			XmlSchemaInfo info = new XmlSchemaInfo(rset.getString(1),
					rset.getString(2), rset.getString(3),
						rset.getString(4), rset.getString(5));
			schemas.add(info);
		}
		
		return schemas;
	}

	public List getXmlSchemaComponents(String schemaId) throws SQLException {
		StringBuffer stm = new StringBuffer("SELECT comp.targetnamespace, ");
		stm.append("comp.schemalocation, htype "); 
		stm.append("FROM syscat.xsrobjectcomponents AS comp, ");
		stm.append("syscat.xsrobjecthierarchies AS hier ");
		stm.append("WHERE comp.componentid = hier.componentid ");
		stm.append("AND comp.objectid=?");
		
		List schemas = new ArrayList();
		
		PreparedStatement pst = jdbcConnection.prepareStatement(stm.toString());
		pst.setString(1, schemaId);
		ResultSet rset = pst.executeQuery();
		
		while (rset.next()) {
			// The schema location column fills both the location and the file-path fields; the
			// htype column goes last.
			XmlSchemaComponentInfo info = new XmlSchemaComponentInfo(rset.getString(1),
					rset.getString(2), rset.getString(2),
						rset.getString(3));
			schemas.add(info);
		}
		
		return schemas;
	}
	
	/**
	 * Returns an empty stream, and logs an error, when no component matches. The location is
	 * normalized before the lookup so it matches the stored form.
	 */
	private InputStream openComponentStream(String schema, String name, String sl) throws SQLException {
		
    InputStream in = new ByteArrayInputStream(new byte[0]);
		
		StringBuffer stm = new StringBuffer("SELECT component FROM ");
		stm.append("syscat.xsrobjectcomponents ");
		stm.append("WHERE objectschema=? ");
		stm.append("and objectname=? and schemalocation=?");
		
		PreparedStatement pst = jdbcConnection.prepareStatement(stm.toString());
		pst.setString(1, schema);
		pst.setString(2, name);
    String normalizedLocation = DBUtil.normalizeLocation(sl);
    pst.setString(3, normalizedLocation);
		
		ResultSet rset = pst.executeQuery();
    String id = schema + "/" + name + "/" + normalizedLocation;
		if (rset.next()) {
			Blob bl = rset.getBlob(1);
			in = bl.getBinaryStream();
		} else {
		  LOGGER.error("The component should exist : " + id);
		}
		return in;
	}

	/**
	 * Opens an input stream for the specified qualified name.
	 * Used to get the content of a schema component when the name parts are
	 * ["SCHEMA", objectschema, objectname].
	 * @param qname the qualified name
	 * @return an input stream
	 * @throws IOException
	 */
	@Override
	public InputStream getInputStream(QualifiedName qname) throws IOException {
    // Parts are read by position, so a SCHEMA name needs at least three parts.
    String type = (String) qname.parts.get(0);
    if ("SCHEMA".equals(type)) {
      String schema = (String) qname.parts.get(1);
      String name = (String) qname.parts.get(2);
      try {
        return openComponentStream(schema, name, qname.location);
      } catch (SQLException e) {
        throw new IOException(e.getMessage());
      }
    } else {
      return super.getInputStream(qname);
    }
	}

  protected ResultTableModel createResultSet(
          String selectStm,
          String staticTableSchema,
  		  MessagesHandler messagesHandler,
          String[] parameters,
          List additionalData) throws
          SQLException, DBSessionException  {
    return new XmlCellTableModel(selectStm, this,
            staticTableSchema, messagesHandler,
            getDBMessagePresenter(), parameters);
  }

  protected boolean supportsXmlResults() {
    return true;
  }
}
