package ro.dalvetec.xml.transformer;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DBConnectionManager;
import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.core.DBSourceDriverInfo;
import ro.dalvetec.exml.editor.xmleditor.ErrorListException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.security.Sandbox;
import ro.dalvetec.xml.transformer.xquery.DB2Transformer;
import ro.dalvetec.xml.transformer.xquery.DescriptorParamTransformer;
import ro.dalvetec.xml.transformer.xquery.ExistTransformer;
import ro.dalvetec.xml.transformer.xquery.MarkLogicTransformer;
import ro.dalvetec.xml.transformer.xquery.OracleTransformer;
import ro.dalvetec.xml.transformer.xquery.PostgresTransformer;
import ro.dalvetec.xml.transformer.xquery.SQLServerTransformer;
import ro.dalvetec.xml.transformer.xquery.XQJTransformer;

/**
 * Database transformer used for datasource evaluation.
 * Delegates to a transformer chosen by the type of the datasource driver.
 */
public class DatabaseTransformer extends Transformer {
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(DatabaseTransformer.class.getName());

  /**
   * Database transformation receives a source and has to transform it over a
   * distant database, using a datasource object.
   * @param xmlSource XML Source
   * @param conn Info about the datasource
   * @param el Error listener.
   * @param errorsReporter Used to report errors.
   * @param xsltParameters Used to pass parameters to the transform.
   * @throws TransformerConfigurationException Failed to configure used transformer.
   * @throws ErrorListException Used to send an error list transformation.
   */
  public DatabaseTransformer( final Source xmlSource,
                              final DBConnectionInfo conn,
                              final ErrorListener el,
                              final boolean errorsReporter,
                              final Object xsltParameters)
          throws TransformerConfigurationException, ErrorListException {

    // The delegate is chosen and built inside the privileged action. Exceptions thrown there come
    // back wrapped in PrivilegedActionException and are unwrapped below.
    try {
      // Ensure all needed permissions.
      Sandbox.runWithAllPerms(new PrivilegedExceptionAction<Object>() {
        /*
         * @see java.security.PrivilegedExceptionAction#run()
         */
        @Override
        public Object run() throws Exception {
          // The driver type is found by an exact name match against the configured drivers. No
          // match is reported as a configuration error.
          String driverType = findDriverType(conn.getDriverName());
          if (driverType == null) {
            logger.error("Unable to identify the datasource driver for: " + conn.getDriverName());
            throw new TransformerConfigurationException("Unable to identify the datasource driver for: "
                    + conn.getDriverName());
          }

          // Type names are matched exactly and case-sensitively. Only MarkLogic and eXist receive
          // xsltParameters. A driver type without a branch here fails as unknown.
          if ("JDBC".equals(driverType)) {
            delegate = new JDBCTransformer(xmlSource, conn, el,
                    errorsReporter);
          } else if ("MarkLogic".equals(driverType)) {
            delegate = new MarkLogicTransformer(xmlSource, conn, el,
                    errorsReporter, xsltParameters);
          } else if ("eXist".equals(driverType)) {
            delegate = new ExistTransformer(xmlSource, conn, el,
                    errorsReporter, xsltParameters);
          } else if ("DB2".equals(driverType)) {
            delegate = new DB2Transformer(xmlSource, conn, el,
                    errorsReporter);
          } else if ("SQLServer".equals(driverType)) {
            delegate = new SQLServerTransformer(xmlSource, conn, el,
                    errorsReporter);
          } else if ("Postgres".equals(driverType)) {
            delegate = new PostgresTransformer(xmlSource, conn, el,
                    errorsReporter);
          } else if ("Oracle".equals(driverType)) {
            delegate = new OracleTransformer(xmlSource, conn, el,
                    errorsReporter);
          } else if ("XQuery API for Java(XQJ)".equals(driverType)) {
            delegate = new XQJTransformer(xmlSource, conn, el,
                    errorsReporter);
          } else {
            logger.error("Unknown datasource driver " + driverType);
            throw new TransformerConfigurationException("Unknown datasource driver "
                    + driverType);
          }
          return null;
        }
      });
    } catch (PrivilegedActionException e1) {
      // The full trace is written only at debug level.
      if (logger.isDebugEnabled()) {
        logger.debug(e1.getMessage(), e1);
      }
      // Configuration and error-list exceptions are rethrown unchanged. Any other exception is
      // only logged and is not rethrown.
      Exception target = e1.getException();

      if (target instanceof TransformerConfigurationException) {
        throw (TransformerConfigurationException) target;
      } else if (target instanceof ErrorListException) {
        throw (ErrorListException) target;
      } else {
        logger.error(e1.getMessage(), e1);
      }
    }
  }

