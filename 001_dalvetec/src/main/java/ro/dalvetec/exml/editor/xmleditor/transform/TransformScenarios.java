/*
 * Static helpers that build and describe transformation scenarios. loadScenario reads every
 * setting of one scenario from a ScenarioPropertySource under keys of the form
 * "<scenKey>.<field>", hands each consumed key to removeProperty, and uses parseParameters to
 * decode the serialized XSLT parameters. getScenarioURL then picks the main input URL by scenario
 * type and expands editor variables, with fallbacks to an ANT build file and to plain file paths.
 * The engine checks combine a fixed Saxon name list, the engine registry and custom engines from
 * Options. The remaining methods turn type codes, parameters and scenarios into display text or
 * resolved URLs, or inspect an XSL document's live tree model for an initial template; nothing but
 * the logger and constant tables is shared between calls.
 */
package ro.dalvetec.exml.editor.xmleditor.transform;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.cmdline.CmdLineInfo;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.db.EngineRegistry;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.scenario.BaseScenario;
import ro.dalvetec.exml.editor.validate.ValidationScenario;
import ro.dalvetec.exml.editor.validate.ValidationUnit;
import ro.dalvetec.exml.editor.validate.ValidationUnitType;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.exml.editor.xmleditor.transform.ant.ANTScenario;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.filter.WildcardMatcher;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.StartTag;
import ro.dalvetec.outline.xml.TagEnd;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.util.editorvars.ContextVariableResolver;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Helper methods around transformation scenarios.
 */
public class TransformScenarios {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(TransformScenarios.class.getName());

  /**
   * First state of state machine.
   */
  private static final int STATE_NAME = 1;

  /**
   * Second state.
   */
  private static final int STATE_VALUE = 2;

  /**
   * Final state.
   */
  private static final int STATE_SEPARATOR = 3;

  /**
   * List of supported XSL version used for detect the initial template declaration.
   */
  private static final List<String> SUPPORTED_XSL_VERSIONS = List.of("3.0", "3.1", "4.0");

  /**
   * Parses the serialized transformation parameters. A name ends with '~', a value ends with '~',
   * and the markers "n~" and "p~" announce a value or a new parameter name.
   * 
   * @param parsableText The serialized parameters.
   * @return The parsed parameters.
   */
  static SerializableList parseParameters(String parsableText) {
		// Worked example: "a~n~1~p~b~n~2~" yields a=1 and b=2. The name "a" ends at '~', "n~"
		// switches to value mode, "1" ends at '~', "p~" switches back to name mode, and the second
		// pair repeats the pattern.
		final SerializableList parameters = new SerializableList();
		// Parsing starts in name mode because serialized text always begins with a parameter name.
		int state = STATE_NAME;
		// Collects the characters of the current name or value; it is cleared after each '~' so
		// the next token starts empty.
		StringBuffer accumulated = new StringBuffer();
		// Points at the most recently named parameter until its value is assigned, then goes back
		// to null. A second "n~" without a new name, as in "a~n~1~n~2~", therefore has its value
		// "2" discarded.
		TransformationParameter parameter = null;
		int index = 0;

		while (index < parsableText.length()) {
			char currentChar = parsableText.charAt(index);
			switch (state) {
				case STATE_NAME:
					if (currentChar == '~') {
						String paramName = accumulated.toString();
						// The parameter is added with an empty value right away, so a name that is
						// never followed by an "n~" section still appears in the result with "".
						parameter = new TransformationParameter(paramName, "");
						parameters.add(parameter);
						accumulated.setLength(0);
						// After a name or a value only a two-character marker ("n~" or "p~") is
						// accepted.
						state = STATE_SEPARATOR;
					} else {
						accumulated.append(currentChar);
					}
			break;
			case STATE_VALUE:
				if (currentChar == '~') {
					if (parameter != null) {
						// Assigns the value to the pending parameter and clears the reference so a
						// later value cannot overwrite it.
						parameter.setValue(accumulated.toString());
						parameter = null;
					}

					accumulated.setLength(0);
					state = STATE_SEPARATOR;
				} else {
					accumulated.append(currentChar);
				}
				break;
			case STATE_SEPARATOR:
				boolean characterFound = false;
				// Looks one character ahead to confirm that the current character and '~' form a
				// marker.
				if (parsableText.charAt(index + 1) == '~') {
					if (currentChar == 'n') {
						characterFound = true;
						// Skips the marker's '~'; together with the increment at the end of the
						// loop, both marker characters are consumed.
						index++;
						state = STATE_VALUE;
					} else if (currentChar == 'p') {
						characterFound = true;
						index++;
						state = STATE_NAME;
					}
				}

				// Any other character where a marker is expected ends parsing early; the
				// parameters collected so far are still returned.
				if (!characterFound) {
					logger.info("Could not parse..." + parsableText);
					return parameters;
				}
			break;
			default:
				break;
			}// end switch
			index++;
		}// end while

		// Maybe we have an open parameter to push when the text ends before we reach the '~' char.
		if ((parameter != null) && (accumulated.length() > 0)) {
		  // For text such as "a~n~1", the loop ends with parameter "a" still pending and "1"
		  // accumulated, so the value is set here.
		  parameter.setValue(accumulated.toString());
		}

		// The parsed parameters
		return parameters;
	}

