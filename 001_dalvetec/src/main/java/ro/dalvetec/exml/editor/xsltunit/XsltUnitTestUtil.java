package ro.dalvetec.exml.editor.xsltunit;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.model.ComponentDescriptor;
import ro.dalvetec.componentscollector.model.FileComponentDescriptor;
import ro.dalvetec.componentscollector.model.FunctionComponent;
import ro.dalvetec.componentscollector.model.TemplateComponent;
import ro.dalvetec.componentscollector.model.XslConstants;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.xmleditor.transform.Scenario;
import ro.dalvetec.exml.editor.xmleditor.transform.TransformScenarioManager;
import ro.dalvetec.xml.encoding.EncodingDetector;

/**
 * Writes the XSpec tests of the components of a stylesheet: a description of the stylesheet with
 * its included global parameters and one scenario for each chosen template and function.
 */
public class XsltUnitTestUtil {

  /**
   * The XSpec namespace.
   */
  private static final String XSPEC_NS = "http://www.jenitennison.com/xslt/xspec";

  /**
   * The transformers with which the tests can be run.
   */
  private static final List<String> SAXON = Arrays.asList("Saxon-EE", "Saxon-PE", "Saxon-HE");

  /**
   * Private constructor.
   */
  private XsltUnitTestUtil() {
  }

  /**
   * Writes the XSpec document that tests the given components.
   *
   * @param xspecSystemId The location of the XSpec document, may be <code>null</code>.
   * @param xslURL The tested stylesheet.
   * @param masterXslURL The stylesheet through which the tested one is reached, may be
   *          <code>null</code> (the tested one).
   * @param components The components: global parameters, templates and functions.
   * @return The content of the XSpec document.
   * @throws MalformedURLException When the location of the XSpec document is not an URL.
   */
  public static String runTests(String xspecSystemId, URL xslURL, URL masterXslURL,
      List<ComponentDescriptor> components) throws MalformedURLException {
    URL stylesheet = masterXslURL != null ? masterXslURL : xslURL;
    String stylesheetRef = "";
    if (stylesheet != null) {
      stylesheetRef = xspecSystemId != null
          ? URLUtil.makeRelative(new URL(xspecSystemId), stylesheet)
          : stylesheet.toExternalForm();
    }
    Map<String, String> namespaces = new LinkedHashMap<>();
    StringBuilder params = new StringBuilder();
    StringBuilder scenarios = new StringBuilder();
    for (ComponentDescriptor component : components) {
      if (component.getProxy() != null && component.getNamespace() != null) {
        namespaces.put(component.getProxy(), component.getNamespace());
      }
      switch (component.getComponentType()) {
        case XslConstants.PARAM:
          params.append("    <x:param name=\"").append(attr(component.getQualifiedName()))
              .append("\" select=\"\"/>\n");
          break;
        case XslConstants.TEMPLATE:
          appendTemplateScenario(scenarios, (TemplateComponent) component);
          break;
        case XslConstants.FUNCTION:
          appendFunctionScenario(scenarios, (FunctionComponent) component);
          break;
        default:
          break;
      }
    }
    StringBuilder xspec = new StringBuilder();
    xspec.append("<?xml version=\"1.0\" encoding=\"")
        .append(EncodingDetector.getInstance().getDefaultIANAPlatformEncoding()).append("\"?>\n");
    xspec.append("<x:description xmlns:x=\"").append(XSPEC_NS).append('"');
    for (Map.Entry<String, String> ns : namespaces.entrySet()) {
      xspec.append(" xmlns:").append(ns.getKey()).append("=\"").append(attr(ns.getValue()))
          .append('"');
    }
    xspec.append(" stylesheet=\"").append(attr(stylesheetRef)).append("\">\n");
    xspec.append(params).append(scenarios);
    xspec.append("</x:description>\n");
    return xspec.toString();
  }

