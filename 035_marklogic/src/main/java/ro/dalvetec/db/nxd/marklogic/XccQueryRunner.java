package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.AdhocQuery;
import com.marklogic.xcc.ContentSource;
import com.marklogic.xcc.ContentSourceFactory;
import com.marklogic.xcc.Request;
import com.marklogic.xcc.ResultItem;
import com.marklogic.xcc.ResultSequence;
import com.marklogic.xcc.Session;
import com.marklogic.xcc.Version;
import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.types.AtomicType;
import com.marklogic.xcc.types.ValueType;
import com.marklogic.xcc.types.XSInteger;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import ro.dalvetec.xml.XmlUtil;

/**
 * Evaluate a query in the MarkLogic server through a XCC connection.
 *
 */
public class XccQueryRunner {

  /**
   * Logger for logging.
   */
  private static Logger LOG = Logger.getLogger(XccQueryRunner.class);
  
  /**
   * Session.
   */
  private Session session;
  
  /**
   * Constructs the query runner.
   * 
   * @param hostname The host name of the server.
   * @param port The port of the server.
   * @param user The username to use for the connection.
   * @param password The password to use for the connection.
   * 
   * @throws RequestException
   */
  public XccQueryRunner(String hostname, int port, String user, String password) throws RequestException {
    // Only the session is kept. It is closed after the first evaluation, so each runner serves
    // exactly one query.
    ContentSource source = ContentSourceFactory.newContentSource(hostname, port, user, password);
    this.session = source.newSession();
  }


  /**
   * Evaluate the query and return the result.
   * 
   * @param query The query to execute.
   * @param variablesMap Variables used in the query.
   * 
   * @return The result of running the query.
   * 
   * @throws RequestException Exception encountered while communicating with the MarkLogic server.
   */
  public Object evaluate(String query, Map variablesMap) throws RequestException {
    Object result = null;
    ResultSequence res = null;
    try {
      res = submitQuery(query, variablesMap);
      result = new B(res);
    } catch (Throwable e) {
      if (e instanceof RequestException) {
        throw (RequestException)e;
      } else if (LOG.isDebugEnabled()) {
        LOG.debug(e, e);
      }
      throw new RequestException(e.getMessage(), null);
    } finally {
      closeResources(res);
    }
      
    return result;
  }


  /**
   * Evaluate the query and return the result in the form of a string.
   * 
   * @param query The query to execute.
   * @param variablesMap Variables used in the query.
   * 
   * @return The string result of running the query.
   * 
   * @throws RequestException Exception encountered while communicating with the MarkLogic server.
   */
  public String evaluateToString(String query, Map variablesMap) throws RequestException {
    Object result = null;
    StringBuffer buf = new StringBuffer();
    ResultSequence res = null;
    try {
      res = submitQuery(query, variablesMap);
      while (res.hasNext()) {
        final ResultItem item = res.next();
        buf.append(item.asString());
      }
    } catch (Throwable e) {
      if (e instanceof RequestException) {
        throw (RequestException)e;
      } else if (LOG.isDebugEnabled()) {
        LOG.debug(e, e);
      }
      throw new RequestException(e.getMessage(), null);
    } finally{
    	closeResources(res);
    }

    return buf.toString();
  }

  /**
   * Close/release any open resource.
   * 
   * @param res The result sequence.
   */
  private void closeResources(ResultSequence res) {
    if (res != null) {
    	try {
	    	// close the result object
	    	res.close();
    	} catch (Exception e){
    		LOG.warn("Warning: Couldn't close result sequence");
    	}
    }
    
    // The session is closed here too, not just the result sequence. The runner is therefore
    // single-use, and callers build a new one for every query.
    if (session != null) {
    	try {
	    	// close the session.
	    	session.close();
    	} catch (Exception e){
    		LOG.warn("Warning: Couldn't close connection");
    	}
    	
    	session = null;
    }
  }

  /**
   * Submit the query and return the result.
   * 
   * @param query The query to submit.
   * @param variablesMap Variables used in the query.
   * 
   * @return The result sequence.
   * 
   * @throws RequestException Exception encountered while communicating with the MarkLogic server.
   */
  private ResultSequence submitQuery(String query, Map variablesMap) throws RequestException {
    ResultSequence res = null;
    AdhocQuery request = null;
    try {
        request = session.newAdhocQuery(query);
        // bind the variables
        if(variablesMap != null && !variablesMap.isEmpty()) {
          Set<String> keySet = variablesMap.keySet();
          for (String key : keySet) {
            Object value = variablesMap.get(key);
            // XSInteger values are bound as integers. Every other value must be a String,
            // otherwise the cast fails and the evaluate methods pass the error on to the caller.
            if(value instanceof XSInteger){
              bindLongVariable(request, key, ((XSInteger)value).asLong().longValue());
            } else{
              bindStringVariable(request, key, (String)variablesMap.get(key));
            }
          }
        }
        res = session.submitRequest(request);
    } finally {
        if (request != null){
            request = null;
        }
    }
    return res;
  }
  
  /**
   * Utility for binding a variable with a string value to a request.
   * 
   * @param request The request to bind to.
   * @param name The name of the variable.
   * @param value The value of the variable.
   */
  private void bindStringVariable(Request request, String name, String value) {
    // clark[0] is the namespace, or null when the name has none. clark[1] is the local name.
    String clark[] = XmlUtil.detectNamespaceClark(name);
    String localName = clark[1];
    String namespace = "";
    // For MarkLogic 4.x and higher there is a slightly different type.
    AtomicType atomicType = ValueType.XDT_UNTYPED_ATOMIC;
    // The field is looked up by reflection so the class still loads with XCC libraries that lack
    // XS_UNTYPED_ATOMIC. If the lookup fails, XDT_UNTYPED_ATOMIC is kept.
    if(Version.getVersionMajor() >= 4){
      try {
        Field field = ValueType.class.getField("XS_UNTYPED_ATOMIC");
        atomicType = (AtomicType)field.get(null);
      } catch (Exception e) {
        if(LOG.isDebugEnabled()){
          LOG.debug(e, e);
        }
      }
    }
    
    // bind the variables
    if(clark[0] != null){
    	request.setNewVariable(clark[0], localName, atomicType, value);
    }else{
    	request.setNewVariable(localName, atomicType, value);
    }
  }

  /**
   * Utility for binding a variable with a long value to a request.
   * 
   * @param request The request to bind to.
   * @param name The name of the variable.
   * @param value The value of the variable.
   */
  private void bindLongVariable(Request request, String name, long value) {
    // bind the variables
    String clark[] = XmlUtil.detectNamespaceClark(name);
    // A missing namespace is passed as an empty string instead of null.
    request.setNewIntegerVariable(clark[0] != null ? clark[0] : "", clark[1], value);
  }

}