	/**
   * Loads a scenario (Either a XSL Url or a DITA Map Url) from a resource stream (properties). 
   * 
   * @param propertySource Property source used to load the properties from.
   * @param scenKey The key prefix of the scenario properties.
   * @return The scenario.
   * 
   * @throws ScenarioException If reading the scenario fails.
   */
  public static Scenario loadScenario(ScenarioPropertySource propertySource, 
      String scenKey) throws ScenarioException {
    Scenario scenario = new Scenario();
    // Every key below is built by appending a field name to this prefix, for example "scen1.name"
    // for the prefix "scen1".
    if(scenKey == null || "".equals(scenKey)) {
      throw new IllegalArgumentException("Scenario key cannot be void");
    }
    

    //Name
    final String nameKey = scenKey + "." + "name";
    // Required fields are read, applied and then passed to removeProperty. A missing required key
    // throws before that call, so that key and every later one are left in the source.
    final String name = propertySource.getProperty(nameKey);
    if(name != null) {
      scenario.setName(name);
    } else {
      throw new ScenarioException("No name was present in: " + scenKey);
    }
    
    propertySource.removeProperty(nameKey);
    

    //Type
    final String typeKey = scenKey + "." + "type";
    final String type = propertySource.getProperty(typeKey);
    if(type != null) {
      scenario.setType(type);
    } else {
      throw new ScenarioException("No type was present in: " + scenKey);
    }
    
    propertySource.removeProperty(typeKey);
    

    //BaseURL
    final String baseURLKey = scenKey + "." + "baseURL";
    final String baseURL = propertySource.getProperty(baseURLKey);
    if(baseURL != null) {
      // The literal text "null" marks an unset field: nothing is stored and the Scenario keeps its
      // own value.
      if(!baseURL.equals("null")) {
      	URL baseUrl = null;
        try {
          baseUrl = new URL(baseURL);
          // The parsed URL is passed through Crypto.decrypt, and its string form is what the
          // scenario stores.
          baseUrl = Crypto.decrypt(baseUrl);
          scenario.setBaseURL(baseUrl.toString());
        } catch (MalformedURLException e) {
          if(logger.isDebugEnabled()) {
            logger.debug(URLUtil.filterPasswords(baseURL) + " read from prop is not a valid URL: " + e);
          }
          // Text that does not parse as a URL is stored unchanged, and only a debug message
          // records it, with URLUtil.filterPasswords applied to the logged text.
          scenario.setBaseURL(baseURL);
        }
      }
    } else {
      throw new ScenarioException("No base URL was present in: " + scenKey);
    }
    
    propertySource.removeProperty(baseURLKey);
    

    //FOPMethod
    final String fOPMethodKey = scenKey + "." + "fOPMethod";
    final String fOPMethod = propertySource.getProperty(fOPMethodKey);
    if(fOPMethod != null) {
      if(!fOPMethod.equals("null")) {
        scenario.setFOPMethod(fOPMethod);
      }
    } else {
      throw new ScenarioException("No FOP method was present in: " + scenKey);
    }
    
    propertySource.removeProperty(fOPMethodKey);
    

    //FOProcessor name
    final String fOProcessorNameKey = scenKey + "." + "fOProcessorName";
    final String fOProcessorName = propertySource.getProperty(fOProcessorNameKey);
    if(fOProcessorName != null) {
      if(!fOProcessorName.equals("null")) {
        scenario.setFOProcessorName(fOProcessorName);
      }
    } else {
      throw new ScenarioException("No FOP processor name was present in: " + scenKey);
    }
    
    propertySource.removeProperty(fOProcessorNameKey);
    

    //XML URL or XSL URL, depending on type
    String inputURL = null;
    final String inputURLKey = scenKey + "." + "inputURL";
    inputURL = propertySource.getProperty(inputURLKey);
    if(inputURL != null) {
      if(!inputURL.equals("null")) {
        try {
          // If the text is not a valid URL, inputURL keeps its raw value, and that value is still
          // stored below.
          inputURL = Crypto.decrypt(new URL(inputURL)).toString();
        } catch (MalformedURLException e) {
          if(logger.isDebugEnabled()) {
            logger.debug(URLUtil.filterPasswords(inputURL) + " read from prop is not a valid URL: " + e);
          }
        }
        // The one stored URL fills the slot chosen by type. For type "XSL" it becomes the
        // stylesheet and the XML input becomes the editor variable ${currentFileURL}; for any
        // other type it becomes the XML input and the stylesheet is ${currentFileURL}.
        if("XSL".equals(scenario.getType())) {
          scenario.setInputXSLURL(inputURL);
          scenario.setInputXMLURL("${currentFileURL}");
        } else {
          scenario.setInputXMLURL(inputURL);
          scenario.setInputXSLURL("${currentFileURL}");
        }
      }
    } else {
      throw new ScenarioException("No input URL was present in: " + scenKey);
    }
    
    propertySource.removeProperty(inputURLKey);
    

    //Default scenario
    final String defaultScenarioKey = scenKey + "." + "defaultScenario";
    final String defaultScenario = propertySource.getProperty(defaultScenarioKey);
    // Optional field: a missing key does not throw, and the key is removed only when it was
    // present.
    if(defaultScenario != null) {
      if(defaultScenario.equalsIgnoreCase("true")) {
        scenario.setDefaultScenario(true);
      }
      propertySource.removeProperty(defaultScenarioKey);
    }
    

    //is FOP performing
    final String isFOPPerformingKey = scenKey + "." + "isFOPPerforming";
    final String isFOPPerforming = propertySource.getProperty(isFOPPerformingKey);
    if(isFOPPerforming != null) {
      // Only "true" (any case) calls the setter; any other text leaves the Scenario's current
      // value.
      if(isFOPPerforming.equalsIgnoreCase("true")) {
        scenario.setIsFOPPerforming(true);
      }
    } else {
      throw new ScenarioException("No 'is FOP performing' was present in: " + scenKey);
    }
    
    propertySource.removeProperty(isFOPPerformingKey);
    

    //Output file
    final String outputFileKey = scenKey + "." + "outputFile";
    final String outputFile = propertySource.getProperty(outputFileKey);
    if(outputFile != null) {
      if(!outputFile.equals("null")) {
        scenario.setSaveAsResource(outputFile);
      }
    } else {
      throw new ScenarioException("No output file was present in: " + scenKey);
    }
    
    propertySource.removeProperty(outputFileKey);
    

    //Show in HTML pane
    final String showInHTMLPaneKey = scenKey + "." + "showInHTMLPane";
    final String showInHTMLPane = propertySource.getProperty(showInHTMLPaneKey);
    if(showInHTMLPane != null) {
      if(showInHTMLPane.equalsIgnoreCase("true")) {
        scenario.setShowInHTMLPane(true);
      }
    } else {
      throw new ScenarioException("No 'show HTML' was present in: " + scenKey);
    }
    
    propertySource.removeProperty(showInHTMLPaneKey);
    

    //Show in XML pane
    final String showInXMLPaneKey = scenKey + "." + "showInXMLPane";
    final String showInXMLPane = propertySource.getProperty(showInXMLPaneKey);
    if(showInXMLPane != null) {
      // Unlike the fields above, only the text "false" (any case) calls the setter here, so any
      // other value leaves the Scenario's current value.
      if(showInXMLPane.equalsIgnoreCase("false")) {
        scenario.setShowInXMLPane(false);
      }
    } else {
      throw new ScenarioException("No 'show XML' was present in: " + scenKey);
    }
    
    propertySource.removeProperty(showInXMLPaneKey);
    
    // Show in SVG
    final String showInSVGPaneKey = scenKey + "." + "showInSVGPane";
    String showInSVG = propertySource.getProperty(showInSVGPaneKey);
    // Optional field: a missing key is treated as "false", so the setter is called in every case.
    if (showInSVG == null) {
      showInSVG = "false";
    }
    scenario.setShowInSVGPane(showInSVG.equalsIgnoreCase("true"));
    propertySource.removeProperty(showInSVGPaneKey);


    //Use XSLT input
    final String useXSLTInputKey = scenKey + "." + "useXSLTInput";
    final String useXSLTInput = propertySource.getProperty(useXSLTInputKey);
    if(useXSLTInput != null) {
      if(useXSLTInput.equalsIgnoreCase("false")) {
        scenario.setUseXSLTInput(false);
      }
    } else {
      throw new ScenarioException("No 'use XSLT input' was present in: " + scenKey);
    }
    
    propertySource.removeProperty(useXSLTInputKey);
    

    //Header URL
    final String headerURLKey = scenKey + "." + "headerURL";
    final String headerURL = propertySource.getProperty(headerURLKey);
    if(headerURL != null) {
      // This "null" check ignores case, while the base URL check above is case-sensitive.
      if(!headerURL.equalsIgnoreCase("null")) {
      	URL hdrURL = null;
        try {
          hdrURL = new URL(headerURL);
          hdrURL = Crypto.decrypt(hdrURL);
          scenario.setHeaderURL(hdrURL.toString());
        } catch(MalformedURLException e) {
          if(logger.isDebugEnabled()) {
            logger.debug(URLUtil.filterPasswords(headerURL) + " read from prop is not a valid URL: " + e);
          }
          scenario.setHeaderURL(headerURL);
        }
      }
    } else {
      throw new ScenarioException("No header URL was present in: " + scenKey);
    }
    
    propertySource.removeProperty(headerURLKey);
    

    //Footer URL
    final String footerURLKey = scenKey + "." + "footerURL";
    final String footerURL = propertySource.getProperty(footerURLKey);
    if(footerURL != null) {
      if(!footerURL.equalsIgnoreCase("null")) {
      	URL ftrURL = null;
        try {
          ftrURL = new URL(footerURL);
          ftrURL = Crypto.decrypt(ftrURL);
          scenario.setFooterURL(ftrURL.toString());
        } catch(MalformedURLException e) {
          if(logger.isDebugEnabled()) {
            logger.debug(URLUtil.filterPasswords(footerURL) + " read from prop is not a valid URL: " + e);
          }
          scenario.setFooterURL(footerURL);
        }
      }
    } else {
      throw new ScenarioException("No 'footer URL' was present in: " + scenKey);
    }
    
    propertySource.removeProperty(footerURLKey);
    

    //XSLT params
    final String xsltParamsKey = scenKey + "." + "xsltParams";
    final String xsltParams = propertySource.getProperty(xsltParamsKey);
    if(xsltParams != null) {
      if(!xsltParams.equals("null")) {
        // The serialized text is decoded by parseParameters into a SerializableList of
        // TransformationParameter objects.
        scenario.setXsltParams(parseParameters(xsltParams));
      }
    } else {
      throw new ScenarioException("No XSLT parameters were present in: " + scenario.getName());
    }
    
    propertySource.removeProperty(xsltParamsKey);
    

    //Cascading stylesheets
    final String cascadingStylesheetsKey = scenKey + "." + "cascadingStylesheets";
    // Array fields come from getArrayProperty; a null result is taken to mean the key is absent.
    final String[] cascadingStylesheets = propertySource.getArrayProperty(cascadingStylesheetsKey);
    if(cascadingStylesheets != null) {
        scenario.setCascadingStylesheets(cascadingStylesheets);
    } else {
      throw new ScenarioException("No cascading stylesheets were present in: " + scenario.getName());
    }
    
    propertySource.removeProperty(cascadingStylesheetsKey);
    

    //Extensions
    final String extensionURLsKey = scenKey + "." + "extensionURLs";
    final String[] extensionURLs = propertySource.getArrayProperty(extensionURLsKey);
    // Extensions are optional. When they are absent, an empty array is set, a warning is logged,
    // and removeProperty is not called for this key.
    if (extensionURLs != null) {
        scenario.setExtensions(extensionURLs);
        propertySource.removeProperty(extensionURLsKey);
    } else {
      // Empty is OK. Allow scenarios to have no extensions.
      scenario.setExtensions(new String[0]);
      logger.warn("No extensions were present in: " + scenario.getName());
    }
    

    //Save as
    final String saveAsKey = scenKey + "." + "saveAs";
    final String saveAs = propertySource.getProperty(saveAsKey);
    if(saveAs != null) {
      if(saveAs.equalsIgnoreCase("false")) {
        scenario.setSaveAs(false);
      }
    } else {
      throw new ScenarioException("No 'save as' was present in: " + scenKey);
    }
    
    propertySource.removeProperty(saveAsKey);
    
    
    //Open in browser
    final String openInBrowserKey = scenKey + "." + "openInBrowser";
    final String openInBrowser = propertySource.getProperty(openInBrowserKey);
    if(openInBrowser != null) {
      if(openInBrowser.equalsIgnoreCase("true")) {
        scenario.setOpenInBrowser(true);
      }
    } else {
      throw new ScenarioException("No 'open in browser' was present in: " + scenKey);
    }
    
    propertySource.removeProperty(openInBrowserKey);
    
    
    //Open in other location in browser
    final String openOtherLocationInBrowserKey = scenKey + "." + "openOtherLocationInBrowser";
    final String openOtherLocationInBrowser = propertySource.getProperty(openOtherLocationInBrowserKey);
    // Optional flag: only "true" (any case) sets it, and the key is removed only when present.
    if (openOtherLocationInBrowser != null) {
      if (openOtherLocationInBrowser.equalsIgnoreCase("true")) {
        scenario.setOpenOtherLocationInBrowser(true);
      }
      propertySource.removeProperty(openOtherLocationInBrowserKey);
    }


    //Location to open in browser
    final String locationToOpenInBrowserURLKey = scenKey + "." + "locationToOpenInBrowserURL";
    final String locationToOpenInBrowserURL = propertySource.getProperty(locationToOpenInBrowserURLKey);
    // Optional URL handled like the header and footer URLs, except that a missing key does not
    // throw.
    if(locationToOpenInBrowserURL != null) {
      if(!locationToOpenInBrowserURL.equalsIgnoreCase("null")) {
      	URL locToOpenInBrowserURL = null;
        try {
          locToOpenInBrowserURL = new URL(locationToOpenInBrowserURL);
          locToOpenInBrowserURL = Crypto.decrypt(locToOpenInBrowserURL);
          scenario.setLocationToOpenInBrowserURL(locToOpenInBrowserURL.toString());
        } catch(MalformedURLException e) {
          if(logger.isDebugEnabled()) {
            logger.debug(URLUtil.filterPasswords(locationToOpenInBrowserURL) + " read from prop is not a valid URL: " + e);
          }
          scenario.setLocationToOpenInBrowserURL(locationToOpenInBrowserURL);
        }
      }
      propertySource.removeProperty(locationToOpenInBrowserURLKey);
    }
    
    //Open in editor
    final String openInEditorKey = scenKey + "." + "openInEditor";
    // Optional flag, read the same way as openOtherLocationInBrowser.
    final String openInEditor = propertySource.getProperty(openInEditorKey);
    if(openInEditor != null) {
      if(openInEditor.equalsIgnoreCase("true")) {
        scenario.setOpenInEditor(true);
      }
      propertySource.removeProperty(openInEditorKey);
    }
    

    //Transformer
    final String transformerKey = scenKey + "." + "xsltTransformer";
    final String transformer = propertySource.getProperty(transformerKey);
    if(transformer != null) {
        // The transformer name is stored exactly as read, without the "null" check the other text
        // fields use.
        scenario.setXslTransformer(transformer);
    } else {
      throw new ScenarioException("No transformer was present in: " + scenKey);
    }
    
    propertySource.removeProperty(transformerKey);
    
    return scenario;
  }

