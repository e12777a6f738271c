package ro.dalvetec.xml.transformer;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.transform.TransformerException;

import ro.dalvetec.db.DBQueryException;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.debugger.context.DebuggerContext;
import ro.dalvetec.debugger.evaluation.DebuggerEvaluationException;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;

/**
 * Interface providing method call for database content evaluation.
 * Content can be retrieved using xquery transformations, sql calls or in context calls.
 */
public interface DatabaseQueryEvaluator {
  /**
   * Validate an xquery or sql using a datasource driver.
   * @throws ErrorListException Throws exception if some errors occur.
   * @param query The XQuery or SQL query.
   * @param driverName The driver instance name (the driver is used to determine the dialect used). 
   */
  public boolean validateQuery(String query, String driverName) throws ErrorListException;
  /**
   * Evaluate an XQuery in a debugger context.
   * @throws DebuggerEvaluationException Failed to evaluate
   * in debugger context. 
   * @param query The xquery to be evaluated.
   * @return The debugging result set.
   */
  public NXDResultSet evaluateInDebuggingContext(
      String query) throws DebuggerEvaluationException;
  /**
   * Evaluate an XQuery using a datasource driver.
   * @param query The xquery to be evaluated.
   * @param sessionName the name of the datasource used to evaluate the XQuery. 
   * @param params parameters
   * @param xmlSource the source to  be transformed
   * @param sourceSystemId the source systemId
   * @param debugging true if debugging is on
   * @param debuggerContext the debugger context
   * @return The result set.
   * @throws TransformerException
   */
  public NXDResultSet evaluateXQueryAsResultSet(
      String query, 
      String sessionName, 
      HashMap params,
      InputStream xmlSource,
      String sourceSystemId,
      boolean debugging,
      DebuggerContext debuggerContext
      ) throws TransformerException;
  /**
   * Evaluate an SQL statement using a datasource driver.
   * @param query The query
   * @param sessionName The name of the datasource session for this  transformation
   * @param params Parameters to be send to the SQL query
   * @return The result set object.
   * @throws TransformerException If the evaluation fails.
   * @throws DBQueryException If the query fails.
   */
  public Object evaluateSQL(String query, String sessionName, HashMap params) throws TransformerException, DBQueryException;
}
