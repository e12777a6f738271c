package ro.dalvetec.xml.transformer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.db.DataSourceSessions;
import ro.dalvetec.db.TableRowsModel;
import ro.dalvetec.db.catalog.JdbcSession;
import ro.dalvetec.db.nxd.NativeXmlSession;
import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.db.nxd.result.SequenceResult;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.export.xml.XmlExporter;

/**
 * Runs the query of a transformation scenario on a data source connection: the SQL statement of
 * the scenario runs through the connection's JDBC driver, with the scenario's parameters bound, in
 * their order, to its <code>?</code> placeholders. The rows of a query go to a
 * {@link DatabaseResult} as a table of rows, else as an XML document (a <code>row</code> element
 * for each row, an element for each column); the count of the rows changed by an update goes as
 * the <code>updated</code> attribute of the root. On the connection of a native XML database
 * (eXist, an XQuery API for Java engine) the query is an XQuery that the session of the connection
 * runs, the parameters its external variables by their Clark name. The kinds of connections whose
 * query runs another way extend it and run it in {@link #run(String, Result)}.
 */
public class JDBCTransformer extends Transformer {

  /** The first words of SQL statements; a query starting otherwise is an XQuery. */
  private static final String[] SQL_KEYWORDS = {"SELECT", "WITH", "VALUES", "INSERT", "UPDATE", "DELETE",
      "MERGE", "CALL", "CREATE", "DROP", "ALTER", "EXEC", "EXECUTE", "DECLARE", "SET", "SHOW", "EXPLAIN"};

  /** The query. */
  protected final String query;

  /** The data source connection. */
  protected final DBConnectionInfo connectionInfo;

  /** The location of the query, against which an XQuery resolves what it imports. */
  private final String querySystemId;

  /** The parameters, in the order they were set. */
  protected final Map<String, Object> parameters = new LinkedHashMap<>();

  /** The output properties. */
  private Properties outputProperties = new Properties();

  /** The URI resolver. */
  private URIResolver uriResolver;

  /** The error listener. */
  private ErrorListener errorListener;