  /**
   * The main URL (depending on type, either the XML or the XSL) for a specific scenario.
   * 
   * @param scenario <code>Scenario</code>.
   * @return The main URL for the scenario.
   * @throws MalformedURLException in case invalid url.
   */
  public static URL getScenarioURL(Scenario scenario) throws MalformedURLException {
    String inputURL = null;
    final String type = scenario.getType();
    // For DITAMAP, XML_XQUERY and XSL the main URL is the XML input; every other type uses the XSL
    // input. For an XSL scenario built by loadScenario this is ${currentFileURL}, the file being
    // edited.
    if(type.equals("DITAMAP")
        || type.equals("XML_XQUERY")
        || type.equals("XSL")) {
      inputURL = scenario.getInputXMLURL();
    } else {
      inputURL = scenario.getInputXSLURL();
    }
    
    // Editor variables in the stored URL are expanded with a null second argument.
    String urlString = EditorVariables.expandEditorVariables(inputURL, null);
    
    // Fallback for ANT scenarios. It applies when expansion gives null or the stored input is
    // empty and the object really is an ANTScenario. The build file path is then expanded as a
    // file path and turned into a URL with URLUtil.correct.
    if((urlString == null || inputURL.length() == 0) && scenario instanceof ANTScenario 
        && type.equals("ANT")) {
      // There is no input URL for the ANT scenario, but there is a build file path
      String buildFilePath = ((ANTScenario)scenario).getBuildFilePath();
      if(buildFilePath != null && buildFilePath.length() > 0) {
        buildFilePath = EditorVariables.expandEditorVariablesAsFilePath(buildFilePath, null);
        if(buildFilePath != null) {
          java.io.File buildFile = new java.io.File(buildFilePath);
          urlString = URLUtil.correct(buildFile).toString();
        }
      }
    }

    URL url = null;
    try {
      // Text that is not a URL is treated as a file path. When urlString is null, no file fallback
      // is attempted and the method returns null.
      url = new URL(urlString);
    } catch(MalformedURLException e) {
      // If it is not an URL, try as file
      if (urlString != null) {
        File file = new File(urlString);
        url = URLUtil.correct(file);
      }
    }
    return url;
  }

