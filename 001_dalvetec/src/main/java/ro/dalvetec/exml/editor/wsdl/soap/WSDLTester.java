package ro.dalvetec.exml.editor.wsdl.soap;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.exml.editor.wsdl.validation.WsdlDocument;
import ro.dalvetec.exml.editor.wsdl.validation.WsdlValidationManager;
import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The WSDL SOAP analyser: loads a WSDL 1.1 document, lists the SOAP operations of its services
 * (with their endpoints and SOAP actions), proposes a SOAP 1.1 request for the chosen one, sends
 * the request (as edited) to the endpoint and shows the response.
 */
public class WSDLTester extends JFrame implements WsdlValidationManager {

  /** The WSDL 1.1 namespace. */
  static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";

  /** The WSDL SOAP 1.1 binding namespace. */
  static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";

  /** The translator. */
  private static final Translator messages = I18nSupport.getTranslator();

  /** The analyser, once created. */
  private static WSDLTester instance;

  /** The WSDL. */
  private final JTextField wsdlField = new JTextField();

  /** The operations of the WSDL. */
  private final JComboBox<SoapOperation> operationsCombo = new JComboBox<>();

  /** The endpoint the request goes to. */
  private final JTextField endpointField = new JTextField();

  /** The request. */
  private final JTextArea requestArea = new JTextArea(12, 60);

  /** The response, or why there is none. */
  private final JTextArea responseArea = new JTextArea(12, 60);

  /**
   * A SOAP operation of a port: its name, endpoint and SOAP action.
   */
  static class SoapOperation {
    /** The name. */
    final String name;
    /** The address of the port. */
    final String endpoint;
    /** The SOAP action, empty for none. */
    final String soapAction;
    /** The target namespace of the WSDL. */
    final String namespace;

    /**
     * @param name The name.
     * @param endpoint The address of the port.
     * @param soapAction The SOAP action.
     * @param namespace The target namespace of the WSDL.
     */
    SoapOperation(String name, String endpoint, String soapAction, String namespace) {
      this.name = name;
      this.endpoint = endpoint;
      this.soapAction = soapAction;
      this.namespace = namespace;
    }

    @Override
    public String toString() {
      return name + " - " + endpoint;
    }
  }

  /**
   * @return The analyser.
   */
  public static synchronized WSDLTester getInstance() {
    if (instance == null) {
      instance = new WSDLTester();
    }
    return instance;
  }

