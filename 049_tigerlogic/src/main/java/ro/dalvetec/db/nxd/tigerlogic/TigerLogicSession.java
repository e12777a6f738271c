package ro.dalvetec.db.nxd.tigerlogic;

import com.rdta.tlapi.xql.Connection;
import com.rdta.tlapi.xql.DataSource;
import com.rdta.tlapi.xql.DataSourceFactory;
import com.rdta.tlapi.xql.QueryOption;
import com.rdta.tlapi.xql.ResultSet;
import com.rdta.tlapi.xql.Statement;
import com.rdta.tlapi.xql.XQLException;
import com.rdta.tlapi.xql.XQLWarning;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.b.k;
import ro.dalvetec.db.nxd.c.d;
import ro.dalvetec.db.nxd.m;
import ro.dalvetec.db.nxd.s;
import ro.dalvetec.db.r;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.xml.transformer.db;
import ro.dalvetec.xml.transformer.q;

/**
 * TigerLogic session.
 */
public class TigerLogicSession extends m implements db {
    
    /**
     * Logger for logging.
     */
    private static Logger logger = Logger.getLogger(TigerLogicSession.class.getName());
    
    /**
     * Data source.
     */
    private DataSource dataSource = null;

    /**
     * Connection.
     */
    private Connection connection = null;

    /**
     * Built-in function provider.
     */
    private TigerLogicBuiltInFunctionProvider builtInFunctions = null;

    /**
     * Constructor.
     * 
     * @param connectionInfo Connection information.
     * @param tlmCatalog     Passed to the base session.
     */
    public TigerLogicSession(DBConnectionInfo connectionInfo, ro.dalvetec.db.c.m tlmCatalog) {
        super(connectionInfo, tlmCatalog);
    }

    /**
     * Constructor.
     * 
     * @param connectionInfo Connection information.
     * 
     * @throws TransformerConfigurationException If the session cannot be created.
     */
    public TigerLogicSession(DBConnectionInfo connectionInfo) throws TransformerConfigurationException {
        this(connectionInfo, null);
    }