  /**
   * Determines if the given engine is managed by the application.
   * 
   * @param engineName The name of the engine.
   * 
   * @return <code>true</code> if the engine is known.
   */
  public static boolean isKnownEngine(String engineName) {
    // The twelve fixed Saxon names (PE, HE and EE, each plain, JSON, XQuery and XQuery JSON) are
    // checked first. Because || short-circuits, the registry and the custom engine list are only
    // consulted when none of them matches.
    boolean isKnownEngine =  "Saxon-PE".equals(engineName)
        || "Saxon-HE".equals(engineName)
        || "Saxon-EE".equals(engineName)
        || "Saxon-PE JSON".equals(engineName) 
        || "Saxon-HE JSON".equals(engineName)
        || "Saxon-EE JSON".equals(engineName)
        || "Saxon-PE XQuery".equals(engineName)
        || "Saxon-HE XQuery".equals(engineName)
        || "Saxon-EE XQuery".equals(engineName)
        || "Saxon-PE XQuery JSON".equals(engineName)
        || "Saxon-HE XQuery JSON".equals(engineName)
        || "Saxon-EE XQuery JSON".equals(engineName)
        || isInstalledEngine(engineName) || isCustomEngine(engineName);
    return isKnownEngine;
  }
  
  /**
   * Determines if the given engine is installed / registered.
   *  
   * @param engineName The engine name.
   * 
   * @return <code>true</code> if the engine is registered.
   */
  public static boolean isInstalledEngine(String engineName) {
    boolean isInstalledEngine = false;
    // Asks the EngineRegistry singleton for engine names with the argument 1; a null array counts
    // as no installed engines.
    String[] installedEngines = EngineRegistry.getInstance().getEngineNames(1);
    if (installedEngines != null) {
      for (String installedEngineName : installedEngines) {
        // engineName must be non-null once the loop runs, because equals is called on it.
        if (engineName.equals(installedEngineName)) {
          isInstalledEngine = true;
          break;
        }
      }
    }
    return isInstalledEngine;
  }

