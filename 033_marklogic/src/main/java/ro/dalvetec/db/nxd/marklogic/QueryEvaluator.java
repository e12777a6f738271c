/*
 * Runs XQuery against a MarkLogic server over one XCC session opened in the constructor. Every
 * public method goes through executeQuery, which builds an ad hoc query or module invocation,
 * binds external variables from the parameter map and submits it. evaluate and evaluateToString
 * close both the result and the session in their finally blocks, so an instance serves a single
 * such call. The actions in this package create a new evaluator for each command.
 */
package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.ContentSource;
import com.marklogic.xcc.ContentSourceFactory;
import com.marklogic.xcc.Request;
import com.marklogic.xcc.RequestOptions;
import com.marklogic.xcc.ResultSequence;
import com.marklogic.xcc.Session;
import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.types.AtomicType;
import com.marklogic.xcc.types.ValueType;
import com.marklogic.xcc.types.XSInteger;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.base.SessionException;
import ro.dalvetec.db.nxd.result.ResultSet;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.net.protocol.http.ConnectionContext;
import ro.dalvetec.net.protocol.http.RequestType;

public class QueryEvaluator {

  private static Logger LOG = Logger.getLogger(QueryEvaluator.class);
  
  /**
   * Set to null by closeResources; any later query on this instance then fails when executeQuery
   * dereferences it.
   */
  private Session session;

  public QueryEvaluator(String host, int port,
      String username, String password, String db)
  throws RequestException
  {
    ContentSource cs = ContentSourceFactory.newContentSource(host, port, username, password, db);
    session = cs.newSession();
  }

  public Object evaluate(String query, Map params)
  throws RequestException, SessionException
  {
    ResultSequence result = null;
    Object firstItem = null;
    try {
      result = executeQuery(query, null, params, false);
      // Any Throwable other than a RequestException, including a ClassCastException from binding,
      // reaches the caller as a SessionException.
      return new ResultItem(result);
    } catch (Throwable e) {
      if (e instanceof RequestException) {
        throw (RequestException)e;
      } else {
        throw new SessionException(e.getMessage(), e);
      }
    } finally {
      closeResources(result);
    }
  }

  /**
   * Concatenates the string value of every item in order, with no separator; an empty result
   * sequence yields "".
   */
  public String evaluateToString(String query, Map params)
  throws RequestException
  {
    StringBuffer buff = new StringBuffer();

    ResultSequence result = null;
    try {
      result = executeQuery(query, null, params, false);
      com.marklogic.xcc.ResultItem item = null;
      
      while (result.hasNext()) {
        item = result.next();
        String value = item.asString();
        buff.append(value);
      }
    } catch (Throwable e) {
      if (e instanceof RequestException) {
        throw (RequestException)e;
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug(e,e); 
        }
        // Non-request failures are rethrown as a RequestException without the original cause, so
        // the debug log is the only place that keeps their stack trace.
        throw new RequestException(e.getMessage(), null);
      }
    } finally {
      closeResources(result);
    }
    return buff.toString();
  }
  
  /**
   * Unlike the other two methods, this one does not call closeResources, because the returned
   * result set still reads from the open sequence.
   */
  public ResultSet evaluateCursor(
      String query, String module, Map params, boolean noCache) throws RequestException {
    ResultSequence result = null;
    try {
      result = executeQuery(query, module, params, noCache);
      return new MarkLogicResultSet(result);
    } catch (Throwable e) {
      if (e instanceof RequestException) {
        throw (RequestException) e;
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug(e, e);
        }
        throw new RequestException(e.getMessage(), null);
      }
    }
  }
 
  /**
   * Closes the result sequence and the session. The evaluator cannot
   * run further queries afterwards.
   */
  private void closeResources(ResultSequence result) {
    if (result != null) {
      try {
        result.close();
      } catch (Exception e) {
        LOG.warn("Warning: Couldn't close result sequence");
      }
    }
    if (session != null) {
      try {
        session.close();
      } catch (Exception e) {
        LOG.warn("Warning: Couldn't close connection");
      }
      session = null;
    }
  }

  private ResultSequence executeQuery(String query, String moduleUri, Map params,
      boolean noCache)
  throws RequestException {
    ResultSequence result = null;

    Request req = null;
    try {
      // A module URI takes precedence, and the query text is then ignored.
      if (moduleUri != null) {
        req = session.newModuleInvoke(moduleUri);
      } else {
        req = session.newAdhocQuery(query);
      }
      RequestOptions ro = req.getOptions();
      // Passing noCache as true turns off XCC result caching, so the sequence is streamed and not
      // buffered.
      ro.setCacheResult(!noCache);

      if (params != null && !params.isEmpty()) {
        for (Iterator it = params.keySet().iterator();it.hasNext();) {
          ParamDescriptor pd = (ParamDescriptor) it.next();
          Object param = params.get(pd);
          // XSInteger values are bound as integers. Every other value must be a String, or the
          // cast throws. For example, a database id passed as the String "5" is bound as
          // xs:untypedAtomic, and the query's external declaration decides how it is converted.
          if (param instanceof XSInteger) {
            bindLongVariable(req, pd, ((XSInteger)param).asLong());
          } else {
            bindStringVariable(req, pd, (String)params.get(pd));
          }
        }
      }
      // Mark the request type while the request is submitted.
      try {
        ConnectionContext.getInstance().setRequestType(RequestType.DATABASE);
        result = session.submitRequest(req);
      } finally {
        // Reset in finally so that the request type is cleared even when submission throws.
        ConnectionContext.getInstance().setRequestType(null);
      }
    } finally {
      if (req != null) {
        req = null;
      }
    }

    return result;
  }

  /**
   * Every string parameter is bound as xs:untypedAtomic rather than xs:string.
   */
  private void bindStringVariable(Request req, ParamDescriptor pd, String value) {
    AtomicType valueType = ValueType.XS_UNTYPED_ATOMIC;
    req.setNewVariable(pd.getNamespace(), pd.getLocalName(), valueType, value);
  }
  
  private void bindLongVariable(Request req, ParamDescriptor pd, long value) {
    req.setNewIntegerVariable(pd.getNamespace(), pd.getLocalName(), value);
  }
}
