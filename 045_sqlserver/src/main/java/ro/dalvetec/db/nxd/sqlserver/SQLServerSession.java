package ro.dalvetec.db.nxd.sqlserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.B.K;
import ro.dalvetec.db.B.L;
import ro.dalvetec.db.I;
import ro.dalvetec.db.N;
import ro.dalvetec.db.S;
import ro.dalvetec.db.X;
import ro.dalvetec.db.Y;
import ro.dalvetec.db.nxd.F;
import ro.dalvetec.db.nxd.G;
import ro.dalvetec.db.nxd.M;
import ro.dalvetec.db.nxd.Q;
import ro.dalvetec.exml.H.h;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrintException;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;

public class SQLServerSession extends Q {

	private static Logger LOG = Logger
			.getLogger(SQLServerSession.class.getName());

	public SQLServerSession(I si, ro.dalvetec.db.C.I frw) {
		super(si, frw);
	}

	protected L F(String user) {
	    return new DatabasesNode(this, user);
	}


	/**
	 * Evaluates an XQuery expression without parameters.
	 */
	String evaluateSimpleXQuery(String xQuery) throws TransformerException {
		return evaluateXQuery(xQuery, null, null, null, null);
	}

	/**
	 * Evaluates an XQuery expression and returns the concatenated XML result.
	 * Only the values of the parameters map are passed to the query.
	 * 
	 * @param xQuery The xquery expression.
	 * @param contextNodeXPath Not used.
	 * @param parameters A {@link java.util.HashMap HashMap} instance
	 *    whose values are the XQuery params.
	 * @param defaultElementNamespaceUri Not used.
	 * @param baseUri Not used.
	 * @return The query result.
	 * @throws TransformerException
	 */
	public String evaluateXQuery(String xQuery, String contextNodeXPath,
			HashMap parameters, String defaultElementNamespaceUri,
			String baseUri) throws TransformerException {
		final StringBuffer results = new StringBuffer();

		try {		
			checkRawConnection(U);
			
			String query = N.F(xQuery);
			if (LOG.isDebugEnabled()) {
				LOG.debug("XQuery to execute: " + query);
			}
			
			String[] paramValues = new String[]{};
			if (parameters != null) {
				// Only the map's values are used, in the map's iteration order, so parameter order
				// follows HashMap order, not insertion.
				paramValues = (String []) parameters.values().toArray(new String[]{});
			}
			
			final ResultSet rs = X.A(query, this, paramValues).B();			
			final ResultSetMetaData resultSetMetaData = rs.getMetaData();
			if (resultSetMetaData.getColumnCount() > 0) {
				final int type = resultSetMetaData.getColumnType(1);
				final String columnTypeName = resultSetMetaData
						.getColumnTypeName(1);
				if (LOG.isDebugEnabled()) {
					LOG.debug("Column Type: " + type + " Name "
							+ columnTypeName);
				}
				// The single result column must be the XML type with JDBC type -1 (LONGVARCHAR);
				// anything else is rejected.
				if (!"XML".equalsIgnoreCase(columnTypeName)
						|| type != -1) {
					throw new TransformerException(new StringBuffer(
							"Invalid XQuery result: "
							+ "java.sql.ResultSet columns:").append(
							resultSetMetaData.getColumnCount()).append(" 1:")
							.append(columnTypeName).toString());
				}
				while (rs.next()) {
					results.append(rs.getString(1));
				}
			} else {
				LOG.warn("Empty result set. No columns ");
			}
			
			// log the warnings we got, if any.
			SQLWarning sWarning = rs.getStatement().getWarnings();
			A(sWarning);
		} catch (SQLException e) {
			throw new TransformerException(e);
		} catch (K e) {
			throw new TransformerException(e);
		} catch (S e) {
			throw new TransformerException(e);
		}
		
		String xmlContent = results.toString();
		// format the result only if the option is enabled
		if (h.E().A(
				"xquery.format.transformer.output", true) && xmlContent != null) {
			xmlContent = PrettyPrinter.format(xmlContent);
		}
		return xmlContent;
	}


	/**
	 * Retrieve a list of XML Schema entries contained in the databaseName. 
	 * 
	 * @param databaseName The name of the database whose XML schemas are retrieved.
	 * @param _schemaName Owner whose schemas are retrieved.
	 * @return List of {@link F F} objects.
	 * @throws SQLException
	 */
	public List getXmlSchemas(String databaseName, String _schemaName)
			throws SQLException {
		final DatabaseMetaData meta = getJdbcConnection()
				.getMetaData();
		// select schema collection id, schema collection name, owner
		final StringBuffer schemaCollCmd = new StringBuffer(
				"select x.xml_collection_id, x.name, y.name ");
		schemaCollCmd.append("from ");
		schemaCollCmd.append(N.A(databaseName, "sys",
				"xml_schema_collections", meta));
		schemaCollCmd.append(" as x, ");
		schemaCollCmd.append(N.A(databaseName, "sys",
				"schemas", meta));
		schemaCollCmd
				.append(" as y where x.schema_id = y.schema_id and y.name=?");
		// The owner parameter is bound only when non-null; with null the query runs with an
		// unbound parameter and fails.
		final PreparedStatement pstmt = Ą.prepareStatement(schemaCollCmd
				.toString());
		if (_schemaName != null) {
			pstmt.setString(1, _schemaName);
		}
		final ResultSet collSchemas = pstmt.executeQuery();
		final List coll_schemas_list = new ArrayList();
		while (collSchemas.next()) {
			final F colSchema = new F(
					collSchemas.getString(1), collSchemas.getString(3),
					collSchemas.getString(2), null, null);
			coll_schemas_list.add(colSchema);
		}
		return coll_schemas_list;
	}