  /**
   * Determines if the given engine is a custom one.
   * 
   * @param engineName The engine name.
   * 
   * @return <code>true</code> if the engine is a custom one.
   */
  public static boolean isCustomEngine(String engineName) {
    // Check if is custom XSLT engine
    boolean isCustomEngine = false;
    // Custom engines come from the Options property "custom.xslt.engines" as CmdLineInfo objects
    // and are matched by exact name.
    CmdLineInfo[] customXSLTEngines = (CmdLineInfo[]) Options.getInstance().getObjectArrayProperty(
        "custom.xslt.engines", CmdLineInfo.class);
    for (CmdLineInfo in : customXSLTEngines) {
      if (engineName.equals(in.getName())) {
        isCustomEngine = true;
        break;
      }
    }
    return isCustomEngine;
  }

  /**
   * Get the description of the scenario type.
   * 
   * @param scenarioType The scenario type.
   * @return The description of the type.
   */
  public static String getScenarioTypeDescription(String scenarioType) {
    // Each branch compares a literal with the argument, so a null or unrecognized type simply
    // keeps this default. For example, "ANT" gives "ANT transformation".
    String description = "Unknown scenario type";
    if ("DITAMAP".equals(scenarioType)) {
      description = "DITA-OT transformation";
    } else if ("ANT".equals(scenarioType)) {
      description = "ANT transformation";
    } else if ("XSL".equals(scenarioType)) {
      description = "XML transformation with XSLT";
    } else if ("XML_XQUERY".equals(scenarioType)) {
      description = "XML transformation with XQUERY";
    } else if ("XML_CHEMISTRY".equals(scenarioType)) {
      description = "XML to PDF transformation with CSS";
    } else if ("XML".equals(scenarioType)) {
      description = "XSLT transformation on XML";
    } else if ("JSON/XSL".equals(scenarioType)) {
      description = "JSON transformation with XSLT";
    } else if ("JSON/XQERY".equals(scenarioType)) {
      description = "JSON transformation with XQuery";
    } else if ("XSL/JSON".equals(scenarioType)) {
      description = "XSLT transformation on JSON";
    }
    else if ("SQL".equals(scenarioType)) {
      description = "SQL transformation";
    } else if ("XPROC".equals(scenarioType)) {
        description = "XProc transformation";
    } else if ("XQUERY".equals(scenarioType)) {
      description = "XQuery transformation on XML";
    } else if ("XQUERY/JSON".equals(scenarioType)) {
      description = "XQuery transformation on JSON";
    }
    return description;
  }