    /**
     * Configure the session.
     *
     * @throws ro.dalvetec.db.b.k Configuration failed.
     */
    private void configure() throws k {
        // The session info is read on each call, so changes to the connection details take effect
        // the next time a connection is configured.
        String remoteHost = getSessionInfo().getHost();
        String remotePort = getSessionInfo().getPort();
        String userName = getSessionInfo().getUsername();
        String password = getSessionInfo().getPassword();
        String databaseName = getSessionInfo().getInitialDatabase();

        if ((remoteHost == null) || "".equals(remoteHost)) {
            throw new k("TigerLogic remote host server not set.", "configure-tigerlogic-connection");
        }
        if ((remotePort == null) || "".equals(remotePort)) {
            throw new k("TigerLogic remote host port not set.", "configure-tigerlogic-connection");
        }
        if ((userName == null) || "".equals(userName)) {
          throw new k("TigerLogic username not set.", "configure-tigerlogic-connection");
        }
        // A missing password is sent as an empty string; host, port and user name must be present,
        // but the password may be blank.
        if (password == null) {
            password = "";
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Quering TigerLogic server " + remoteHost + ":" + remotePort + " on database " + databaseName + "|" + userName);
        }
        
        // The database name is not checked, so a null name ends up in the URL and the properties
        // as written.
        String xqlUrl = "xql:rdtaxql://" + remoteHost + ":" + remotePort + "/" + databaseName;
        Properties props = null;
        try {
            props = new Properties();
            // Properties.put rejects null values, so a null database name fails here and is
            // reported as a driver initialization failure.
            props.put(DataSourceFactory.DATABASE_NAME, databaseName);
            props.put(DataSourceFactory.REMOTE_HOST, remoteHost);
            props.put(DataSourceFactory.REMOTE_PORT, remotePort);
            props.put(DataSourceFactory.USER_NAME, userName);
            props.put(DataSourceFactory.USER_PASSWORD, password);
            if(logger.isDebugEnabled()) {
                logger.debug("Connecting " + xqlUrl);
            }
            dataSource = DataSourceFactory.getDataSource(xqlUrl, props);
            connection = dataSource.getConnection(userName, password, databaseName);
        } catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug(e, e);
            }
            throw new k("Failed to initialize database driver: " + e.getMessage(), "configure-tigerlogic-datasource");
        }
    }
    
    /**
     * Not implemented in TigerLogic.
     */
    public Object getResource(s resource) throws k {
        return null;
    }
    
    /**
     * Not implemented in TigerLogic.
     */
    public void checkRawConnection(Object resource) throws k {
    }

    /**
     * Not implemented in TigerLogic.
     */
    public List getInternalList(boolean useCachedList) throws k, ro.dalvetec.db.core.c {
        return null;
    }

    /**
     * Not implemented in TigerLogic.
     */
    public Object evaluateSQL(String query, String storedProcedureName, HashMap paramValues) throws TransformerException, r {
        return null;
    }

    /**
     * TigerLogic throws XQLException messages that are associated with a line and column.
     * Translate the message in a descriptor object with line, column and error message.
     * @param xqlException TigerLogic XQLException object.
     * @return DocumentPositionedInfo Document positioned info created from the xqlException.
     */
    static DocumentPositionedInfo toDocumentPositionedInfo(XQLException xqlException) {
        // The message format decides where the location is read. Four layouts are tried in order,
        // and the first whose markers are found wins.
        String message = xqlException.getMessage();
        DocumentPositionedInfo dpi = new DocumentPositionedInfo(2, message);
        int start1 = message.indexOf("Line: [");
        int end1;
        int start2 = message.indexOf(", Position: [");        
        // A marker at index 0 counts as absent, because the tests require indexes greater than
        // zero.
        if ((start1 > 0) && (start2 > 0)) {
            try {
                end1 = message.indexOf("]", start1);
                if(end1 > 0) {
                    // The offset 7 is the length of "Line: [", so for "... Line: [12], Position:
                    // [5]" the line is 12 and the column is 5.
                    dpi.setLine(Integer.parseInt(message.substring(start1 + 7, end1)));
                }
                end1 = message.indexOf("]", start2);
                if(end1 > 0) {
                    dpi.setColumn(Integer.parseInt(message.substring(start2 + 13, end1)));
                }
            } catch (Exception e) {
                // No line information.
                if (logger.isDebugEnabled()) {
                    logger.debug("No location for TigerLogic message " + message);
                }
            }
        } else {
            // Another message format.
            start1 = message.indexOf("position [");
            start2 = message.indexOf("line [");        
            if ((start1 > 0) && (start2 > 0)) {
                try {
                    end1 = message.indexOf("]", start1);
                    if(end1 > 0) {
                        // In this layout the position comes first. The offset 10 skips "position
                        // [" and the offset 6 skips "line [".
                        dpi.setColumn(Integer.parseInt(message.substring(start1 + 10, end1)));
                    }
                    end1 = message.indexOf("]", start2);
                    if(end1 > 0) {
                        dpi.setLine(Integer.parseInt(message.substring(start2 + 6, end1)));
                    }
                } catch (Exception e) {
                    // No line information.
                    if (logger.isDebugEnabled()) {
                        logger.debug("No location for TigerLogic message " + message);
                    }
                }
            } else {
                // When only a line is reported, the column is left unset.
                start2 = message.indexOf("line [");        
                if (start2 > 0) {
                    try {
                        end1 = message.indexOf("]", start2);
                        if(end1 > 0) {
                            dpi.setLine(Integer.parseInt(message.substring(start2 + 6, end1)));
                        }
                    } catch (Exception e) {
                        // No line information.
                        if (logger.isDebugEnabled()) {
                            logger.debug("No location for TigerLogic message " + message);
                        }
                    }
                } else {
                    // Another message format.
                    start1 = message.indexOf("Line [");
                    start2 = message.indexOf(", Position [");        
                    if ((start1 > 0) && (start2 > 0)) {
                        try {
                            end1 = message.indexOf("]", start1);
                            if(end1 > 0) {
                                // The offsets 6 and 12 are the lengths of "Line [" and ", Position
                                // [".
                                dpi.setLine(Integer.parseInt(message.substring(start1 + 6, end1)));
                            }
                            end1 = message.indexOf("]", start2);
                            if(end1 > 0) {
                                dpi.setColumn(Integer.parseInt(message.substring(start2 + 12, end1)));
                            }
                        } catch (Exception e) {
                            // No line information.
                            if (logger.isDebugEnabled()) {
                                logger.debug("No location for TigerLogic message " + message);
                            }
                        }
                    }
                }
            }
        }
        
        // If no layout matches, the result holds only the severity and the message.
        return dpi;
    }

    /**
     * Add a variable to the specified statement using current variable descriptor and value.
     * The variable type is resolved based on value {simple data-types}.
     * 
     * @param statement Parameter statement.
     * @param varDescriptor Variable descriptor.
     * @param variableValue Variable value.
     * 
     * @throws XQLException
     */
    private void addVariable(Statement statement, ParamDescriptor varDescriptor, String variableValue) throws XQLException {
        // The value's text picks the narrowest type that parses: boolean, then byte, short, int,
        // long, float, double, and finally string. For example, "100" binds as a byte, "300" as a
        // short and "1.5" as a float.
        String varName = varDescriptor.getLocalName();
        // Only the exact lowercase words are booleans; "True" falls through to the numeric
        // attempts and ends up as a string.
        if ("true".equals(variableValue) || "false".equals(variableValue)) {
            statement.addBooleanVariable(varName, "true".equals(variableValue));
        } else {
            // Each failed parse is discarded so the next wider type can be tried. A null value
            // fails every numeric parse and reaches the string binding.
            try {
                statement.addByteVariable(varName, Byte.parseByte(variableValue));
                return;
            } catch (NumberFormatException e) {}
            try {
                statement.addShortVariable(varName, Short.parseShort(variableValue));
                return;
            } catch (NumberFormatException e) {}
            try {
                statement.addIntVariable(varName, Integer.parseInt(variableValue));
                return;
            } catch (NumberFormatException e) {}
            try {
                statement.addLongVariable(varName, Long.parseLong(variableValue));
                return;
            } catch (NumberFormatException e) {}
            try {
                // Float parsing accepts forms such as "NaN", "Infinity" and "1e3", so these bind
                // as floats, not strings. A value that float cannot hold as exactly as double
                // binds as a double.
                float floatValue = Float.parseFloat(variableValue);
                if (Double.compare(floatValue, Double.parseDouble(variableValue)) == 0) {
                    statement.addFloatVariable(varName, floatValue);
                    return;
                }
            } catch (NumberFormatException e) {}
            try {
                statement.addDoubleVariable(varName, Double.parseDouble(variableValue));
                return;
            } catch (NumberFormatException e) {}
            statement.addStringVariable(varName, variableValue);        
        }
    }

    /**
     * Transform the DocumentPositionedInfo to a TransformerException.
     * 
     * @param dpi Document positioned info.
     *
     * @return TransformerException Transformer exception.
     */
    private TransformerException toTransformerException(DocumentPositionedInfo dpi) {
        TransformerException transformerException = new TransformerException(dpi.getMessage());
        // The locator carries the line and column taken from the server message, so callers can
        // point at the failing place in the query.
        q loc = new q(dpi.getLine(), dpi.getColumn(), dpi.getSystemID());
        transformerException.setLocator(loc);
        return transformerException;
    }
    
    /**
     * Not implemented in TigerLogic.
     */
    public boolean validateQuery(String queryText, String resourceType) throws ErrorListException {
        return false;
    }

    /**
     * Not implemented in TigerLogic.
     */
    public InputStream getInputStream(s resource) throws IOException {
        return null;
    }
    
    /**
     * Not implemented in TigerLogic.
     */
    public OutputStream getOutputStream(s resource) throws IOException {
        return null;
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * Not _exactly_ accurate way of disconnecting from the database (finalize isn't guaranteed to be called)
     */
    @Override
    protected void finalize() throws Throwable {
        // The data source exists only after a successful configure, so a session that never ran a
        // query has nothing to close.
        if (dataSource != null) {
            DataSourceFactory.close(dataSource);
        }
        super.finalize();
    }

    public URL createResourceURL(s resource) {
        return null;
    }
    
    /**
     * The provider is created lazily on first request and then reused for the life of the session.
     */
    public ro.dalvetec.db.nxd.k getBuiltInFunctionProvider() {
        if (builtInFunctions == null) {
            builtInFunctions = new TigerLogicBuiltInFunctionProvider(this);
        }
        return builtInFunctions;
    }

    /**
     * Evaluate interactive XQuery expression trough TigerLogic session.
     * 
     * @param xquery Evaluated XQuery.
     * @param baseURIForExpr Base URI for expression.
     * @param variables The list of variables. This is a map containing the variable descriptor as key and the value as value.
     * @param customExtDirName Not used by this implementation.
     * @param customCliendName Not used by this implementation.
     * @param queryResultMayBeHTML Not used by this implementation.
     * @param progressListener Not used by this implementation.
     * 
     * @return An iterator object over the results of the XQuery expression.
     * 
     * @throws TransformerException Problems evaluating the XQuery expression.
     */
    public d evaluateXQueryAsResultSet(
        String xquery,
        String baseURIForExpr,
        HashMap variables,
        String customExtDirName,
        String customCliendName,
        boolean queryResultMayBeHTML,
        ro.dalvetec.f.b.r progressListener) throws TransformerException {
      try {
        // The connection opens on the first query. If configuring fails, the connection stays null
        // and the next call tries again.
        if (connection == null) {
          configure();
        }
        Statement statement = connection.createStatement();
        if (variables != null) {
            // Each key must be a ParamDescriptor and each value a String, otherwise the casts
            // below throw.
            Iterator varNames = variables.keySet().iterator();
            while (varNames.hasNext()) {
                ParamDescriptor paramDesc = (ParamDescriptor) varNames.next();
                String varValue = (String) variables.get(paramDesc);
                addVariable(statement, paramDesc, varValue);
            }
        }
        String baseUri = baseURIForExpr;
        if (baseUri != null) {
            // "file:/a/b/q.xq" becomes "file:/a/b/". A URI that already ends with a slash, or has
            // no slash at all, is kept unchanged.
            int lastSlash = baseURIForExpr.lastIndexOf("/");
            if ((lastSlash != -1) && (baseURIForExpr.length() > (lastSlash + 1))) {
                // A file name follows the slash; Base URI cannot finish with a file name.
              baseUri = baseURIForExpr.substring(0, lastSlash + 1);
            }
            statement.setQueryOption(QueryOption.BASE_URI, baseUri);
        }
        // The error level and base URI must be set before execution, and the warnings they raise
        // are checked before the query runs.
        statement.setQueryOption(QueryOption.ERROR_REPORT_LEVEL, "errors_only");
        XQLWarning warnings = statement.getWarnings();
        if (warnings != null) {
          // Any warning from setting the options stops evaluation before the query is executed.
          throw new TransformerException(warnings.getMessage());
        }
        ResultSet rs = statement.execute(xquery);
        return new TigerLogicResultIterator(rs);
      } catch (XQLException ex) {
          // Server errors are mapped to a located exception, so line and column reach the caller.
          throw toTransformerException(toDocumentPositionedInfo(ex));
      } catch (k e) {
          throw new TransformerException(e.getMessage());
      }
    }

    /**
     * Evaluate an XQuery expression in the debugging context.
     * 
     * @param query Evaluated XQuery.
     * 
     * @return The result iterator.
     */
    public d evaluateInDebuggingContext(String query) {
        // This implementation does not support this functionality
        return null;
    }
}
