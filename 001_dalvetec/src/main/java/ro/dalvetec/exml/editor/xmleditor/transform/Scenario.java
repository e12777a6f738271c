package ro.dalvetec.exml.editor.xmleditor.transform;

import com.google.common.collect.ImmutableMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.scenario.BaseScenarioImpl;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XQuerySaxonEEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XQuerySaxonHEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XQuerySaxonPEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XSLTSaxonEEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XSLTSaxonHEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.advanced.XSLTSaxonPEAdvancedOptions;
import ro.dalvetec.exml.editor.xmleditor.transform.parameters.ParameterComparators;
import ro.dalvetec.exml.editor.xmleditor.transform.parameters.ParameterMerger;
import ro.dalvetec.exml.log.ErrorLog;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.SerializableLinkedHashMap;
import ro.dalvetec.options.SerializableList;
import ro.dalvetec.util.URLCollections;
import ro.dalvetec.util.editorvars.EditorVariables;
import ro.dalvetec.xml.transformer.TransformerNames;

/**
 * <p>Responsability: Scenario object keeps all needed information related to 
 * transformation.</p>
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class Scenario extends BaseScenarioImpl
{
  /**
   * Default scenario name for document's PI.
   */
  public static final String DEFAULT_SCENARIO_NAME = "xml-stylesheet processing instruction";
  /**
   * Apache FOP processor name
   */
  public static final String APACHE_FOP = "Apache FOP";

  /**
   * Oxygen PDF Chemistry Processor
   */
  public static final String PDF_CHEMISTRY = "Oxygen PDF Chemistry Processor";

  /** 
   * Old name of the built-in FO processor.
   */
  public static final String BUILTIN_OLD ="Built-in (Apache FOP)";
  
  /**
   * pdf method
   */
  public static final String METHOD_PDF = "pdf";
  
  /**
   * ps method
   */
  public static final String METHOD_PS = "ps";
  
  /**
   * txt method.
   */
  public static final String METHOD_TXT = "txt";
  
  /**
   * Scenario type.
   */
  public static final String XSL_CONTEXT_XML_TRANSFORMER  = "XML";
  
  /**
   * Scenario type.
   */
  public static final String XML_CONTEXT_XSL_TRANSFORMER  = "XSL";
  
  /**
   * Scenario type.
   */
  public static final String JSON_CONTEXT_XSL_TRANSFORMER  = "JSON/XSL";
  
  /**
   * Scenario type.
   */
  public static final String JSON_CONTEXT_XQUERY_TRANSFORMER  = "JSON/XQERY";

  /**
   * Scenario type.
   */
  public static final String XSL_CONTEXT_JSON_TRANSFORMER  = "XSL/JSON";
  
  /**
   * Scenario type.
   */
  public static final String XQUERY_CONTEXT_XML_TRANSFORMER  = "XQUERY";

  /**
   * Scenario type.
   */
  public static final String XQUERY_CONTEXT_JSON_TRANSFORMER  = "XQUERY/JSON";
  
  /**
   * Scenario type.
   */
  public static final String SQL_CONTEXT_SQL_TRANSFORMER  = "SQL";
  
  /**
   * Scenario type.
   */
  public static final String XPROC_CONTEXT_XPROC_TRANSFORMER  = "XPROC";
  
  /**
   * Scenario type.
   */
  public static final String XML_CONTEXT_DITA_OT_TRANSFORMER  = "DITAMAP";
  
  /**
   * Scenario type.
   */
  public static final String XML_CONTEXT_ANT_TRANSFORMER  = "ANT";

  /**
   * Scenario type.
   */
  public static final String XML_CONTEXT_XQUERY_TRANSFORMER  = "XML_XQUERY";

  /**
   * Scenario type
   */
  public static final String XML_CHEMISTRY_TRANSFORMER = "XML_CHEMISTRY";
  
  /**
   * All scenario types.
   */
  private static final String[] ALL_SCENARIO_TYPES = new String[]{  
    XML_CONTEXT_XSL_TRANSFORMER,
    XML_CONTEXT_XQUERY_TRANSFORMER,
    XML_CHEMISTRY_TRANSFORMER,
    XML_CONTEXT_DITA_OT_TRANSFORMER,
    XML_CONTEXT_ANT_TRANSFORMER,
    JSON_CONTEXT_XSL_TRANSFORMER,
    JSON_CONTEXT_XQUERY_TRANSFORMER,
    XSL_CONTEXT_XML_TRANSFORMER,
    XSL_CONTEXT_JSON_TRANSFORMER,
    XPROC_CONTEXT_XPROC_TRANSFORMER,
    XQUERY_CONTEXT_XML_TRANSFORMER,
    XQUERY_CONTEXT_JSON_TRANSFORMER,
    SQL_CONTEXT_SQL_TRANSFORMER};
  
  /**
   * All scenario types.
   */
  private static List<String> allScenarioTypes = null;
  
  /**
   * Scenario type to priority map.
   */
  private static final ImmutableMap<String, Integer> scenarioTypeToPriorityMap = buildScenarioTypeToPriorityMap();
  
  /** 
   * The scenario name. 
   */
  @PersistentObjectField(hasEditorVariables=false, isIDTypeVariables=true)
  private String name;

  /**
   * The base transformation URL.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String baseURL = "";
  
  /**
   * The footer URL(xsl).
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String footerURL = "";
  
  /**
   * The FOP method.
   */
  @PersistentObjectField(hasEditorVariables=false)
  private String fOPMethod;
  
  /**
   * The FOP processor.
   */
  @PersistentObjectField(hasEditorVariables=false)
  private String fOProcessorName;

  /**
   * The header URL(xsl).
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String headerURL = "";
 
  /**
   * The input xsl.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String inputXSLURL = "";
  
  /**
   * The input xml file.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String inputXMLURL = "";
  
  /**
   * The scenario type.
   */
  @PersistentObjectField(hasEditorVariables=false)
  private String type = XML_CONTEXT_XSL_TRANSFORMER;
  
  /**
   * The is default scenario flag.
   */
  private boolean defaultScenario;
  
  /**
   * Shows if FOP must be started after XSL transformation.
   */
  private boolean isFOPPerforming;
  
  /**
   * Save the result resource.
   */
  private boolean saveAs = true;
  
  /**
   * Open the result resource in the default system browser.
   */
  private boolean openInBrowser;

  /**
   * The output resource.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String outputResource;
  
  /**
   * Open other location in browser.
   */
  private boolean openOtherLocationInBrowser = false;

  /**
   * Location to open in browser.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String locationToOpenInBrowserURL = "";
  
  /**
   * Open the result resource in the editor.
   */
  private boolean openInEditor;
  
  /**
   * Show in html pane.
   */
  private boolean showInHTMLPane;
  
  /**
   * Show in xml pane.
   */
  private boolean showInXMLPane = true;
  
  /**
   * Show in svg pane
   */
  private boolean showInSVGPane;
  
  /** 
   * Show in Resultset pane
   */
  private boolean showInResultSetPane = false;
  
  /** 
   * Use xslt file as an input file for transformation. 
   */
  private boolean useXSLTInput = true;
  
  /** 
   * Contains all parameters of a scenario.
   */
  private SerializableList<TransformationParameter> xsltParams = new SerializableList<TransformationParameter>();
  
  
  /**
   * The advanced transformer options, by processor name.
   */
  SerializableLinkedHashMap<String, AdvancedTransformerOptionsBase> advancedOptionsMap;

  /**
   * Additional cascading stylesheets: contains a list XML stylesheets for PI applied after the previous.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String[] cascadingStylesheets = new String[0];
  

  /** 
   * Stores the XSLT transformer name for the scenario.
   */
  @PersistentObjectField(hasEditorVariables=false)
  private String xslTransformer = "Saxon6.5.5";
  
  /**
   * Stores the URLs for the optional extensions.
   */
  @PersistentObjectField(hasEditorVariables=true)
  private String[] extensionURLs = new String[0];
  
  /**
   * Get all scenario types.
   * @return The scenario types.
   */
  public static String[] getAllScenarioTypes() {
    // Built lazily on first call and cached, so scenario types accepted by the editor settings at
    // that moment are fixed for the rest of the run. The order of ALL_SCENARIO_TYPES is kept. The
    // static field has no synchronization, so two first calls from different threads may both
    // build the list.
    if(allScenarioTypes == null) {
      allScenarioTypes = new ArrayList<String>();
      for (String scenarioType : ALL_SCENARIO_TYPES) {
        if(EditorSettings.getInstance().validateScenario(scenarioType)) {
          allScenarioTypes.add(scenarioType);
         }
      }
    }
    // A new array is returned on every call, so callers can change it without touching the cached
    // list.
    return allScenarioTypes.toArray(new String[]{});
  }
  
  /**
   * @return The name of the scenario.
   */
  @Override
  public String getName()
  {
    return name;
  }
  
  /**
   * @param name The name of the scenario.
   */
  @Override
  public void setName(String name)
  {
    this.name = name;
    //The id is established starting with the name persisted. 
    id = null;
  }
  
  /**
   * Creates a new Scenario object.
   */
  public Scenario() {
  }
  
  /**
   * Creates a new Scenario object.
   * 
   * @param name The scenario name. 
   */
  public Scenario(String name) {
    setName(name);
  }
 
  /**
   * @see BaseScenarioImpl#compareTypeTo(String)
   */
  @Override
  protected int compareTypeTo(String otherType) {
    // Priority is the index of the type in ALL_SCENARIO_TYPES, so types listed earlier sort first.
    // For example, "XSL" has priority 0 and "SQL" has priority 12, which gives -12.
    Integer thisPriority = scenarioTypeToPriorityMap.get(type);
    Integer otherPriority = scenarioTypeToPriorityMap.get(otherType);
    // A type missing from the map gets -1, so it sorts before every known type. Two unknown types
    // compare as equal.
    if(thisPriority == null) {
      thisPriority = -1;
    }
    if(otherPriority == null) {
      otherPriority = -1;
    }
    // This subtraction cannot overflow, because priorities stay between -1 and the array length.
    return thisPriority - otherPriority;
  }
  
  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    // super.clone is shallow, so each mutable array, list and map below is cloned again. Without
    // this, editing the clone would change the original. The elements are not copied again, so
    // parameter and option objects stay shared.
    Scenario scenarioClone = (Scenario) super.clone();
    if(scenarioClone != null) {
      if(xsltParams != null) {
        scenarioClone.xsltParams = (SerializableList<TransformationParameter>)xsltParams.clone();
      }
      if(cascadingStylesheets != null) {
        scenarioClone.cascadingStylesheets = cascadingStylesheets.clone();
      }
      if(extensionURLs != null) {
        scenarioClone.extensionURLs = extensionURLs.clone();
      }
      if(advancedOptionsMap != null) {
        scenarioClone.advancedOptionsMap = (SerializableLinkedHashMap<String, AdvancedTransformerOptionsBase>)advancedOptionsMap.clone();
      }
    }
    return scenarioClone;
  }
  
  /**
   * Compare the two string, in system order. 
   * First it will try to create URLs and it will compare those strings.
   * 
   * @param one String one.
   * @param two String two.
   * @return true, it they are equals
   */
  private boolean verifyEquals(String one, String two) {
    // If either value is null, the URL parsing is skipped and a plain null-aware comparison is
    // used.
    if (one == null || two == null) {
      return Equaler.verifyEquals(one, two);
    }
    try {
      URL urlOne = new URL(one);
      URL urlTwo = new URL(two);
      
      //Remove the password in comparations.
      String urlStringOne = URLUtil.clearUserInfo(urlOne).toString();
      String urlStringTwo = URLUtil.clearUserInfo(urlTwo).toString();
      return Equaler.verifyEquals(urlStringOne, urlStringTwo);
    } catch (MalformedURLException ex) {
      //Not an URL, just compare the strings.
    }
    
    // If either string cannot be parsed as a URL, the raw strings are compared. This includes
    // relative paths and editor-variable strings.
    return Equaler.verifyEquals(one, two);
  }
  
  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof Scenario)) {
      return false;
    }
    
    Scenario scenario = (Scenario) obj;
    
    //First compare the storage, it may happen they come from different storages.
    if(scenario.getStorage() != getStorage()) {
      return false;
    }
    
    // The id is compared, not the name. setName clears the id, so the id comes from the base
    // class.
    if(!Equaler.verifyEquals(scenario.getId(), getId())) {
      return false;
    }
    
    if(!Equaler.verifyEquals(scenario.type, type)) {
      return false;
    }
    
    if(!verifyEquals(scenario.baseURL, baseURL)) {
      return false;
    }
    
    if(!verifyEquals(scenario.inputXSLURL, inputXSLURL)) {
      return false;
    }
    
    if(!verifyEquals(scenario.inputXMLURL, inputXMLURL)) {
      return false;
    }
    
    if(scenario.defaultScenario != defaultScenario) {
      return false;
    }
    
    if(!Equaler.verifyEquals(scenario.fOPMethod, fOPMethod)) {
      return false;
    }
    
    if(!Equaler.verifyEquals(scenario.fOProcessorName, fOProcessorName)) {
      return false;
    }
    
    // outputResource and locationToOpenInBrowserURL are compared as plain strings, not through the
    // URL comparison that ignores user info.
    if(!Equaler.verifyEquals(scenario.outputResource, outputResource)) {
      return false;
    }
    
    if(!Equaler.verifyEquals(scenario.xsltParams, xsltParams)) {
      return false;
    }
    
    if(!Equaler.verifyArrayEquals(scenario.cascadingStylesheets, cascadingStylesheets)) {
      return false;
    }
    
    if(!Equaler.verifyArrayEquals(scenario.extensionURLs, extensionURLs)) {
      return false;
    }
    
    if(!verifyEquals(scenario.headerURL, headerURL)) {
      return false;
    }
    
    if(!verifyEquals(scenario.footerURL, footerURL)) {
      return false;
    }
    
    if(!Equaler.verifyEquals(scenario.getXslTransformer(), getXslTransformer())) {
      return false;
    }
    
    if(scenario.isFOPPerforming != isFOPPerforming) {
      return false;
    }
    
    if(scenario.showInHTMLPane != showInHTMLPane) {
      return false;
    }
    
    if(scenario.showInXMLPane != showInXMLPane) {
      return false;
    }
    
    if(scenario.showInSVGPane != showInSVGPane) {
      return false;
    }
    
    if(scenario.showInResultSetPane != showInResultSetPane) {
      return false;
    }
    
    if(scenario.useXSLTInput != useXSLTInput) {
      return false;
    }
    
    if(scenario.saveAs != saveAs) {
      return false;
    }
    
    if(scenario.openInBrowser != openInBrowser) {
      return false;
    }
    
    if(scenario.openOtherLocationInBrowser != openOtherLocationInBrowser) {
      return false;
    }
    
    if(!Equaler.verifyEquals(scenario.locationToOpenInBrowserURL, locationToOpenInBrowserURL)) {
      return false;
    }
    
    if (scenario.openInEditor != openInEditor) {
      return false;
    }

    // Advanced options are compared last. This is the only check that walks a map.
    if(!verifyEqualsAdvancedOptions(scenario)) {
      return false;
    }
    
    return true;
    
  }

  /**
   * @return Return the hash code
   */
  @Override
  public int hashCode() {
    // Only fields that equals also compares are used here: the default flag, type, input URLs and
    // transformer. This keeps equal scenarios on equal hash codes. The input URLs are hashed from
    // the raw strings, while equals ignores user info in them.
    int code = (Boolean.valueOf(defaultScenario)).hashCode();
    if (type != null) code += type.hashCode();
    if (inputXMLURL != null) code += inputXMLURL.hashCode();
    if (inputXSLURL != null) code += inputXSLURL.hashCode();
    if (getXslTransformer() != null) code += getXslTransformer().hashCode();
    return code;
  }
  
  /**
   * Verifies if the advanced options for two scenarios are equal.
   * 
   * @param scenario Scenario to compare.
   * @return <code>true</code> if the options are equal, <code>false</code> otherwise.
   */
  private boolean verifyEqualsAdvancedOptions(Scenario scenario) {
    boolean isEqual = true;
    // Exactly one map being null means the scenarios differ. A null map and an empty map are also
    // treated as different here.
    if(scenario.advancedOptionsMap == null && advancedOptionsMap != null
          || scenario.advancedOptionsMap != null && advancedOptionsMap == null) {
      isEqual = false;
    }
    if(isEqual) {
      if(scenario.advancedOptionsMap != null && advancedOptionsMap != null) {
        // The sizes must match first, so one pass over the other map's keys is enough to prove
        // both maps have the same key set.
        if(scenario.advancedOptionsMap.size() != advancedOptionsMap.size()) {
          isEqual = false;
        } else {
          for(Iterator<String> iter = scenario.advancedOptionsMap.keySet().iterator();iter.hasNext();) {
            String key = iter.next();
            // A key missing from this map gives null here, which does not equal a stored non-null
            // value. Insertion order is not compared.
            if(!Equaler.verifyEquals(scenario.advancedOptionsMap.get(key), advancedOptionsMap.get(key))) {
              isEqual = false;
              break;
            }
          }
        }
      }
    }
    return isEqual;
  }
  
  /** 
   * @return The input directory.
   */
  public String getBaseURL() {
    return baseURL;
  }

  /**
   * Get scenario type.
   */
  @Override
  public String getType() {
    return type;
  }
  
  /**
   * @return Returns the footerURL.
   */
  public String getFooterURL() {
    return footerURL;
  }

  /**
   * @return Returns the fOPMethod.
   */
  public String getFOPMethod() {
    return fOPMethod;
  }

  /**
   * @return Returns the fOProcessorName.
   */
  public String getFOProcessorName() {
    return fOProcessorName;
  }
  
  /**
   * @return Returns the headerURL.
   */
  public String getHeaderURL() {
    return headerURL;
  }
  
  /**
   * @return Returns the inputXSLURL.
   */
  public String getInputXSLURL() {
    return inputXSLURL;
  }
  
  /**
   * @return Returns the inputXMLURL.
   */
  public String getInputXMLURL() {
    return inputXMLURL;
  }

  /**
   * @return Returns the isDefaultScenario.
   */
  public boolean isDefaultScenario() {
    return defaultScenario;
  }
  
  /**
   * @return Returns the isFOPPerforming.
   */
  public boolean getIsFOPPerforming() {
    return isFOPPerforming;
  }  
  
  /**
   * @return outputResource.
   */
  public String getSaveAsResource() {
    return outputResource;
  }
  
  /**
   * @return showInHTMLPane.
   */
  public boolean getShowInHTMLPane() {
    return showInHTMLPane;
  }
  
  /**
   * @return showInXMLPane.
   */
  public boolean getShowInXMLPane() {
    return showInXMLPane;
  }
  
  /**
   * @return showInSVGPane.
   */
  public boolean getShowInSVGPane() {
    return showInSVGPane;
  }
  
  
  /**
   * Gets the Resultset Panel.
   * @return showInResultSetPane.
   */
  public boolean getShowInResultSetPane(){
    return showInResultSetPane;
  }
  
  
  /**
   * 
   * @return useXSLTInput.
   */
  public boolean getUseXSLTInput(){
    return useXSLTInput;
  }
  
  /**
   * 
   * @return xsltParams
   */
  public SerializableList<TransformationParameter> getXsltParams(){
  	return xsltParams;
  }  
  
  /**
   * Get the cascading stylesheets
   * 
   * @return contains a list XML stylesheets for PI applied after the previous.
   */
  public String[] getCascadingStylesheets(){
    return cascadingStylesheets;
  }
  
  /**
   * Get the transformer used in XSLT Transformation
   * @return xslTransformer
   */
  public String getXslTransformer(){
    return xslTransformer;
  }
  
  /**
   * @return save as
   */
  public boolean isSaveAs() {
    return saveAs;
  }
  
  /**
   * @return openInBrowser
   */
  public boolean isOpenInBrowser() {
    return openInBrowser;
  }
  
  /**
   * @return openInEditor
   */
  public boolean isOpenInEditor() {
    return openInEditor;
  }
  
  /**
   * @return openOtherLocationInBrowser
   */
  public boolean isOpenOtherLocationInBrowser() {
    return openOtherLocationInBrowser;
  }
  
  /**
   * @return locationToOpenInBrowserURL
   */
  public String getLocationToOpenInBrowserURL() {
    return locationToOpenInBrowserURL;
  }
  
  /**
   * @param inputXSLURL The input directory.
   */
  public void setBaseURL(String inputXSLURL) {
    this.baseURL = inputXSLURL;
  }
  
  /**
   * Set scenario type.
   */
  @Override
  public void setType(String type) {
    this.type = type;
    // null is never stored. It falls back to the default XSL type, so checkValid's type check
    // cannot fail after this setter.
    if(type == null) {
      this.type = XML_CONTEXT_XSL_TRANSFORMER;
    }
  }
  
  /**
   * @param footerURL The footerURL to set.
   */
  public void setFooterURL(String footerURL) {
    this.footerURL = footerURL;
  }
  
  /**
   * @param fOPMethod The fOPMethod to set.
   */
  public void setFOPMethod(String fOPMethod) {
    // A blank FOP method is stored as null, so "" and "   " mean the same as no method.
    if(fOPMethod != null && fOPMethod.trim().length() == 0) {
      fOPMethod = null;
    }
    this.fOPMethod = fOPMethod;
  }
  
  /**
   * @param processorName The fOProcessorName to set.
   */
  public void setFOProcessorName(String processorName) {
    // Unlike setFOPMethod, a blank processor name is rejected here, not turned into null.
    if(processorName != null && processorName.trim().length() == 0) {
      throw new IllegalArgumentException("The FOProcessorName may be " + 
          "null, but not the empty string.");
    }
    this.fOProcessorName = processorName;
  }
  
  /**
   * @param headerURL The headerURL to set.
   */
  public void setHeaderURL(String headerURL) {
    this.headerURL = headerURL;
  }
  
  /**
   * @param inputXSLURL The inputXSLURL to set.
   */
  public void setInputXSLURL(String inputXSLURL) {
    this.inputXSLURL = inputXSLURL;
    
  }
  
  /**
   * @param inputXMLURL The inputXMLURL to set.
   */
  public void setInputXMLURL(String inputXMLURL) {
    this.inputXMLURL = inputXMLURL;
  }

  /**
   * @param isDefaultScenario The isDefaultScenario to set.
   */
  public void setDefaultScenario(boolean isDefaultScenario) {
    this.defaultScenario = isDefaultScenario;
  }
  
  /**
   * @param isFOPPerforming The isFOPPerforming to set.
   */
  public void setIsFOPPerforming(boolean isFOPPerforming) {
    this.isFOPPerforming = isFOPPerforming;
  }

  /**
   * @param value the save as value to set
   */ 
  public void setSaveAs(boolean value) {
    this.saveAs = value;
  }

  /**
   * @param value The open in browser value
   */
  public void setOpenInBrowser(boolean value) {
    this.openInBrowser = value;
  }
  
  /**
   * @param value Open in editor
   */
  public void setOpenInEditor(boolean value) {
    this.openInEditor = value;
  }
  
  /**
   * @param value Open other location in browser
   */
  public void setOpenOtherLocationInBrowser(boolean value) {
    this.openOtherLocationInBrowser = value;
  }
  
  /**
   * @param value Location to open in browser
   */
  public void setLocationToOpenInBrowserURL(String value) {
    this.locationToOpenInBrowserURL = value;
  }
  
  /**
   * @param outputResource The outputResource to set.
   */
  public void setSaveAsResource(String outputResource) {
    // A blank output resource is rejected. null is allowed and means no output resource.
    if(outputResource != null && outputResource.trim().length() == 0) {
      throw new IllegalArgumentException("The outputFile may be " + 
          "null, but not the empty string.");
    }
    this.outputResource = outputResource;
    // Backslashes are turned into forward slashes when stored, so equals compares the normalized
    // path.
    if (this.outputResource != null) {
      this.outputResource = replaceWindowsSeparatorsWithLinuxSeparators(this.outputResource);
    }
  }
  
  /**
   * Replaces the windows separators with the Linux separators in paths.
   * Replaces windows separators outside {...} (editor variables).
   * @param path The path in which to check for windows separators and replace them with Linux ones. 
   * @return The path where the windows separators are replaced with the Linux ones. 
   */
  private String replaceWindowsSeparatorsWithLinuxSeparators(String path) {
    // A path with no backslash is returned unchanged without copying.
    String r = path;
    if (r.contains("\\")) {
      StringBuilder sb = new StringBuilder();
      int length = path.length();
      // The counter tracks brace depth, so backslashes inside editor variables are kept. For
      // example, "a\{x\y}\b" becomes "a/{x\y}/b". An unmatched '}' makes the depth negative, and
      // backslashes after it are then left as they are.
      int bracesCounter = 0;
      for(int i = 0 ; i < length; i ++) {
        char charToAppend = path.charAt(i);
        if ('{' == charToAppend) {
          bracesCounter ++;
        } else if ('}' == charToAppend) {
          bracesCounter --;
        }
        if (charToAppend == '\\' && bracesCounter == 0) {
          sb.append("/");
        } else {
          sb.append(charToAppend);
        }
      }
      r = sb.toString();
    }
    return r;
  }
  
  /**
   * @param showInPane The showInHTMLPane to set.
   */
  public void setShowInHTMLPane(boolean showInPane) {
    this.showInHTMLPane = showInPane;
  }
  
  /**
   * @param showInPane The showInXMLPane to set.
   */
  public void setShowInXMLPane(boolean showInPane) {
    this.showInXMLPane = showInPane;
  }
  
  /**
   * @param showInPane The showInSVGPane to set.
   */
  public void setShowInSVGPane(boolean showInPane) {
    this.showInSVGPane = showInPane; 
  }
  
  /**
   * Shows the resulting information in the ResultSet component.
   * 
   * @param show <code>true</code> if the resulting information
   * should be shown in the ResultSet panel.
   */  
  public void setShowInResultSetPane(boolean show) {
    this.showInResultSetPane = show;
  }
  
  /**
   * @param show <code>true</code> to use the XSLT file as the
   * input file of the transformation.
   */
  public void setUseXSLTInput(boolean show) {
    this.useXSLTInput = show;
  }
  
  /**
   * @param params The xsltParams to set.
   */
  public void setXsltParams(SerializableList<TransformationParameter> params) {
    if (params != null) {
      // The list is copied so later changes by the caller do not reach this scenario. It is then
      // sorted by name, so equals compares parameter lists in a stable order.
      this.xsltParams = (SerializableList<TransformationParameter>) params.clone();
      //We sort the paramter list, each time we set the parameter list 
      Collections.sort(this.xsltParams, ParameterComparators.PARAM_NAME_COMPARATOR);
    } else {
      // null clears the current list instead of storing null, so xsltParams never becomes null
      // through this setter.
      this.xsltParams.clear();
    }
  }

  /**
   * Sets the cascodeStylesheets
   * 
   * @param stylesheets The list of XML stylesheets for PI.
   */
  public void setCascadingStylesheets(String[] stylesheets) {
    // The array is stored without copying, so later changes by the caller show up in this
    // scenario.
    this.cascadingStylesheets = stylesheets;
  }
  
  /**
   * Set the XSLTTransformer
   */
  public void setXslTransformer(String xsltTransformer) {
    this.xslTransformer = xsltTransformer;
  }
  
  /**
   * @return The scenario name.
   */
  @Override
  public String toString()
  {
    return getName();
  }
  
  /**
   * Get the user defined extensions.
   * @return the extensions.
   */
  public String[] getExtensions(){
    return extensionURLs;
  }
  
  /**
   * Get the user defined extensions.
   * @param baseURL The base URL where the extensions are stored.
   * @param extensions The extensions.
   * 
   * @return the extensions.
   */
  public static URL[] getExtensionsAsURLs(URL baseURL, String[] extensions){
    List<URL> urls = new ArrayList<URL>();
    // A null extensions array throws NullPointerException.
    for(int i = 0; i < extensions.length; i ++) {
      try {
        //Expand editor variables.
        URL url = new URL(
            baseURL, EditorVariables.expandEditorVariables(
                extensions[i], baseURL != null ? baseURL.toString() : null));
        // The URL is added through URLCollections instead of plain add.
        URLCollections.addURL(urls, url);
      } catch (MalformedURLException e) {
        // A bad entry is logged and skipped, so one malformed extension does not drop the others.
        ErrorLog.logError("Could not create URL for extension:" + extensions[i]);
      }
    }
    return urls.toArray(new URL[]{});
  }
  
  /**
   * Sets the user defined extensions.
   * @param extensions The extensions.
   */
  public void setExtensions(String[] extensions) {
    this.extensionURLs = extensions;
  }
  

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenarioImpl#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException
  {
    if(name == null) {
      throw new InvalidPersistentObjException("Invalid scenario name.");
    }
    
    if(type == null) {
      throw new InvalidPersistentObjException("Invalid scenario type.");
    }
    
    if(xsltParams == null) {
      throw new InvalidPersistentObjException("Invalid XSLT parameters " +
          "list for scenario.");
    }
    
    if(xslTransformer == null) {
      throw new InvalidPersistentObjException("Invalid transformer in scenario.");
    }
    
    // SQL, DITA-OT, ANT and XPROC scenarios do not use the stylesheet URLs, so those fields are
    // checked only for the other types.
    if (!SQL_CONTEXT_SQL_TRANSFORMER.equals(type) && !XML_CONTEXT_DITA_OT_TRANSFORMER.equals(type) && !XML_CONTEXT_ANT_TRANSFORMER.equals(type) &&
      !XPROC_CONTEXT_XPROC_TRANSFORMER.equals(type)) {
      
      if(baseURL == null) {
        throw new InvalidPersistentObjException("Invalid base URL.");
      }
      
      if(headerURL == null) {
        throw new InvalidPersistentObjException("Invalid header URL for scenario.");
      }
      
      if(footerURL == null) {
        throw new InvalidPersistentObjException("Invalid footer URL for scenario.");
      }
      
      if(cascadingStylesheets == null) {
        throw new InvalidPersistentObjException("Invalid cascading XSLT's.");
      }
      
      if(extensionURLs == null) {
        // Missing extensions are filled in with an empty array instead of making the scenario
        // invalid. This keeps scenarios loaded without that field usable.
        setExtensions(new String[0]);
      }
    }
    
    // This runs for every type. It renames the old built-in processor name to the current one, so
    // stored scenarios keep working.
    if(BUILTIN_OLD.equals(fOProcessorName)) {
      fOProcessorName = APACHE_FOP; //convert from old to new
    }
  }

  
  /**
   * @see BaseScenarioImpl#prepareURLsForSerialization(boolean)
   */
  @Override
  public void prepareURLsForSerialization(boolean forUpdate) {
    //Create new URLs, but clean also the user info, if asked.
    if (!forUpdate) {
      // For a save that is not an update, each URL field is changed in place. Backslashes are
      // normalized first, then the URL is passed through Crypto.crypt, so what gets written
      // differs from the plain value. decryptURLs reverses this after loading. Strings that cannot
      // be parsed as URLs are written normalized but otherwise unchanged.
      if(inputXSLURL != null) {
        inputXSLURL = URLUtil.replaceBackSlash(inputXSLURL);
        try {
          URL obfuscatedURL = Crypto.crypt(new URL(inputXSLURL));
          inputXSLURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, don't obfuscate it
        }
      }
      if(inputXMLURL != null) {
        inputXMLURL = URLUtil.replaceBackSlash(inputXMLURL);
        try {
          URL obfuscatedURL = Crypto.crypt(new URL(inputXMLURL));
          inputXMLURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, don't obfuscate it
        }
      }
      if(baseURL != null) {
        baseURL = URLUtil.replaceBackSlash(baseURL);
        try {
          URL obfuscatedURL = Crypto.crypt(new URL(baseURL));
          baseURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, don't obfuscate it
        }
      }
      if(headerURL != null) {
        headerURL = URLUtil.replaceBackSlash(headerURL);
        try {
          URL obfuscatedURL = Crypto.crypt(new URL(headerURL));
          headerURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, don't obfuscate it
        }
      }
      if(footerURL != null) {
        footerURL = URLUtil.replaceBackSlash(footerURL);
        try {
          URL obfuscatedURL = Crypto.crypt(new URL(footerURL));
          footerURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, don't obfuscate it
        }
      }
      if(locationToOpenInBrowserURL != null) {
        locationToOpenInBrowserURL = URLUtil.replaceBackSlash(locationToOpenInBrowserURL);
        try {
          URL obfuscatedURL = Crypto.crypt(new URL(locationToOpenInBrowserURL));
          locationToOpenInBrowserURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, don't obfuscate it
        }
      }
    } else {
      // For an update, user info is removed instead of encrypted. After this step the URLs no
      // longer hold credentials, so the call changes this object's state and cannot be undone.
      if(inputXSLURL != null) {
        inputXSLURL = URLUtil.replaceBackSlash(inputXSLURL);
        try {
          URL obfuscatedURL = URLUtil.clearUserInfo(new URL(inputXSLURL));
          inputXSLURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, leave it as it is
        }
      }
      if(inputXMLURL != null) {
        inputXMLURL = URLUtil.replaceBackSlash(inputXMLURL);
        try {
          URL obfuscatedURL = URLUtil.clearUserInfo(new URL(inputXMLURL));
          inputXMLURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, leave it as it is
        }
      }
      if(baseURL != null) {
        baseURL = URLUtil.replaceBackSlash(baseURL);
        try {
          URL obfuscatedURL = URLUtil.clearUserInfo(new URL(baseURL));
          baseURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, leave it as it is
        }
      }
      if(headerURL != null) {
        headerURL = URLUtil.replaceBackSlash(headerURL);
        try {
          URL obfuscatedURL = URLUtil.clearUserInfo(new URL(headerURL));
          headerURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, leave it as it is
        }
      }
      if(footerURL != null) {
        footerURL = URLUtil.replaceBackSlash(footerURL);
        try {
          URL obfuscatedURL = URLUtil.clearUserInfo(new URL(footerURL));
          footerURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, leave it as it is
        }
      }
      if(locationToOpenInBrowserURL != null) {
        locationToOpenInBrowserURL = URLUtil.replaceBackSlash(locationToOpenInBrowserURL);
        try {
          URL obfuscatedURL = URLUtil.clearUserInfo(new URL(locationToOpenInBrowserURL));
          locationToOpenInBrowserURL = obfuscatedURL.toString();
        } catch (MalformedURLException mue) {
          //if it is not URL, leave it as it is
        }
      }
    }
  }
  
  /**
   * To be called after de-serialization of all the contents.
   */
  @Override
  public void decryptURLs() {
    // This must run only on values written by the non-update branch of
    // prepareURLsForSerialization. Strings that are not URLs are left as they are.
    if(inputXSLURL != null) {
      try {
        URL decryptedURL = Crypto.decrypt(new URL(inputXSLURL));
        inputXSLURL = decryptedURL.toString();
      } catch (MalformedURLException mue) {
        //if it is not URL, don't decrypt it
      }
    }
    
    if(inputXMLURL != null) {
      try {
        URL decryptedURL = Crypto.decrypt(new URL(inputXMLURL));
        inputXMLURL = decryptedURL.toString();
      } catch (MalformedURLException mue) {
        //if it is not URL, don't decrypt it
      }
    }
    
    if(baseURL != null) {
      try {
        URL decryptedURL = Crypto.decrypt(new URL(baseURL));
        baseURL = decryptedURL.toString();
      } catch (MalformedURLException mue) {
        //if it is not URL, don't decrypt it
      }
    }
    
    if(headerURL != null) {
      try {
        URL decryptedURL = Crypto.decrypt(new URL(headerURL));
        headerURL = decryptedURL.toString();
      } catch (MalformedURLException mue) {
        //if it is not URL, don't decrypt it
      }
    }
    
    if(footerURL != null) {
      try {
        URL decryptedURL = Crypto.decrypt(new URL(footerURL));
        footerURL = decryptedURL.toString();
      } catch (MalformedURLException mue) {
        //if it is not URL, don't decrypt it
      }
    }
    
    if(locationToOpenInBrowserURL != null) {
      try {
        URL decryptedURL = Crypto.decrypt(new URL(locationToOpenInBrowserURL));
        locationToOpenInBrowserURL = decryptedURL.toString();
      } catch (MalformedURLException mue) {
        //if it is not URL, don't decrypt it
      }
    }
  }
  
  /**
   * Set the Saxon (HE) XSLT Advanced Options default values based on Options get method
   * 
   * @param adv The options to initialize.
   */
  private static void setDefaultHEOptions(XSLTSaxonHEAdvancedOptions adv) {
    adv.setOptimization(Options.getInstance().getBooleanProperty("saxon.latest.enable.optimizations"));
    adv.setDtdSourceValidation(Options.getInstance().getIntegerProperty("saxon8.dtd.based.validation"));
    adv.setLineNumbering(Options.getInstance().getBooleanProperty("saxon8.line.numbering"));
    adv.setTraceIntoXPathExpression(Options.getInstance().getBooleanProperty("saxon.trace.into.xpath.expressions"));
    adv.setExpandAttributeDefaults(Options.getInstance().getBooleanProperty("saxon.latest.expand.attribute.defaults"));
    String saxonStringPropValue = Options.getInstance().getStringProperty("xslt.strip.ws");
    // Any unknown or missing stored value falls back to "none" for XSLT. The XQuery defaults below
    // fall back to "ignorable" instead.
    if("saxon.strip.ws.all".equals(saxonStringPropValue)) {
      adv.setStripWS("saxon.strip.ws.all");
    } else if("saxon.strip.ws.ignorable".equals(saxonStringPropValue)) {
      adv.setStripWS("saxon.strip.ws.ignorable");
    } else {
      adv.setStripWS("saxon.strip.ws.none");
    }
    adv.setConfigSystemID(Options.getInstance().getStringProperty("saxon.latest.config.file"));
    adv.setUseConfigFile(Options.getInstance().getBooleanProperty("saxon.latest.use.config.file"));
  }
  
  /**
   * Set the Saxon (PE) XSLT Advanced Options default values based on Options get method
   * 
   * @param adv The options to initialize.
   */
  private static void setDefaultPEOptions(XSLTSaxonPEAdvancedOptions adv) {
    // Initializes the options with ones from base (HE).
    setDefaultHEOptions(adv);
    // Set the specific base (PE) properties.
    adv.setAllowCallsOnExtensionFunctions(Options.getInstance().getBooleanProperty("saxon8.allow.calls.on.extension.functions"));
    adv.setRegisterSaxonCEExtensions(Options.getInstance().getBooleanProperty("saxon.latest.register.saxon.ce.extensions"));
    adv.setAssertionsEnabled(Options.getInstance().getBooleanProperty("saxon.latest.enable.assertions"));
  }
  
  /**
   * Set the Saxon (EE) XSLT Advanced Options default values based on Options get method
   * 
   * @param adv The options to initialize.
   */
  private static void setDefaultEEOptions(XSLTSaxonEEAdvancedOptions adv) {
    // Initializes the options with ones from base (PE).
    setDefaultPEOptions(adv);
    // Set the specific base (EE) properties.
    adv.setSchemaVersion(Options.getInstance().getStringProperty("default.xml.schema.version"));
    adv.setTreatResultValidationErrorsAsWarnings(Options.getInstance().getBooleanProperty("saxon8.validation.warnings.in.result"));
    adv.setAddCommentsForValidationErrors(Options.getInstance().getBooleanProperty("saxon8.validation.comments.in.result"));
    // Streaming always starts off and is not read from the global options.
    adv.setStreamingEnabled(false);
    adv.setSourceValidation(Options.getInstance().getStringProperty("saxon8.schema.based.validation"));
  }
  
  /**
   * Set the Saxon (HE) XQuery Advanced Options default values based on Options get method
   * 
   * @param adv The options to initialize.
   */
  private static void setDefaultXQueryHEOptions(XQuerySaxonHEAdvancedOptions adv) {
    adv.setOptimization(Options.getInstance().getBooleanProperty("xquery.enable.optimizations"));
    adv.setEnabledLinkedTreeModel(Options.getInstance().getBooleanProperty("xquery.linked.tree.model"));
    String saxonStringPropValue = Options.getInstance().getStringProperty("xquery.strip.ws");
    if("saxon.strip.ws.all".equals(saxonStringPropValue)) {
      adv.setStripWS("saxon.strip.ws.all");
    } else if("saxon.strip.ws.none".equals(saxonStringPropValue)) {
      adv.setStripWS("saxon.strip.ws.none");
    } else {
      adv.setStripWS("saxon.strip.ws.ignorable");
    }
    adv.setConfigSystemID(Options.getInstance().getStringProperty("xquery.saxon.config.file"));
    adv.setUseConfigFile(Options.getInstance().getBooleanProperty("xquery.saxon.use.config.file"));
  }
  
  /**
   * Set the Saxon (PE) XQuery Advanced Options default values based on Options get method
   * 
   * @param adv The options to initialize.
   */
  private static void setDefaultXQueryPEOptions(XQuerySaxonPEAdvancedOptions adv) {
    // Initializes the options with ones from base (HE).
    setDefaultXQueryHEOptions(adv);
    // Set the specific base (PE) properties.
    adv.setAllowCallsOnExtensionFunctions(Options.getInstance().getBooleanProperty("xquery.allow.calls.on.extension.functions"));
  }
  
  /**
   * Set the Saxon (EE) XQuery Advanced Options default values based on Options get method
   * 
   * @param adv The options to initialize.
   */
  private static void setDefaultXQueryEEOptions(XQuerySaxonEEAdvancedOptions adv) {
    // Initializes the options with ones from base (PE).
    setDefaultXQueryPEOptions(adv);
    // Set the specific base (EE) properties.
    adv.setTreatResultValidationErrorsAsWarnings(Options.getInstance().getBooleanProperty("xquery.validation.warnings.in.result"));
    adv.setAddCommentsForValidationErrors(Options.getInstance().getBooleanProperty("xquery.validation.comments.in.result"));
    adv.setEnableBackup(Options.getInstance().getBooleanProperty("enable.xquery.backup"));
    adv.setEnableXQueryUpdate(Options.getInstance().getBooleanProperty("saxon.enable.xquery.update"));
    adv.setSourceValidation(Options.getInstance().getStringProperty("xquery.schema.based.validation"));
  }
  
  /**
   * Creates the advanced options for the given processor, initialized from the global options.
   * 
   * @param processor The processor identifier.
   * @return The default advanced options, or <code>null</code> if the processor has none.
   */
  public static AdvancedTransformerOptionsBase getDefaultAdvancedOptions(String processor) {
    AdvancedTransformerOptionsBase adv = null;
    // The XSLT and JSON names of the same edition share one options class. Any other processor
    // name gives null.
    if("Saxon-HE".equals(processor) ||
        "Saxon-HE JSON".equals(processor)) {
      XSLTSaxonHEAdvancedOptions heAdv = new XSLTSaxonHEAdvancedOptions();
      setDefaultHEOptions(heAdv);
      adv = heAdv;
    } else if("Saxon-PE".equals(processor) ||
        "Saxon-PE JSON".equals(processor)) {
      XSLTSaxonPEAdvancedOptions peAdv = new XSLTSaxonPEAdvancedOptions();
      setDefaultPEOptions(peAdv);
      adv = peAdv;
    } else if("Saxon-EE".equals(processor) ||
        "Saxon-EE JSON".equals(processor)) {
      XSLTSaxonEEAdvancedOptions eeAdv = new XSLTSaxonEEAdvancedOptions();
      setDefaultEEOptions(eeAdv);
      adv = eeAdv;
    } else if("Saxon-HE XQuery".equals(processor) ||
        "Saxon-HE XQuery JSON".equals(processor)) {
      XQuerySaxonHEAdvancedOptions heAdv = new XQuerySaxonHEAdvancedOptions();
      setDefaultXQueryHEOptions(heAdv);
      adv = heAdv;
    } else if("Saxon-PE XQuery".equals(processor) ||
        "Saxon-PE XQuery JSON".equals(processor)) {
      XQuerySaxonPEAdvancedOptions peAdv = new XQuerySaxonPEAdvancedOptions();
      setDefaultXQueryPEOptions(peAdv);
      adv = peAdv;
    } else if("Saxon-EE XQuery".equals(processor) ||
        "Saxon-EE XQuery JSON".equals(processor)) {
      XQuerySaxonEEAdvancedOptions eeAdv = new XQuerySaxonEEAdvancedOptions();
      setDefaultXQueryEEOptions(eeAdv);
      adv = eeAdv;
    }
    return adv;
  }
  
  /**
   * Get the advanced options by processor identifier.
   * 
   * @param processor Advanced option to obtain fot this processor.
   * @return The advanced options for the processor, or if the given advanced option
   * does not exists in the options map it will return default advanced options.
   */
  public AdvancedTransformerOptionsBase getAdvancedOptions(String processor) {
    // The name is normalized before lookup, so stored keys must use the same normalized form.
    // setAdvancedOptions does not normalize its key.
    processor = TransformerNames.normalizeName(processor);
    Map<String, AdvancedTransformerOptionsBase> optionsMap;
    if(advancedOptionsMap == null) {
      optionsMap = new HashMap<String, AdvancedTransformerOptionsBase>();
    } else {
      optionsMap = advancedOptionsMap;
    }
    AdvancedTransformerOptionsBase adv = optionsMap.get(processor);
    if(adv == null) {
      // Default options are built fresh on each call and are not stored. Changing the returned
      // object has no effect unless it is passed to setAdvancedOptions.
      adv = getDefaultAdvancedOptions(processor);
    }
    return adv;
  }
  
  /**
   * Stores the given advanced options for the given processor.
   * 
   * @param processor Processor name for which the advanced options are set.
   * @param adv The new advanced options for the given processor.
   */
  public void setAdvancedOptions(String processor, AdvancedTransformerOptionsBase adv) {
    // The map is created on the first store. A linked map keeps the insertion order when it is
    // saved.
    if(advancedOptionsMap == null) {
      advancedOptionsMap = new SerializableLinkedHashMap<String, AdvancedTransformerOptionsBase>();
    }
    advancedOptionsMap.put(processor, adv);
  }
  
  /**
   * Get create new scenario help page ID
   * @param context depending of the value of this object will return the id of the relative page, default is "defining-new-transformation-scenario"
   * @return The help page id.
   */
  public static String getCreateNewScenarioHelpPageID( Object context ){
    String ret="defining-new-transformation-scenario";
    // Anything that is not a String, or is an unlisted type, gets the general page.
    if(context instanceof String){
      String productName=(String)context;
      if( XML_CONTEXT_XQUERY_TRANSFORMER.equals(productName) ||
          XQUERY_CONTEXT_XML_TRANSFORMER.equals(productName)){
        ret="transforming-xml-documents-using-xquery";
      } else if( XML_CONTEXT_DITA_OT_TRANSFORMER.equals(productName)){
        ret="dita-ot-transformation";
      }else if( XML_CONTEXT_ANT_TRANSFORMER.equals(productName)){
        ret="ant-transformation";
      } else if( XPROC_CONTEXT_XPROC_TRANSFORMER.equals(productName)){
        ret="xproc-transformation-scenario";
      }
    }
    return ret;
  }
  
  /**
   * Get the FO methods support by the given processor.
   * @param processor The processor name.
   * @return List of FO methods.
   */
  public static List<String> getFOMethods(String processor) {
    // A null name, or a name that matches no known processor, gets only pdf and ps.
    List<String> foMethods = getCommonFOMethods();
    
    if(processor != null) {
      // The names are matched with contains, so any name that includes these words, such as a
      // labelled variant, picks that list. Apache FOP is tested first.
      if(processor.contains(APACHE_FOP)) {
        foMethods = getApacheFOPMethods();
      } else if(processor.contains("XEP")) {
        foMethods = getXEPMethods();
      } else if(processor.contains("Antenna House")) {
        foMethods = getAHMethods();
      }
    }
    
    return foMethods;
  }
  
  /**
   * Gets the common FO methods for all supported processors.
   * 
   * @return List with common FO methods for all supported processors.
   */
  private static List<String> getCommonFOMethods() {
    List<String> foMethods = new ArrayList<String>();
    foMethods.add(METHOD_PDF);
    foMethods.add(METHOD_PS);
    
    return foMethods;
  }
  
  /**
   * Gets the Apache FO processer supported methods. 
   * 
   * @return List with Apache FO processer supported methods.
   */
  private static List<String> getApacheFOPMethods() {
    List<String> foMethods = getCommonFOMethods();
    foMethods.add(METHOD_TXT);
    foMethods.add("rtf");        
    foMethods.add("pcl");        
    foMethods.add("afp");        
    foMethods.add("tiff");       
    foMethods.add("png");        
    foMethods.add("at");         
    return foMethods;
  }
  
  /**
   * Gets the XEP FO processor supported methods. 
   * 
   * @return List with FO XEP processor supported methods.
   */
  private static List<String> getXEPMethods() {
    List<String> foMethods = getCommonFOMethods();
    foMethods.add("xps");   
    foMethods.add("xep");
    foMethods.add("afp");
    foMethods.add("html");
    return foMethods;
  }
  
  /**
   * Gets the Antenna House FO processor supported methods. 
   * 
   * @return List with FO Antenna House processor supported methods.
   */
  private static List<String> getAHMethods() {
    // The Antenna House list does not start from the common list, because its methods use "@"
    // names.
    List<String> foMethods = new ArrayList<String>();
    foMethods.add("@PDF");
    foMethods.add("@SVG");
    foMethods.add("@PS");
    foMethods.add("@XPS");
    foMethods.add("@INX");
    foMethods.add("@MIF");
    foMethods.add("@TEXT");
    foMethods.add("@AreaTree");
    
    return foMethods;
  }
  
  /**
   * Build scenario type to priority map.
   * @return The scenario type to priority map.
   */
  private static ImmutableMap<String, Integer> buildScenarioTypeToPriorityMap() {
    ImmutableMap.Builder<String, Integer> b = ImmutableMap.builder();
    // The array index becomes the priority used by compareTypeTo. Reordering ALL_SCENARIO_TYPES
    // changes the sort order, and a duplicate entry would make build throw.
    for(int i = 0; i < ALL_SCENARIO_TYPES.length; i++) {
      b.put(ALL_SCENARIO_TYPES[i], i);
    }
    return b.build();
  }
  
  @Override
  public void updateParameters(Map<String, String> paramsMap) {
    // The existing parameters are merged with the given map first. Any given name still missing
    // after the merge is added as a new parameter.
    SerializableList<TransformationParameter> mergeParameters =
        ParameterMerger.merge(getXsltParams(), paramsMap);
    
    // Add the given parameters that are missing from the merged list
    List<String> mergedParamsNames =
        mergeParameters.stream().map(TransformationParameter::getName)
            .collect(Collectors.toList());
    for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
      // Checking by name keeps any parameter the merge already placed from being added twice.
      if (!mergedParamsNames.contains(entry.getKey()) ) {
        mergeParameters.add(new TransformationParameter(entry.getKey(), entry.getValue()));
      }
    }
    
    // Going through the setter copies the merged list and sorts it by name.
    setXsltParams(mergeParameters);
  }
}
