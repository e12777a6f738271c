package ro.dalvetec.xml.transformer.xquery;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import com.marklogic.xcc.ContentSource;
import com.marklogic.xcc.ContentSourceFactory;
import com.marklogic.xcc.Request;
import com.marklogic.xcc.ResultSequence;
import com.marklogic.xcc.Session;
import com.marklogic.xcc.exceptions.RequestException;

import ro.dalvetec.db.DBConnectionInfo;
import ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor;
import ro.dalvetec.xml.transformer.JDBCTransformer;

/**
 * Runs the XQuery of a scenario on a MarkLogic connection, as an ad hoc query through MarkLogic's
 * XCC client, on the host, port and database of the connection; the parameters are the query's
 * external variables, named by their Clark name or by their descriptor. Each item of the result is
 * serialized.
 */
public class MarkLogicTransformer extends JDBCTransformer implements DescriptorParamTransformer {

  /** The parameters given with their descriptors. */
  private final Map<ParamDescriptor, Object> descriptorParameters = new java.util.LinkedHashMap<>();

  /**
   * Constructor.
   *
   * @param querySource The query.
   * @param connectionInfo The connection.
   * @param errorListener The error listener, may be <code>null</code>.
   * @param errorsReporter <code>true</code> when the errors are reported to the listener.
   * @param scenarioParameters The values of the scenario's parameters by name, when it is a map.
   * @throws TransformerConfigurationException The query cannot be read.
   */
  public MarkLogicTransformer(Source querySource, DBConnectionInfo connectionInfo, ErrorListener errorListener,
      boolean errorsReporter, Object scenarioParameters) throws TransformerConfigurationException {
    super(querySource, connectionInfo, errorListener, errorsReporter);
    setParameters(scenarioParameters);
  }

  /**
   * @see ro.dalvetec.xml.transformer.xquery.DescriptorParamTransformer#setDescriptorParameter(ro.dalvetec.exml.editor.xmleditor.transform.ParamDescriptor, java.lang.Object)
   */
  @Override
  public void setDescriptorParameter(ParamDescriptor descriptor, Object value) {
    descriptorParameters.put(descriptor, value);
  }

  /**
   * @see ro.dalvetec.xml.transformer.JDBCTransformer#clearParameters()
   */
  @Override
  public void clearParameters() {
    super.clearParameters();
    descriptorParameters.clear();
  }

  /**
   * @see ro.dalvetec.xml.transformer.JDBCTransformer#run(java.lang.String, javax.xml.transform.Result)
   */
  @Override
  protected void run(String queryText, Result result) throws TransformerException {
    int port;
    try {
      port = Integer.parseInt(connectionInfo.getPort());
    } catch (NumberFormatException e) {
      throw new TransformerException("Not a port: " + connectionInfo.getPort(), e);
    }
    ContentSource source = ContentSourceFactory.newContentSource(connectionInfo.getHost(), port,
        connectionInfo.getUsername(), connectionInfo.getPassword(), connectionInfo.getInitialDatabase());
    Session session = source.newSession();
    try {
      Request request = session.newAdhocQuery(queryText);
      for (Map.Entry<String, Object> p : parameters.entrySet()) {
        String name = p.getKey();
        String namespace = null;
        if (name.startsWith("{") && name.indexOf('}') > 0) {
          namespace = name.substring(1, name.indexOf('}'));
          name = name.substring(name.indexOf('}') + 1);
        }
        request.setNewStringVariable(namespace, name, String.valueOf(p.getValue()));
      }
      for (Map.Entry<ParamDescriptor, Object> p : descriptorParameters.entrySet()) {
        request.setNewStringVariable(p.getKey().getNamespace(), p.getKey().getLocalName(), String.valueOf(p.getValue()));
      }
      List<String> items = new ArrayList<>();
      ResultSequence sequence = session.submitRequest(request);
      try {
        while (sequence.hasNext()) {
          items.add(sequence.next().asString());
        }
      } finally {
        sequence.close();
      }
      writeItems(result, items);
    } catch (RequestException e) {
      throw new TransformerException(e.getMessage(), e);
    } finally {
      session.close();
    }
  }
}