  /**
   * Prepares the tests to run with the transformation of the tested stylesheet: its
   * transformation scenarios that use Saxon are associated with the XSpec document too.
   *
   * @param xspecSystemId The location of the XSpec document, may be <code>null</code>.
   * @param xslURL The tested stylesheet, may be <code>null</code>.
   * @throws MalformedURLException When the location of the XSpec document is not an URL.
   */
  public static void prepareTests(String xspecSystemId, URL xslURL) throws MalformedURLException {
    if (xspecSystemId == null || xslURL == null) {
      return;
    }
    TransformScenarioManager manager = TransformScenarioManager.getInstance();
    List<BaseScenario> scenarios = manager.getScenarios(xslURL, true);
    List<BaseScenario> saxonScenarios = new ArrayList<>();
    if (scenarios != null) {
      for (BaseScenario scenario : scenarios) {
        if (scenario instanceof Scenario && SAXON.contains(((Scenario) scenario).getXslTransformer())) {
          saxonScenarios.add(scenario);
        }
      }
    }
    if (!saxonScenarios.isEmpty()) {
      manager.addScenariosFor(new URL(xspecSystemId), saxonScenarios);
    }
  }

  /**
   * Writes the scenario of a template: a call by name, else the application to a context in the
   * template's first mode.
   *
   * @param out Where to write.
   * @param template The template.
   */
  private static void appendTemplateScenario(StringBuilder out, TemplateComponent template) {
    String name = template.getQualifiedName();
    String match = (String) template.getAttributeValue(XslConstants.MATCH);
    String modes = (String) template.getAttributeValue(XslConstants.MODE);
    String mode = modes != null ? modes.split(" ")[0] : null;
    if (mode != null && mode.startsWith("#")) {
      mode = null;
    }
    if (name != null) {
      out.append("    <x:scenario label=\"Scenario for testing template with name '")
          .append(attr(name)).append("'\">\n");
      out.append("        <x:call template=\"").append(attr(name)).append('"');
      List<FileComponentDescriptor> templateParams = template.getParams();
      if (templateParams == null || templateParams.isEmpty()) {
        out.append("/>\n");
      } else {
        out.append(">\n");
        for (FileComponentDescriptor param : templateParams) {
          out.append("            <x:param name=\"").append(attr(param.getQualifiedName()))
              .append("\" select=\"\"/>\n");
        }
        out.append("        </x:call>\n");
      }
    } else {
      out.append("    <x:scenario label=\"Scenario for testing template with match '")
          .append(attr(match)).append('\'');
      if (mode != null) {
        out.append(" and mode '").append(attr(mode)).append('\'');
      }
      out.append("\">\n");
      out.append("        <x:context");
      if (mode != null) {
        out.append(" mode=\"").append(attr(mode)).append('"');
      }
      out.append("/>\n");
    }
    appendExpect(out);
  }

  /**
   * Writes the scenario of a function: a call with one parameter for each of its parameters.
   *
   * @param out Where to write.
   * @param function The function.
   */
  private static void appendFunctionScenario(StringBuilder out, FunctionComponent function) {
    String name = function.getQualifiedName();
    out.append("    <x:scenario label=\"Scenario for testing function ").append(attr(name))
        .append("\">\n");
    out.append("        <x:call function=\"").append(attr(name)).append('"');
    List<FunctionComponent.FunctionParam> functionParams = function.getParams();
    if (functionParams == null || functionParams.isEmpty()) {
      out.append("/>\n");
    } else {
      out.append(">\n");
      for (FunctionComponent.FunctionParam param : functionParams) {
        out.append("            <x:param name=\"").append(attr(param.getName()))
            .append("\" select=\"\"/>\n");
      }
      out.append("        </x:call>\n");
    }
    appendExpect(out);
  }

  /**
   * Writes the expectation to fill in and closes the scenario.
   *
   * @param out Where to write.
   */
  private static void appendExpect(StringBuilder out) {
    out.append("        <x:expect label=\"\" select=\"\"/>\n");
    out.append("    </x:scenario>\n");
  }

  /**
   * @param value A value, may be <code>null</code>.
   * @return The value escaped for a double quoted attribute.
   */
  private static String attr(String value) {
    return value == null ? "" : BasicXmlUtil.escapeXMLDoubleQuotedAttrValue(value);
  }
}
