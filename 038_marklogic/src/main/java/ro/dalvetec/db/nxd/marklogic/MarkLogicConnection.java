package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.ContentSource;
import com.marklogic.xcc.ContentSourceFactory;
import com.marklogic.xcc.Request;
import com.marklogic.xcc.ResultItem;
import com.marklogic.xcc.ResultSequence;
import com.marklogic.xcc.Session;
import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.types.AtomicType;
import com.marklogic.xcc.types.ValueType;
import com.marklogic.xcc.types.XSInteger;

import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.exceptions.DatabaseAccessException;
import ro.dalvetec.db.nxd.result.ResultSetBase;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;

/**
 * Wrapper class of a connection to a MarkLogic server
 */
public class MarkLogicConnection {
  
  /**
   * Logger for logging. 
   */
  private static Logger logger = Logger.getLogger(MarkLogicConnection.class);
  
  private Session session;
  
  /**
   * Create the connection to a MarkLogic server.
   * @param host host name
   * @param port port number
   * @param user user name
   * @param password password
   * 
   * @throws RequestException
   */
  public MarkLogicConnection(String host, int port, String user, String password) throws RequestException {
    // create connection
    ContentSource contentSource = ContentSourceFactory.newContentSource(host, port, user, password);
    // The session is opened only once per connection and closeResources sets it to null, so after
    // one query any later call fails with a NullPointerException.
    session = contentSource.newSession();
  }
  
  /**
   * Execute the query.
   * 
   * @param expression the query XPath expression (query)
   * @param parameters the parameters
   * @return the result
   * @throws RequestException
   */
  public Object executeQuery(String expression, Map parameters) throws RequestException, DatabaseAccessException {
    ResultSequence result=null;
    Object resultVal = null;
    // Results are cached so that MarkLogicValue can read them after the sequence and session are
    // closed.
    boolean cacheResults = false;
    try{
      result = submitQuery(expression, parameters, cacheResults); 
      // MarkLogicValue reads the whole sequence here, before the finally block closes it.
      resultVal = new MarkLogicValue(result);
    } catch(Throwable t){
      if(t instanceof RequestException){
        throw (RequestException) t;
      }
      // Any other failure, including an Error, is wrapped so that callers only deal with the two
      // declared exception types.
      throw new DatabaseAccessException(t.getMessage(), t);
    } finally{
      // This closes both the sequence and the session.
      closeResources(result);
    }
    
    return resultVal;
  }
  
  /**
   * Execute the query and return the the result as a string.
   * @param expression
   * @return
   * @throws RequestException
   */
  public String evaluateToString(String expression, Map parameters) throws RequestException {
    StringBuffer result = new StringBuffer();
    ResultSequence seq = null;
    boolean cacheResults = false;
    try {
      seq = submitQuery(expression, parameters, cacheResults);
      ResultItem item = null;
      // Items are concatenated with no separator, so (1, 2) gives "12".
      while (seq.hasNext()) {
        item = seq.next();
        result.append(item.asString());
      }
    } catch (Throwable t) {
      if (t instanceof RequestException) {
        throw (RequestException) t;
      }
      if(logger.isDebugEnabled()){
        logger.debug(t, t);
      }
      throw new RequestException(t.getMessage(), null);
    } finally {
      closeResources(seq);
    }
    
    return result.toString();
  }
  
  /**
   * Execute the query and create a MarkLogicResultSet wrapper for result.
   * 
   * @param query
   * @param parameters
   * @param noCache whether to skip caching the result.
   * @return initialized ResultSet instance
   * @throws RequestException
   */
  public ResultSetBase executeAsResultSet(String query, Map parameters, boolean noCache) throws RequestException{
    ResultSequence seq = null;
    MarkLogicResultSet result = null;
    try {
      // When noCache is true the sequence is streamed and can be iterated only once. The session
      // stays open for as long as the result set is read.
      seq = submitQuery(query, parameters, noCache);
      result = new MarkLogicResultSet(seq);
    } catch (Throwable t) {
      if (t instanceof RequestException) {
        throw (RequestException) t;
      }
      if(logger.isDebugEnabled()){
        logger.debug(t, t);
      }
      // A null cause is passed, so the original throwable survives only in the debug log.
      throw new RequestException(t.getMessage(), null);
    }
    
    return result;
  }

  /**
   * Close resources here, seq and session. The session attribute is reset
   * so that the session is closed only once.
   * 
   * @param seq Result set sequence.
   */
  private void closeResources(ResultSequence seq) {
    // Best effort to close all resources
    if(seq != null){
      try{
        seq.close();
      } catch(Exception e){
        logger.warn("Warning: Couldn't close result sequence");
      }
    }
    if(this.session != null){
      try{
        this.session.close();
      } catch(Exception e){
        logger.warn("Warning: Couldn't close connection");
      }
      // Setting the field to null makes a second close a no-op.
      this.session = null;
    }
  }
  
  /**
   * Submit the query.
   * 
   * @param query
   * @param parameters
   * @param onlyOnce whether to skip caching the result.
   * @return result initialized result sequence.
   * @throws RequestException
   */
  private ResultSequence submitQuery(String query, Map parameters, boolean onlyOnce) throws RequestException {
    ResultSequence result = null;
    Request request = null;
    try {
      request = session.newAdhocQuery(query);
      
      // The flag is inverted: true means results are streamed and not cached.
      request.getOptions().setCacheResult(!onlyOnce);

      if (parameters != null && ! parameters.isEmpty()) {
        ParamDescriptor pd = null;
        Object value = null;
        for (Object keyObj : parameters.keySet()) {
          // The keys must be ParamDescriptor; any other key type throws ClassCastException.
          pd = (ParamDescriptor) keyObj;
          value = parameters.get(pd);
          if (value instanceof XSInteger) {
            bindLongVariable(request, pd, ((XSInteger) value).asLong());
          } else {
            // Values that are not XSInteger must be Strings, otherwise ClassCastException; they
            // are bound as untyped atomic.
            bindStringVariable(request, pd, (String) parameters.get(pd));
          }
        }
      }
  
      result = session.submitRequest(request);
    } finally {
      if(request != null){
        request = null;
      }
    }
    
    return result;
  }

  /**
   * Create and bind a String variable to the request.
   * 
   * @param request
   * @param pd
   * @param value
   */
  private void bindStringVariable(Request request, ParamDescriptor pd, String value) {
    AtomicType atomicType = ValueType.XS_UNTYPED_ATOMIC;
    request.setNewVariable(pd.getNamespace(), pd.getLocalName(), atomicType, value);
  }

  /**
   * Create and bind a long variable to the request.
   * 
   * @param request
   * @param pd
   * @param value
   */
  private void bindLongVariable(Request request, ParamDescriptor pd, long value) {
    request.setNewIntegerVariable(pd.getNamespace(), pd.getLocalName(), value);
  }
}
