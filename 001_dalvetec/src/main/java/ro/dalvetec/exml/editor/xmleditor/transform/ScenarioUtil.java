package ro.dalvetec.exml.editor.xmleditor.transform;

import java.net.URL;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.ScenarioInfo;
import ro.dalvetec.exml.editor.xmleditor.XmlEditorPanel;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;
import ro.dalvetec.xml.XmlUtil;
import ro.dalvetec.xml.transformer.TransformerBuilder;

/**
 * Utils method on a scenario.
 */
public class ScenarioUtil {
  
  /**
   * Create a new Scenario with the specified name and type, with the default
   * transformer and input for that type.
   *
   * @param name the name of the scenario to create.
   * @param type the transformation scenario type.
   * @param editor the editor, can be <code>null</code>.
   * @return a new Scenario with the specified name and type.
   */
  public static Scenario createScenario(
      final String name, final String type, final XmlEditorPanel editor) {
    // The type is set first. The helper-built types further down replace this object entirely.
    Scenario scenario = new Scenario(name);
    scenario.setType(type);

    // In the XQUERY, XML, XQUERY/JSON, XSL/JSON and fallback branches the current file is the
    // script or stylesheet. In the XML_XQUERY, JSON/XQERY, XSL and JSON/XSL branches it is the XML
    // input.
    if (type.equals("XQUERY")) {
      scenario.setXslTransformer(
          TransformerBuilder.getNxdSessionType(editor != null ? editor.getEditorLocation() : null));
      scenario.setInputXSLURL("${currentFileURL}");
      scenario.setShowInResultSetPane(true);
    } else if (type.equals("XML_XQUERY")) {
      scenario.setXslTransformer("Saxon-PE XQuery");
      scenario.setInputXMLURL("${currentFileURL}");
      scenario.setShowInResultSetPane(true);
    } else if (type.equals("JSON/XQERY")) {
      scenario.setXslTransformer("Saxon-PE XQuery JSON");
      scenario.setInputXMLURL("${currentFileURL}");
      scenario.setShowInResultSetPane(true);
    } else if ("XML".equals(type)) {
      scenario.setInputXSLURL("${currentFileURL}");
      // Pick the default transformer.
      String xslVersion = "3.0";
      if (editor != null) {
        // Reads the edited content to find the stylesheet version.
        xslVersion = XmlUtil.getStylesheetVersion(editor.createReader());
      }
      if ("1.0".equals(xslVersion)) {
        scenario.setXslTransformer("Saxon6.5.5");
      } else {
        scenario.setXslTransformer("Saxon-PE");
      }

    } else if (type.equals("XSL")) {
      scenario.setXslTransformer("Saxon-PE");
      scenario.setInputXMLURL("${currentFileURL}");
    } else if ("JSON/XSL".equals(type)) {
      scenario.setInputXMLURL("${currentFileURL}");
      scenario.setXslTransformer("Saxon-PE JSON");
    } else if ("XQUERY/JSON".equals(type)) {
      scenario.setInputXSLURL("${currentFileURL}");
      scenario.setXslTransformer("Saxon-PE XQuery JSON");
    } else if (type.equals("XSL/JSON")) {
      scenario.setInputXSLURL("${currentFileURL}");
      scenario.setXslTransformer("Saxon-PE JSON");
    } else if ("DITAMAP".equals(type)
        || "ANT".equals(type)
        || "XPROC".equals(type)
        || "XML_CHEMISTRY".equals(type)) {
      // The scenario created above, with its type, is discarded. The helper's scenario is returned
      // as it comes.
      scenario = ApplicationContext.getInstance().createTransformationHelper(editor, type).createScenario(name);
    } else {
      // Unknown types get no transformer and use the current file as the stylesheet input.
      scenario.setXslTransformer(null);
      scenario.setInputXSLURL("${currentFileURL}");
    }

    return scenario;
  }

  /**
   * Runs the given transformation scenario on the given URL.
   *
   * @param scenario
   *          The scenario.
   * @param url
   *          The URL.
   * @param documentType
   *          The document type to be used.
   * @param documentTypeScenario
   *          The document type scenario. Can be <code> null </code>.
   * @param engineFactory The engine factory.
   * @param isSilent <code>true</code> to run silently.
   * @return The transformation result.
   */
  public static int runTransformation(
      Scenario scenario,
      URL url,
      DocumentTypePO documentType,
      ScenarioInfo documentTypeScenario,
      TransformEngineFactory engineFactory,
      boolean isSilent) {
    // Runs without an editor-variables expander.
    return ScenarioUtil.runTransformationWithVariables(scenario, url, documentType, documentTypeScenario, engineFactory, isSilent, null);
  }

  /**
   * Runs the given transformation scenario on the given URL.
   *
   * @param scenario
   *          The scenario.
   * @param url
   *          The URL.
   * @param documentType
   *          The document type to be used.
   * @param documentTypeScenario
   *          The document type scenario. Can be <code> null </code>.
   * @param engineFactory The engine factory.
   * @param isSilent <code>true</code> to run silently.
   * @param variablesExpander The editor variables expander, can be <code>null</code>.
   * @return The transformation result.
   */
  public static int runTransformationWithVariables(
      Scenario scenario, 
      URL url,
      DocumentTypePO documentType,
      ScenarioInfo documentTypeScenario,
      TransformEngineFactory engineFactory,
      boolean isSilent,
      EditorVariableExpander2 variablesExpander) {
    // The request kind follows the scenario type. documentTypeScenario may be null.
    TransformRequest request = engineFactory.createRequest(scenario.getType());
    request.setSilent(isSilent);
    request.setUrl(url);
    request.setDocumentType(documentType);
    request.setScenario(documentTypeScenario);
    request.setParameters(FoProcessorCommands.getCommandNames());
    request.setVariables(variablesExpander);
    request.setBaseScenario(scenario);
    return request.open();
  }
  
  /**
   * Determine if the scenario type is an XQuery one.
   * 
   * @param scenarioType The scenario type name.
   * @return <code>true</code> if the scenario type is an XQuery one.
   */
  public static boolean isXQueryType(String scenarioType) {
    // Matches are exact and case-sensitive, and a null type gives false.
    return "XQUERY".equals(scenarioType) 
        || "XML_XQUERY".equals(scenarioType)
        || "XQUERY/JSON".equals(scenarioType)
        || "JSON/XQERY".equals(scenarioType);
  }

  /**
   * Determine if the scenario type is a JSON one.
   *
   * @param scenarioType The scenario type name.
   * @return <code>true</code> if the scenario type is a JSON one.
   */
  public static boolean isJsonType(String scenarioType) {
    return "JSON/XSL".equals(scenarioType)
    		|| "JSON/XQERY".equals(scenarioType)
    		|| "XSL/JSON".equals(scenarioType)
    		|| "XQUERY/JSON".equals(scenarioType);
  }
  
}