  /**
   * Get the (short) name of the scenario type.
   *
   * @param scenarioType The scenario type.
   * @return The name of the type.
   */
  public static String getScenarioTypeShortName(String scenarioType) {
    // Same mapping style as getScenarioTypeDescription with shorter labels, for example "XSL"
    // gives "XML with XSLT". Unknown or null types give "n/a".
    String type = "n/a";
    if("DITAMAP".equals(scenarioType)) {
      type = "DITA-OT";
    } else if("ANT".equals(scenarioType)) {
      type = "ANT";
    } else if("XSL".equals(scenarioType)) {
      type = "XML with XSLT";
    } else if("JSON/XSL".equals(scenarioType)) {
      type = "JSON with XSLT";
    } else if("JSON/XQERY".equals(scenarioType)) {
      type = "JSON with XQuery";
    } else if("XML_CHEMISTRY".equals(scenarioType)) {
      type = "XML to PDF with CSS";
    } else if("XML_XQUERY".equals(scenarioType)) {
      type = "XML with XQUERY";
    } else if("XML".equals(scenarioType)) {
      type = "XSLT";
    } else if("XSL/JSON".equals(scenarioType)){
      type = "XSLT over JSON";
    }
    else if("SQL".equals(scenarioType)){
        type = "SQL";
    }
    else if("XPROC".equals(scenarioType)){
        type = "XProc";
    }
    else if("XQUERY".equals(scenarioType)){
      type = "XQuery over XML";
    }
    else if("XQUERY/JSON".equals(scenarioType)){
      type = "XQuery over JSON";
    }
    return type;
  }

  /**
   * Detects the scenario type based on URL.
   * @param url Resource URL.
   * @return "ANT" for build files, "XSL" otherwise.
   */
  public static String detectScenarioType(URL url) {
    try {
      if( url == null){
        return "XSL";
      }else{
        // Only the file name taken from the URL is matched, so directory names play no part.
        String name = URLUtil.extractFileName(url.toString());

        // A name such as "mybuildfile.xml" matches the pattern and yields "ANT"; a name such as
        // "style.xsl" falls through to "XSL".
        WildcardMatcher finder = new WildcardMatcher("*build*.xml", false, false, false);
        boolean antNameMatched = finder.matches(name);
        if(antNameMatched){
          return "ANT";
        }
      }
      return "XSL";
    } catch (Exception e) {
      // Any exception during name extraction or matching is logged, and the method still answers
      // "XSL".
      logger.error(String.valueOf(e), e);
    }
    return "XSL";
  }

