package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xcc.AdhocQuery;
import com.marklogic.xcc.ContentSourceFactory;
import com.marklogic.xcc.Request;
import com.marklogic.xcc.ResultSequence;
import com.marklogic.xcc.Session;
import com.marklogic.xcc.exceptions.RequestException;
import com.marklogic.xcc.types.XName;
import com.marklogic.xcc.types.XSInteger;
import com.marklogic.xcc.types.XdmItem;
import com.marklogic.xcc.types.impl.XsStringImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import ro.dalvetec.xml.XmlUtil;

/**
 * A MarkLogic connection.
 */
public class MarkLogicConnection {

  private static Logger logger = Logger.getLogger(MarkLogicConnection.class);

  /**
   * The session.
   */
  private Session session;

  /**
   * Create a connection.
   *
   * @param host the host.
   * @param port the port.
   * @param user the user.
   * @param password the password.
   * @throws RequestException
   */
  public MarkLogicConnection(String host, int port, String user, String password)
  throws RequestException {
    // Each connection opens exactly one session; it is closed after the first evaluate or
    // evaluateToString call, so the object serves a single query.
    session = ContentSourceFactory.newContentSource(host, port, user, password).newSession();
  }

  /**
   * Evaluate a query and get the result sequence.
   *
   * @param query the query.
   * @param variables the variables.
   * @return the value of result sequence.
   * @throws RequestException
   */
  public Object evaluate(String query, Map variables)
  throws RequestException {
    ResultSequence resultSequence = null;
    MarkLogicValue result = null;

    try {
      resultSequence = submit(query, variables);
      result = new MarkLogicValue(resultSequence);
    } catch (Throwable e) {
      if (e instanceof RequestException) {
        // Propagate this case
        throw (RequestException) e;
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        throw new RequestException(e.getMessage(), null);
      }
    } finally {
      // Runs even when the query fails, so the session is always closed here and set to null; any
      // later call on this connection fails when submit uses the null session.
      close(resultSequence);
    }
    return result;
  }

  /**
   * Evaluate a query and return the result as a string.
   *
   * @param query The MarkLogic query.
   * @param variables the variables.
   * @return The string value.
   * @throws RequestException
   */
  public String evaluateToString(String query, Map variables)
  throws RequestException {
    ResultSequence resultSequence = null;
    StringBuffer result = new StringBuffer();
    try {
      resultSequence = submit(query, variables);
      XdmItem item = null;
      // Items are joined with no separator, so a sequence of "a" and "b" yields "ab".
      while (resultSequence.hasNext()) {
        item = resultSequence.next();
        result.append(item.asString());
      }
    } catch (Throwable e) {
      if (e instanceof RequestException) {
        // Propagate this case
        throw (RequestException) e;
      } else {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        throw new RequestException(e.getMessage(), null);
      }
    } finally {
      close(resultSequence);
    }
    return result.toString();
  }

  /**
   * Close the result sequence and the session.
   *
   * @param resultSequence the result sequence.
   */
  private void close(ResultSequence resultSequence) {
    if (resultSequence != null) {
      try {
        resultSequence.close();
      } catch (Exception e) {
        logger.warn("Warning: Couldn't close result sequence");
      }
    }

    if (session != null) {
      try {
        session.close();
      } catch (Exception e) {
        logger.warn("Warning: Couldn't close connection");
      }
      session = null;
    }
  }

  /**
   * Submit a request.
   *
   * @param query the MarkLogic query.
   * @param variables the variables.
   * @return the result sequence.
   * @throws RequestException
   */
  private ResultSequence submit(String query, Map variables)
  throws RequestException {
    AdhocQuery request = null;
    try {
      request = session.newAdhocQuery(query);

      // A null or empty map submits the query with no external variables bound.
      if (variables != null && !variables.isEmpty()) {
        Set keys = variables.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
          // Keys must be strings; any other key type throws ClassCastException.
          String varName = (String) iter.next();
          Object aVariable = variables.get(varName);
          boolean isXsIntegerVariable =
            aVariable instanceof XSInteger;  // XSInteger values are passed as long variables.
          // Anything that is not an XSInteger is cast to String, so a value of another type throws
          // ClassCastException.
          if (isXsIntegerVariable) {
            long longVal = ((XSInteger) aVariable).asLong().longValue();
            setLongVariable(request, varName, longVal);
          } else {
            // Set string variable by default !!
            setStringVariable(request, varName, (String) variables.get(varName));
          }
        }
      }
      return session.submitRequest(request);
    } finally {
      // Only drops the local reference; nothing is released here.
      if (request != null) {
        request = null;
      }
    }
  }

  /**
   * Set a string variable.
   *
   * @param request the MarkLogic request.
   * @param name the variable name.
   * @param value the value.
   */
  private void setStringVariable(Request request, String name, String value) {
    // The name is split as Clark notation; when no namespace is found the plain name is used
    // unchanged.
    String[] namespaceNameL = XmlUtil.detectNamespaceClark(name);
    XName xname = new XName(name);
    if (namespaceNameL[0] != null) {
      xname = new XName(namespaceNameL[0], namespaceNameL[1]);
    }
    request.setNewVariable(xname,
        new XsStringImpl(value));
  }

  /**
   * Set a long variable.
   *
   * @param request the MarkLogic request.
   * @param name the variable name.
   * @param value the value.
   */
  private void setLongVariable(Request request, String name, long value){
    // The name is split as Clark notation; when no namespace is found the plain name is used.
    String[] namespaceNameL = XmlUtil.detectNamespaceClark(name);
    if (namespaceNameL[0] != null) {
      request.setNewIntegerVariable(namespaceNameL[0], namespaceNameL[1], value);
    } else {
      request.setNewIntegerVariable(name, value);
    }
  }

}