  /**
   * Constructor.
   */
  private WSDLTester() {
    super(messages.getString("WSDL_SOAP_analyser"));
    JPanel top = new JPanel(new GridLayout(3, 1, 0, 3));
    JPanel wsdlRow = new JPanel(new BorderLayout(5, 0));
    wsdlRow.add(new JLabel("WSDL:"), BorderLayout.WEST);
    wsdlRow.add(wsdlField, BorderLayout.CENTER);
    JButton load = new JButton(messages.getString("Load"));
    load.addActionListener(e -> load());
    wsdlRow.add(load, BorderLayout.EAST);
    top.add(wsdlRow);
    top.add(operationsCombo);
    JPanel endpointRow = new JPanel(new BorderLayout(5, 0));
    endpointRow.add(endpointField, BorderLayout.CENTER);
    JButton send = new JButton(messages.getString("Send"));
    send.addActionListener(e -> responseArea.setText(send()));
    endpointRow.add(send, BorderLayout.EAST);
    top.add(endpointRow);
    operationsCombo.addActionListener(e -> {
      SoapOperation op = (SoapOperation) operationsCombo.getSelectedItem();
      if (op != null) {
        endpointField.setText(op.endpoint);
        requestArea.setText(createRequest(op));
      }
    });
    responseArea.setEditable(false);
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(requestArea),
        new JScrollPane(responseArea)), BorderLayout.CENTER);
    pack();
  }

  /**
   * Shows the analyser, with the WSDL of the selected editor loaded when it edits one.
   *
   * @param editorManager The editors.
   */
  public void showTester(DitaMapEditorManager editorManager) {
    EditorPageHost editor = editorManager != null ? editorManager.getSelectedEditor() : null;
    if (editor != null && editor.getEditorLocation() != null
        && editor.getEditorLocation().getPath().endsWith(".wsdl")) {
      wsdlField.setText(editor.getEditorLocation().toExternalForm());
      load();
    }
    setVisible(true);
  }

  /**
   * Loads the operations of a parsed WSDL, in place of the WSDL typed.
   *
   * @param document The WSDL.
   */
  @Override
  public void setDocument(WsdlDocument document) {
    wsdlField.setText(document.getSystemId());
    operationsCombo.removeAllItems();
    for (SoapOperation op : getOperations(document.getDocument())) {
      operationsCombo.addItem(op);
    }
  }

  /**
   * Shows the analyser with the operations loaded.
   */
  @Override
  public void runValidation() {
    setVisible(true);
    toFront();
  }

  /**
   * Loads the operations of the WSDL typed.
   */
  private void load() {
    operationsCombo.removeAllItems();
    try {
      for (SoapOperation op : getOperations(DocumentationPage.parse(new URL(wsdlField.getText().trim())))) {
        operationsCombo.addItem(op);
      }
    } catch (IOException e) {
      responseArea.setText(e.getMessage());
    }
  }

  /**
   * @return The response to the request, or why there is none.
   */
  private String send() {
    SoapOperation op = (SoapOperation) operationsCombo.getSelectedItem();
    try {
      return send(new URL(endpointField.getText().trim()), op != null ? op.soapAction : "", requestArea.getText());
    } catch (IOException e) {
      return e.toString();
    }
  }

  /**
   * @param wsdl A WSDL 1.1 document.
   * @return The SOAP operations of the ports of its services.
   */
  static List<SoapOperation> getOperations(Document wsdl) {
    List<SoapOperation> operations = new ArrayList<>();
    Element root = wsdl.getDocumentElement();
    String namespace = root.getAttribute("targetNamespace");
    NodeList ports = root.getElementsByTagNameNS(WSDL_NS, "port");
    for (int i = 0; i < ports.getLength(); i++) {
      Element port = (Element) ports.item(i);
      NodeList addresses = port.getElementsByTagNameNS(SOAP_NS, "address");
      Element binding = findNamed(root, "binding", localName(port.getAttribute("binding")));
      if (addresses.getLength() == 0 || binding == null) {
        continue;
      }
      String endpoint = ((Element) addresses.item(0)).getAttribute("location");
      NodeList bindingOperations = binding.getElementsByTagNameNS(WSDL_NS, "operation");
      for (int j = 0; j < bindingOperations.getLength(); j++) {
        Element operation = (Element) bindingOperations.item(j);
        NodeList soapOperations = operation.getElementsByTagNameNS(SOAP_NS, "operation");
        String soapAction = soapOperations.getLength() > 0
            ? ((Element) soapOperations.item(0)).getAttribute("soapAction") : "";
        operations.add(new SoapOperation(operation.getAttribute("name"), endpoint, soapAction, namespace));
      }
    }
    return operations;
  }

  /**
   * @param op An operation.
   * @return A SOAP 1.1 request calling it, its body element to be filled in.
   */
  static String createRequest(SoapOperation op) {
    return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
        + "  <soapenv:Header/>\n  <soapenv:Body>\n    <ns:" + op.name + " xmlns:ns=\"" + op.namespace + "\">\n"
        + "    </ns:" + op.name + ">\n  </soapenv:Body>\n</soapenv:Envelope>\n";
  }

  /**
   * Posts a SOAP 1.1 request.
   *
   * @param endpoint The endpoint.
   * @param soapAction The SOAP action.
   * @param request The request.
   * @return The HTTP status line and the response (a SOAP fault too).
   * @throws IOException When the endpoint cannot be reached.
   */
  static String send(URL endpoint, String soapAction, String request) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) endpoint.openConnection();
    connection.setRequestMethod("POST");
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
    connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(request.getBytes(StandardCharsets.UTF_8));
    }
    int status = connection.getResponseCode();
    InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
    String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    if (in != null) {
      in.close();
    }
    return status + " " + connection.getResponseMessage() + "\n\n" + body;
  }

  /**
   * @return The top-level WSDL element of a kind with a name, null when there is none.
   */
  private static Element findNamed(Element root, String kind, String name) {
    NodeList candidates = root.getElementsByTagNameNS(WSDL_NS, kind);
    for (int i = 0; i < candidates.getLength(); i++) {
      Element candidate = (Element) candidates.item(i);
      if (candidate.getParentNode() == root && name.equals(candidate.getAttribute("name"))) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * @return The name without its prefix.
   */
  private static String localName(String qname) {
    return qname.substring(qname.indexOf(':') + 1);
  }
}