  /**
   * @see javax.xml.transform.Transformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
   */
  @Override
  public void transform(Source xmlSource, Result outputTarget)
          throws TransformerException {
    // This method and every override below forward straight to the delegate chosen in the
    // constructor.
    delegate.transform(xmlSource, outputTarget);
  }

  /**
   * Set parameter for xquery/sql or xslt chained transformation.
   * @see javax.xml.transform.Transformer#setParameter
   */
  @Override
  public void setParameter(String name, Object value) {
    delegate.setParameter(name, value);
  }

  /**
   * Set a parameter passing the parameter descriptor and the parameter value.
   * 
   * @param descriptor The parameter descriptor.
   * @param value The parameter value
   */
  public void setDescriptorParameter(ParamDescriptor descriptor, Object value) {
    // Descriptor-aware delegates receive the whole descriptor. Others get the value under its
    // Clark name, for example "{ns}p".
    if (delegate instanceof DescriptorParamTransformer) {
      ((DescriptorParamTransformer) delegate).setDescriptorParameter(descriptor, value);
    } else {
      delegate.setParameter(descriptor.getClarkNotation(), value);
    }
  }

  /**
   * @see javax.xml.transform.Transformer#getParameter
   */
  @Override
  public Object getParameter(String name) {
    return delegate.getParameter(name);
  }

  /**
   * @see javax.xml.transform.Transformer#clearParameters()
   */
  @Override
  public void clearParameters() {
    delegate.clearParameters();
  }

  /**
   * @see javax.xml.transform.Transformer#setURIResolver(javax.xml.transform.URIResolver)
   */
  @Override
  public void setURIResolver(URIResolver resolver) {
    delegate.setURIResolver(resolver);
  }

  /**
   * @see javax.xml.transform.Transformer#getURIResolver()
   */
  @Override
  public URIResolver getURIResolver() {
    return delegate.getURIResolver();
  }

  /**
   * @see javax.xml.transform.Transformer#setOutputProperties(java.util.Properties)
   */
  @Override
  public void setOutputProperties(Properties oformat) {
    delegate.setOutputProperties(oformat);
  }

  /**
   * @see javax.xml.transform.Transformer#getOutputProperties()
   */
  @Override
  public Properties getOutputProperties() {
    return delegate.getOutputProperties();
  }

  /**
   * @see javax.xml.transform.Transformer#setOutputProperty(java.lang.String, java.lang.String)
   */
  @Override
  public void setOutputProperty(String name, String value)
          throws IllegalArgumentException {
    delegate.setOutputProperty(name, value);
  }

  /**
   * @see javax.xml.transform.Transformer#getOutputProperty(java.lang.String)
   */
  @Override
  public String getOutputProperty(String name) throws IllegalArgumentException {
    return delegate.getOutputProperty(name);
  }

  /**
   * @see javax.xml.transform.Transformer#setErrorListener(javax.xml.transform.ErrorListener)
   */
  @Override
  public void setErrorListener(ErrorListener listener)
          throws IllegalArgumentException {
    delegate.setErrorListener(listener);
  }

  /**
   * @see javax.xml.transform.Transformer#getErrorListener()
   */
  @Override
  public ErrorListener getErrorListener() {
    return delegate.getErrorListener();
  }

  /**
   * Find the datasource connection using the session name.
   * @param connName The name of the connection.
   * @return The DBConnectionInfo instance with the session.
   */
  public static DBConnectionInfo findConnectionBySessionName(String connName) {
    // The first connection whose session name equals connName wins. A null connName never matches,
    // so null is returned.
    for (DBConnectionInfo dbConnInfo : DBConnectionManager.getInstance().getConnectionInfos(2)) {
      if (dbConnInfo.getSessionName().equals(connName)) {
        return dbConnInfo;
      }
    }
    return null;
  }

  /*
   * Find the driver type associated with the driver name.
   */
  private String findDriverType(String driverName) {
    // Driver names are compared exactly and the first match wins. null means no configured driver
    // has that name.
    DBSourceDriverInfo[] drivers = DbUtil.getDriverInfos(Options.getInstance());
    for (int i = 0; i < drivers.length; i++) {
      DBSourceDriverInfo driver = drivers[i];
      if (driver.getDriverName().equals(driverName)) {
        return driver.getDriverType();
      }
    }
    return null;
  }

  /**
   * The real transformer that will be used in transform calls.
   */
  private Transformer delegate = null;

  /**
   * @return Returns the delegate.
   */
  public Transformer getDelegate() {
    // Returns the transformer installed by the constructor.
    return delegate;
  }
}