  /** <code>true</code> when the errors are reported to the error listener. */
  private final boolean errorsReporter;

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The data source connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public JDBCTransformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter) throws TransformerConfigurationException {
    this.query = readQuery(querySource);
    this.querySystemId = querySource == null || querySource.getSystemId() == null ? "" : querySource.getSystemId();
    this.connectionInfo = connectionInfo;
    this.errorListener = errorListener;
    this.errorsReporter = errorsReporter;
  }

  /**
   * Runs the query; the errors go to the error listener too, when it reports them.
   *
   * @see javax.xml.transform.Transformer#transform(javax.xml.transform.Source, javax.xml.transform.Result)
   */
  @Override
  public void transform(Source xmlSource, Result outputTarget) throws TransformerException {
    try {
      run(query, outputTarget);
    } catch (TransformerException e) {
      if (errorsReporter && errorListener != null) {
        errorListener.fatalError(e);
      }
      throw e;
    }
  }

  /**
   * Runs a query on the connection into a result.
   *
   * @param queryText The query.
   * @param result Gets the result.
   * @throws TransformerException The query failed.
   */
  protected void run(String queryText, Result result) throws TransformerException {
    try {
      JdbcSession session = DataSourceSessions.getInstance().getSession(connectionInfo.getSessionName(), null);
      if (session instanceof NativeXmlSession) {
        runXQuery((NativeXmlSession) session, queryText, result);
        return;
      }
      try (PreparedStatement statement = session.getJdbcConnection().prepareStatement(toStatement(queryText))) {
        int placeholders = statement.getParameterMetaData().getParameterCount();
        List<Object> values = new ArrayList<>(parameters.values());
        for (int i = 0; i < placeholders && i < values.size(); i++) {
          statement.setObject(i + 1, values.get(i));
        }
        if (statement.execute()) {
          try (ResultSet rows = statement.getResultSet()) {
            if (result instanceof DatabaseResult) {
              ((DatabaseResult) result).setDbResult(
                  new TableRowsModel(rows, session, null, null, connectionInfo.getSessionName()));
            } else {
              write(result, XmlExporter.toXml("result", rows));
            }
          }
        } else {
          write(result, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result updated=\""
              + statement.getUpdateCount() + "\"/>\n");
        }
      }
    } catch (SQLException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Runs an XQuery through the session of a native XML database; each item of the result is
   * serialized.
   *
   * @param session The session.
   * @param queryText The query.
   * @param result Gets the items.
   * @throws TransformerException The query failed.
   */
  private void runXQuery(NativeXmlSession session, String queryText, Result result) throws TransformerException {
    HashMap<ParamDescriptor, String> variables = new HashMap<>();
    for (Map.Entry<String, Object> p : parameters.entrySet()) {
      variables.put(new ParamDescriptor(p.getKey()), String.valueOf(p.getValue()));
    }
    NXDResultSet resultSet = session.evaluateXQueryAsResultSet(queryText, querySystemId, variables, (String) null,
        null, false, null);
    List<String> items = new ArrayList<>();
    try {
      while (resultSet.next()) {
        items.add(resultSet.getItem());
      }
    } catch (XQueryExecutionException e) {
      throw new TransformerException(e.getMessage(), e);
    } finally {
      resultSet.close();
    }
    writeItems(result, items);
  }

  /**
   * @param queryText The query of the scenario.
   * @return The statement that runs it on the connection: the query itself.
   */
  protected String toStatement(String queryText) {
    return queryText;
  }

  /**
   * @param queryText A query.
   * @return <code>true</code> if it starts as an SQL statement does.
   */
  protected static boolean isSql(String queryText) {
    String start = queryText.trim().toUpperCase(Locale.ENGLISH);
    for (String keyword : SQL_KEYWORDS) {
      if (start.startsWith(keyword) && (start.length() == keyword.length()
          || !Character.isLetterOrDigit(start.charAt(keyword.length())))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes text into a result: each item into a {@link SequenceResult}, else into the writer, the
   * stream or the file of a {@link StreamResult}.
   *
   * @param result The result.
   * @param text The text.
   * @throws TransformerException The result cannot be written.
   */
  protected static void write(Result result, String text) throws TransformerException {
    try {
      if (result instanceof SequenceResult) {
        ((SequenceResult) result).addItem(text);
      } else if (result instanceof StreamResult) {
        StreamResult stream = (StreamResult) result;
        if (stream.getWriter() != null) {
          stream.getWriter().write(text);
          stream.getWriter().flush();
        } else if (stream.getOutputStream() != null) {
          Writer writer = new OutputStreamWriter(stream.getOutputStream(), StandardCharsets.UTF_8);
          writer.write(text);
          writer.flush();
        } else if (stream.getSystemId() != null) {
          try (OutputStream out = new FileOutputStream(new File(URI.create(stream.getSystemId())))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
          }
        }
      } else if (result != null) {
        throw new TransformerException("Cannot write into a " + result.getClass().getName());
      }
    } catch (IOException | IllegalArgumentException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }

  /**
   * Writes the items of a query result: each into a {@link SequenceResult}, else one after the
   * other, a line apart.
   *
   * @param result The result.
   * @param items The items as text.
   * @throws TransformerException The result cannot be written.
   */
  protected static void writeItems(Result result, List<String> items) throws TransformerException {
    if (result instanceof SequenceResult) {
      for (String item : items) {
        ((SequenceResult) result).addItem(item);
      }
    } else {
      write(result, String.join("\n", items));
    }
  }

  /**
   * Takes the parameters that a scenario gives by name.
   *
   * @param scenarioParameters The values by parameter name, when it is a map.
   */
  protected void setParameters(Object scenarioParameters) {
    if (scenarioParameters instanceof Map) {
      for (Map.Entry<?, ?> e : ((Map<?, ?>) scenarioParameters).entrySet()) {
        setParameter(String.valueOf(e.getKey()), e.getValue());
      }
    }
  }

  /**
   * Reads the text of a query.
   *
   * @param source The query: a stream or SAX source, or its system ID.
   * @return The text.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  static String readQuery(Source source) throws TransformerConfigurationException {
    Reader reader = null;
    InputStream in = null;
    if (source instanceof StreamSource) {
      reader = ((StreamSource) source).getReader();
      in = ((StreamSource) source).getInputStream();
    } else if (source instanceof SAXSource && ((SAXSource) source).getInputSource() != null) {
      InputSource input = ((SAXSource) source).getInputSource();
      reader = input.getCharacterStream();
      in = input.getByteStream();
    }
    try {
      if (reader == null && in == null && source != null && source.getSystemId() != null) {
        in = new URL(source.getSystemId()).openStream();
      }
      if (in != null) {
        try (InputStream stream = in) {
          return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
      }
      if (reader != null) {
        StringWriter text = new StringWriter();
        reader.transferTo(text);
        return text.toString();
      }
    } catch (IOException e) {
      throw new TransformerConfigurationException(e.getMessage(), e);
    }
    throw new TransformerConfigurationException("No query to run");
  }

  /**
   * @see javax.xml.transform.Transformer#setParameter(java.lang.String, java.lang.Object)
   */
  @Override
  public void setParameter(String name, Object value) {
    parameters.put(name, value);
  }

  /**
   * @see javax.xml.transform.Transformer#getParameter(java.lang.String)
   */
  @Override
  public Object getParameter(String name) {
    return parameters.get(name);
  }

  /**
   * @see javax.xml.transform.Transformer#clearParameters()
   */
  @Override
  public void clearParameters() {
    parameters.clear();
  }

  /**
   * @see javax.xml.transform.Transformer#setURIResolver(javax.xml.transform.URIResolver)
   */
  @Override
  public void setURIResolver(URIResolver resolver) {
    this.uriResolver = resolver;
  }

  /**
   * @see javax.xml.transform.Transformer#getURIResolver()
   */
  @Override
  public URIResolver getURIResolver() {
    return uriResolver;
  }

  /**
   * @see javax.xml.transform.Transformer#setOutputProperties(java.util.Properties)
   */
  @Override
  public void setOutputProperties(Properties oformat) {
    outputProperties = oformat == null ? new Properties() : (Properties) oformat.clone();
  }

  /**
   * @see javax.xml.transform.Transformer#getOutputProperties()
   */
  @Override
  public Properties getOutputProperties() {
    return (Properties) outputProperties.clone();
  }

  /**
   * @see javax.xml.transform.Transformer#setOutputProperty(java.lang.String, java.lang.String)
   */
  @Override
  public void setOutputProperty(String name, String value) {
    outputProperties.setProperty(name, value);
  }

  /**
   * @see javax.xml.transform.Transformer#getOutputProperty(java.lang.String)
   */
  @Override
  public String getOutputProperty(String name) {
    return outputProperties.getProperty(name);
  }

  /**
   * @see javax.xml.transform.Transformer#setErrorListener(javax.xml.transform.ErrorListener)
   */
  @Override
  public void setErrorListener(ErrorListener listener) {
    this.errorListener = listener;
  }

  /**
   * @see javax.xml.transform.Transformer#getErrorListener()
   */
  @Override
  public ErrorListener getErrorListener() {
    return errorListener;
  }
}