  /**
   * Appends the transformation parameter to the given buffer.
   * 
   * @param transformationParam The transformation parameter.
   * @param inoutBuff     The destination string builder.
   * 
   * @return TRUE if the parameter object had a value that was appended to the buffer. 
   */
  public static boolean appendParameter(TransformationParameter transformationParam, StringBuilder inoutBuff) {
    boolean appended = false;
    // A parameter with a null value writes nothing and returns false, so callers can tell whether
    // a separator is needed.
    if (transformationParam.getValue() != null) {
      inoutBuff.append(transformationParam.getName()).append('=');
      String param = transformationParam.getValue();
      // An empty value counts as needing quotes, so a parameter p with value "" is written as
      // p="".
      boolean containsSpecialChar = param.length() == 0;
      for (int i = 0; i < param.length(); i++) {
        // Scanning stops at the first character that CharacterClassifier flags; a value with no
        // flagged character is appended without quotes.
        if (CharacterClassifier.isSpecialCharacter(param.charAt(i))) {
          containsSpecialChar = true;
          break;
        }
      }
      
      if (containsSpecialChar) {
        inoutBuff.append('"').append(param).append('"');
      } else {
        inoutBuff.append(param);
      }
      appended = true;
    }
    return appended;
  }
  
  /**
   * Get the label of a scenario which can be displayed.
   * 
   * @param baseScen Associated scenario.
   * @param isOSX    If FALSE, the validation unit types are shown in gray.
   * @param manyScenarios    Not used.
   * 
   * @return The description.
   */
  public static String getScenarioLabel(BaseScenario baseScen, boolean isOSX, String manyScenarios) {
    StringBuilder scenHTMLLabelBuff = new StringBuilder();
    // Only validation scenarios get an HTML label; every other scenario is shown as its plain
    // name.
    if (baseScen instanceof ValidationScenario) {
      scenHTMLLabelBuff.append("<html>");
    
      if (baseScen.isFromDoctype()) {
        // Scenarios that come from a document type show only their name, in bold when they are the
        // default, and no unit types.
        scenHTMLLabelBuff.append("<span").append(baseScen.isDefault() ? " style=\" font-weight: bold\"" : "");
        scenHTMLLabelBuff.append(">").append(baseScen.getName()).append("</span>");
      } else {
        scenHTMLLabelBuff.append("<span>").append(baseScen.getName()).append("</span>");
        List<ValidationUnit> unitList = ((ValidationScenario) baseScen).getValidationUnits();
        // Other validation scenarios append their distinct unit types in brackets, in order of
        // first appearance. Units of types A, B, A give "[A, B]" using each type's short
        // description, shown in gray unless isOSX is true.
        if(unitList != null && unitList.size() > 0) {
          boolean unitCategoriesAreDisplayed = false;
          Iterator<ValidationUnit> it = unitList.iterator();
          StringBuilder scenCategories = new StringBuilder();
          scenCategories.append("<span").append(isOSX ? "" : " style=\"color: gray\"").append("> [");
          List<ValidationUnitType> foundTypes = new ArrayList<ValidationUnitType>();
          while (it.hasNext()) {
            ValidationUnit unit = it.next();
            ValidationUnitType unitType = unit.getValidationType();
            // foundTypes removes repeats, so each unit type is described once however many units
            // share it.
            if(!foundTypes.contains(unitType)) {
              if (unitCategoriesAreDisplayed) {
                scenCategories.append(", ");
              }
              scenCategories.append(ValidationUnitType.getUnitTypeShortDescription(unitType));
              unitCategoriesAreDisplayed = true;
              foundTypes.add(unitType);
            }
          }
          scenCategories.append("]</span>");
          if(unitCategoriesAreDisplayed) {
            scenHTMLLabelBuff.append(scenCategories.toString());
          }
        } 
      }
      scenHTMLLabelBuff.append("</html>");
    } else {
      scenHTMLLabelBuff.append(baseScen.getName());
    }
    return scenHTMLLabelBuff.toString();
  }
  
   /**
   * Resolves the given URL 
   * @param possiblyNoSchemaURL   The URL to be resolved.
   * @param contextVariableResolver   Resolver for the editor variables, may be null.
   * @param inputDocTemplatesDocTypePO   Document type used when there is no resolver, may be null.
   * 
   * @return The resolved URL.
   */
  public static String resolveURL(String possiblyNoSchemaURL, ContextVariableResolver contextVariableResolver, DocumentTypePO inputDocTemplatesDocTypePO) {
    URL resultingURL = null;
    String resolvedString = null;
    // When a resolver is given, it rewrites the URL in absolute mode. Otherwise framework
    // variables are expanded against the document type's store location, or against null when no
    // document type is given.
    if (contextVariableResolver != null) {
      resolvedString = contextVariableResolver.resolve(possiblyNoSchemaURL, EditorVariables.RewriteMode.REWRITE_ABSOLUTE);
    } else {
      resolvedString = EditorVariables.expandFrameworksVariables(possiblyNoSchemaURL,
              inputDocTemplatesDocTypePO != null ? inputDocTemplatesDocTypePO.getStoreLocation() : null, null,
              EditorVariables.RewriteMode.REWRITE_ABSOLUTE);
    }
    try {
      // A resolved string that parses as a URL is normalised through URLUtil.correct and returned
      // in external form.
      resultingURL = URLUtil.correct(new URL(resolvedString));
      resolvedString = resultingURL.toExternalForm();
    } catch (MalformedURLException e) {
      try {
        // try interpreting it as a file
        resultingURL = URLUtil.correct(new File(resolvedString));
        resolvedString = resultingURL.toExternalForm();
      } catch (MalformedURLException e1) {
        logger.error(String.valueOf(e1), e1);
      }
    }
    return resolvedString;
  }
  