	/**
	 * Retrieve a list of XML Schema parts (xml versions of the files used to
	 * create the schema).
	 * 
	 * @param databaseName The name of the database whose XML schemas are retrieved
	 * @param colId The collection's id, whose files will be returned.
	 * @return List of {@link G G} objects
	 * @throws SQLException
	 */
	public List getXmlSchemaComponents(String databaseName, String colId)
			throws SQLException {
		DatabaseMetaData meta = getJdbcConnection().getMetaData();
		final StringBuffer componentsCmd = new StringBuffer(
				"select y.name, y.xml_namespace_id from ");
		componentsCmd.append(N.A(databaseName, "sys",
				"xml_schema_collections", meta));
		componentsCmd.append(" as x, ");
		componentsCmd.append(N.A(databaseName, "sys",
				"xml_schema_namespaces", meta));
		componentsCmd
				.append(" as y where x.xml_collection_id = y.xml_collection_id and x.xml_collection_id=?");
		final List components = new ArrayList();
		final PreparedStatement pstmt = Ą.prepareStatement(componentsCmd
				.toString());
		pstmt.setString(1, colId);
		final ResultSet componentsRs = pstmt.executeQuery();
		while (componentsRs.next()) {
			final G component = new G(componentsRs.getString(2),
					componentsRs.getString(1), null, null, null);
			components.add(component);
		}
		return components;
	}

	/**
	 * Stream the content of a schema component.
	 * 
	 * @param databaseName The name of the database whose XML schemas are retrieved
	 * @param _schemaName The name of the XML schema which contains the fragment
	 * @param collName The name of the collection which contains the fragment
	 * @param _namespaceUri The namespace of the fragment
	 * @return InputStream Holding the content of the component.
	 * @throws SQLException
	 */
	InputStream getSchemaStream(String databaseName, String _schemaName,
			String collName, String _namespaceUri) throws SQLException {
		InputStream compStream = new ByteArrayInputStream(new byte[] {});
		final StringBuffer selectCmd = new StringBuffer();
		// The batch runs inside exec so the USE applies only to that string and does not change
		// the session's current database.
		selectCmd.append("exec ( '");
		selectCmd.append("USE ");
		// bracket-quoted identifier, with quotes escaped for the exec string
		selectCmd.append("[").append(String.valueOf(databaseName).replace("]", "]]")
				.replace("'", "''")).append("]").append("\n");
		selectCmd.append("SELECT xml_schema_namespace(")
				.append("N''").append(escapeNestedLiteral(_schemaName)).append(
						"'',").append("N''").append(escapeNestedLiteral(collName))
				.append("'',").append("N''").append(escapeNestedLiteral(_namespaceUri)).append(
						"'')");
		selectCmd.append("')");

		final Statement st = Ą.createStatement();
		final ResultSet rs = st.executeQuery(selectCmd.toString());
		// No row leaves an empty stream rather than null, and the missing component is logged.
		if (rs.next()) {
			String compStr = rs.getString(1);
			try {
				// try to format what we have got
				compStr = PrettyPrinter.prettyPrint(
						new StringReader(compStr), "");
			} catch (PrettyPrintException e) {
				// do not format
				LOG.warn(e, e);
			}
			try {
				// UTF-8 is used; the platform encoding is only a fallback if UTF-8 is unsupported.
				compStream = new ByteArrayInputStream(
						compStr.getBytes("UTF8"));
			} catch (UnsupportedEncodingException e1) {
				compStream = new ByteArrayInputStream(compStr
						.getBytes());
			}
		} else {
			LOG.error("The component should exist : "
					+ _schemaName + "/" + collName + "/" + _namespaceUri);
		}
		return compStream;
	}

	/**
	 * Escapes the quotes of a string literal placed inside the exec string.
	 */
	private static String escapeNestedLiteral(String value) {
		// Literals are nested one level deeper than the exec string, so each quote becomes four:
		// O'Brien gives O''''Brien.
		return String.valueOf(value).replace("'", "''''");
	}

	/**
	 * @see ro.dalvetec.db.nxd.Q#getInputStream(ro.dalvetec.db.nxd.M)
	 */
	public InputStream getInputStream(M loc) throws IOException {
		// Locations starting with "SCHEMA" carry database, owner and collection at indexes 1-3 and
		// the namespace in B; others go to the superclass.
		if ("SCHEMA".equals(loc.A.get(0))) {
			String databaseName = (String) loc.A.get(1);
			String _schemaName = (String) loc.A.get(2);
			String collName = (String) loc.A.get(3);

			try {
				return getSchemaStream(databaseName, _schemaName,
						collName, loc.B);
			} catch (SQLException e) {
				if (LOG.isDebugEnabled()) {
					LOG.debug(e, e);
				}
				throw new IOException(e.getMessage());
			}
		}
		return super.getInputStream(loc);
	}
		
	/**
	 * Formats the XML content.
	 * @see ro.dalvetec.db.nxd.Q#A(java.lang.Object)
	 */
	protected byte[] A(Object input) throws IOException {
		if (input != null) {
			// format the result text
			String formattedResultText = PrettyPrinter
			.format(String.valueOf(input));
			// return the data
			try {
				return formattedResultText.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {
				return formattedResultText.getBytes();
			}
		} else {
			return super.A(input);
		}
	}	
		
	protected Y A(String query, String baseTable, ro.dalvetec.db.L _lcSet, String[] _columnNames, List params) throws SQLException, S {
	    return new SQLServerTable(query, this, baseTable, _lcSet, getDBMessagePresenter(),_columnNames);
	}
	
}