  /**
   * Looks for initial template declaration in the XSL file.
   * 
   * @param document The document of the XSL file.
   * @return <code>true</code> if this file contains an initial template.
   */
  public static boolean hasInitialTemplate(SyntaxDocumentBase document) {
  // Navigates the DOM and determines if the XML file has an initial template for XSLT.
    if (document == null || document.getLiveTreeModel() == null) {
      return false;
    }
    final LiveTreeModel model = document.getLiveTreeModel();
    final Object rootObj = model.getRoot();
    // Without a token root, or with a root whose getType() is 0, there is nothing to inspect and
    // the answer is false.
    if (!(rootObj instanceof ITokenItem) || ((ITokenItem) rootObj).getType() == 0) {
      return false;
    }
    final ITokenItem rootToken = (ITokenItem) rootObj;
    try {
      // Only a start-tag root whose name contains "stylesheet", such as "xsl:stylesheet", is
      // examined; any other root leads to false.
      if (rootToken instanceof StartTag && rootToken.getName().contains("stylesheet")) {
        // Determine the XSL version
        // Get the position inside the document.
        int position = document.getOffsetOfLineStart(rootToken.getLine() + 1) + rootToken.getColumn()
            + rootToken.getLength();
        ITokenItem closingAnglebracket = model.getNextTokenItem(rootToken);
        // When the next token is the root's own TagEnd, the position moves to that token, so the
        // context below is created at the tag's closing bracket.
        if (closingAnglebracket instanceof TagEnd && closingAnglebracket.getParent() == rootToken) {
          position = document.getOffsetOfLineStart(closingAnglebracket.getLine() + 1) + closingAnglebracket.getColumn();
        }
        final XmlContextProvider contextAccess = new XmlContextProvider(position, document);
        Context currentContext = contextAccess.createContext();
        // Get the version attribute
        final Attribute versionAtt = AttributeUtil.findAttribute("version",
            AttributeUtil.getAttributes(currentContext.getPrefixNamespaceMapping(), (XmlTokenItem) rootToken, document));
        // The version attribute must be exactly "3.0", "3.1" or "4.0"; a missing attribute or any
        // other value, such as "2.0", gives false.
        if (versionAtt == null || !SUPPORTED_XSL_VERSIONS.contains(versionAtt.getValue())) {
          return false;
        }
        // Look for the templates
        final String procNSPrefix = currentContext.getPrefixNamespaceMapping()
            .getPrefixForNamespace("http://www.w3.org/1999/XSL/Transform");
        if (procNSPrefix == null) {
          return false;
        }
        // An empty prefix means XSLT is the default namespace, so templates appear as "template";
        // with prefix "xsl" they appear as "xsl:template".
        final String templateElementName = procNSPrefix.isEmpty() ? "template" : procNSPrefix + ":" + "template";
        // Both the URI-qualified form and the prefixed QName form (for example
        // "xsl:initial-template") of the template name are accepted.
        final String initialTemplateURI = "{http://www.w3.org/1999/XSL/Transform}initial-template";
        final String initialTemplateQName = procNSPrefix + ":" + "initial-template";
        // Iterate trough model tokens.
        for (final ITokenItem token : model.getChildTokens(rootToken)) {
          final ITokenItem currentToken = token;
          if (templateElementName.equals(currentToken.getName())) {
            position = document.getOffsetOfLineStart(currentToken.getLine() + 1) + currentToken.getColumn()
                + currentToken.getLength();
            // Create context access and get source context.
            final XmlContextProvider ca = new XmlContextProvider(position, document);
            final Context context = ca.createContext();
            final Attribute nameAtt = AttributeUtil.findAttribute("name",
                AttributeUtil.getAttributes(context.getPrefixNamespaceMapping(), (XmlTokenItem) currentToken, document));
            if (nameAtt != null) {
              if (initialTemplateURI.equals(nameAtt.getValue())
                  || initialTemplateQName.equals(nameAtt.getValue())) {
                return true;
              }
            }
          }
        }
      }
    } catch (final BadLocationException e) {
      // Offset lookups can raise BadLocationException; the error is logged and the method falls
      // through to false.
      logger.error(String.valueOf(e), e);
    }
    return false;
  }
  
}
