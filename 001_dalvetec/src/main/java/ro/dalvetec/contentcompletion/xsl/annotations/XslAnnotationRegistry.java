package ro.dalvetec.contentcompletion.xsl.annotations;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xsl.XslNode;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.AxesCategory;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.AxesCollection;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.Axis;
import ro.dalvetec.contentcompletion.xsl.annotations.axes.XPathVersion;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.Function;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.FunctionsCategory;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.FunctionsCollection;
import ro.dalvetec.contentcompletion.xsl.annotations.functions.Signature;
import ro.dalvetec.contentcompletion.xsl.annotations.optionsmap.FunctionWithOptions;
import ro.dalvetec.contentcompletion.xsl.annotations.optionsmap.FunctionsWithOptionsCollection;
import ro.dalvetec.contentcompletion.xsl.annotations.optionsmap.Option;
import ro.dalvetec.contentcompletion.xsl.annotations.optionsmap.OptionsMapCategory;
import ro.dalvetec.contentcompletion.xsl.annotations.optionsmap.Value;
import ro.dalvetec.contentcompletion.xsl.annotations.optionsmap.Values;
import ro.dalvetec.util.Resource;

/**
 * XSL annotation registry. It holds and parses the XMLs containing information on built-in functions.
 * 
 */
public class XslAnnotationRegistry {

  /**
   * Logger for logging.
   */
  private static final Logger log = LoggerFactory.getLogger(XslAnnotationRegistry.class.getName());
  
  /**
   * URLs containing descriptions of functions, arrays functions and maps functions.
   */
  private final Map<FunctionsCategory, URL> functionUrls = new HashMap<>(16);
  
  /**
   * URL containing description of the function with options (the options map).
   */
  private final Map<OptionsMapCategory, URL> optionsMapUrls;
  
  /**
   * URLs containing descriptions of XPATH axes.
   */
  private final Map<XPathVersion, URL> axesUrls;
  
  /**
   * Cache of functions.
   */
  private final Map<FunctionsCategory, List<XmlCompletionItem>> functionsCache;
  
  /**
   * Options for functions. This map contains the functions with description for options and for option values.
   * From a practical standpoint, the map contains only one entry.
   */
  private final Map<OptionsMapCategory, FunctionsWithOptionsCollection> optionsMapCache;
  
  /**
   * Cache for axis values.
   */
  private final Map<AxisKey, List<CIValue>> axesValueCache;
  
  /**
   * The singleton instance.
   */
  private static XslAnnotationRegistry instance = null;

  /**
   * Get singleton.
   * 
   * @return instance.
   */
  public static XslAnnotationRegistry getInstance() {
    // Created on first use and reused afterwards. All the caches below live in this single
    // instance.
    if (instance == null) {
      instance = new XslAnnotationRegistry();
    }
    return instance;
  }

  /**
   * Constructor, initialize members.
   */
  private XslAnnotationRegistry() {
    // Each category maps to a built-in resource. A resource is read only when its category is
    // first requested.
    functionUrls.put(FunctionsCategory.XPATH_10,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-10-functions.xml"));
    functionUrls.put(FunctionsCategory.XPATH_20,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-20-functions.xml"));
    functionUrls.put(FunctionsCategory.XPATH_30,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-30-functions.xml"));
    functionUrls.put(FunctionsCategory.XSL_10,
        Resource.getResource("/builtin/xsl-annotations/functions/xsl-10-functions.xml"));
    functionUrls.put(FunctionsCategory.XSL_20,
        Resource.getResource("/builtin/xsl-annotations/functions/xsl-20-functions.xml"));
    functionUrls.put(FunctionsCategory.XSL_30,
        Resource.getResource("/builtin/xsl-annotations/functions/xsl-30-functions.xml"));
    functionUrls.put(FunctionsCategory.XPATH_30_ARRAY,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-30-array-functions.xml"));
    functionUrls.put(FunctionsCategory.XPATH_30_MAP,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-30-map-functions.xml"));
    functionUrls.put(FunctionsCategory.XPATH_30_MATH,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-30-math-functions.xml"));
    // 4.0
    functionUrls.put(FunctionsCategory.XPATH_40,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-40-functions.xml"));
    functionUrls.put(FunctionsCategory.XPATH_40_ARRAY,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-40-array-functions.xml"));
    functionUrls.put(FunctionsCategory.XPATH_40_MAP,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-40-map-functions.xml"));
    // Other
    functionUrls.put(FunctionsCategory.XPATH_CONSTRUCTORS,
        Resource.getResource("/builtin/xsl-annotations/functions/xpath-constructor-functions.xml"));
    functionUrls.put(FunctionsCategory.NODE_SELECTORS,
        Resource.getResource("/builtin/xsl-annotations/functions/node-selectors-functions.xml"));
    functionUrls.put(FunctionsCategory.SAXON,
    		Resource.getResource("/builtin/xsl-annotations/functions/saxon-functions.xml"));
    functionUrls.put(FunctionsCategory.SAXON_SA,
        Resource.getResource("/builtin/xsl-annotations/functions/saxon-sa-functions.xml"));
    functionUrls.put(FunctionsCategory.SAXON_CE,
    		Resource.getResource("/builtin/xsl-annotations/functions/saxon-ce-functions.xml"));
    functionUrls.put(FunctionsCategory.OXYGEN_XPATH,
    		Resource.getResource("/builtin/xsl-annotations/functions/oxygen-xpath-functions.xml"));
    functionUrls.put(FunctionsCategory.OXYGEN_XSLT,
        Resource.getResource("/builtin/xsl-annotations/functions/oxygen-xslt-functions.xml"));
    // Filled lazily by getFunctions, one entry per requested category.
    functionsCache = new HashMap<>(15);

    // Axes:
    axesUrls = new HashMap<>(3);
    axesUrls.put(XPathVersion.XPATH_10,
        Resource.getResource("/builtin/xsl-annotations/axes/xpath-10-axes.xml"));
    axesUrls.put(XPathVersion.XPATH_20,
        Resource.getResource("/builtin/xsl-annotations/axes/xpath-20-axes.xml"));
    axesUrls.put(XPathVersion.XPATH_30,
        Resource.getResource("/builtin/xsl-annotations/axes/xpath-30-axes.xml"));

    // Keyed by XPath version plus axis category. Filled by loadAxes.
    axesValueCache = new HashMap<>(12);
    
    // Options map:
    optionsMapUrls = new HashMap<>(1);
    optionsMapUrls.put(OptionsMapCategory.OPTIONS_MAP,
        Resource.getResource("/builtin/xsl-annotations/options-map/options-map.xml"));
    // Filled lazily by findFunctionWithOptions.
    optionsMapCache = new HashMap<>(1);
  }

  /**
   * Get functions.
   * 
   * @param functionsCategory Function category.
   * 
   * @return Completion items representing the function signatures.
   */
  public List<XmlCompletionItem> getFunctions(FunctionsCategory functionsCategory) {
    // loadFunctions never returns null. A failed or missing resource caches an empty list, so that
    // category is not read again.
    List<XmlCompletionItem> functions = functionsCache.get(functionsCategory);
    if (functions == null) {
      functions = loadFunctions(functionsCategory);
      functionsCache.put(functionsCategory, functions);
    }
    return functions;
  }

  /**
   * Return the functions excluding some
   * 
   * @param functionsCategory The category of functions.
   * @param functionsToExclude The functions to exclude
   * 
   * @return the functions excluding some
   */
  public List<XmlCompletionItem> getFunctionsExcluding(FunctionsCategory functionsCategory, String functionsToExclude[]) {
    List<XmlCompletionItem> functions = getFunctions(functionsCategory);
    // With nothing to exclude, the cached list itself is returned. Exclusion works on a copy, so
    // the cache keeps every function.
    if (functions != null && functionsToExclude != null && functionsToExclude.length != 0) {
      final List<XmlCompletionItem> toReturn = new ArrayList<XmlCompletionItem>(functions);
      // Exclude the elements contained in the excluded list
      for (final Iterator<XmlCompletionItem> it = toReturn.iterator(); it.hasNext();) {
        XmlCompletionItem completionItem = it.next();
        for (int count = 0; count < functionsToExclude.length; count++) {
          // Names must match exactly and case-sensitively. The loop stops at the first match for
          // each item.
          if (functionsToExclude[count].equals(completionItem.getItemName())) {
            it.remove();
            break;
          }
        }
      }
      functions = toReturn;
    }
    return functions;
  }

  /**
   * Load functions from the given XML and return the values.
   * 
   * @param functionsCategory Function category
   * 
   * @return Completion items representing the function signatures.
   */
  public List<XmlCompletionItem> loadFunctions(FunctionsCategory functionsCategory) {
    // Never null. The list is empty when the category has no URL or unmarshalling fails.
    List<XmlCompletionItem> functionValues = new ArrayList<>();
    URL functionsUrl = functionUrls.get(functionsCategory);
    if (functionsUrl != null) {
      try {
        JAXBContext jc = JAXBContext.newInstance(FunctionsCollection.class);
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        FunctionsCollection functionsColl = (FunctionsCollection) unmarshaller.unmarshal(functionsUrl);
        if (functionsColl != null) {
          List<Function> functions = functionsColl.getFunctions();
          if (functions != null) {
            for (Function function : functions) {
              functionValues.add(createFunctionItem(function, functionsCategory));
            }
          }
        }
      } catch (JAXBException ex) {
        // A broken resource is reported only at debug level. Callers just see fewer or no
        // functions.
        if (log.isDebugEnabled()) {
          log.debug("Could not unmarshall the " + functionsCategory + " functions.", ex);
        }
      }
    }
    return functionValues;
  }
  
  /**
   * Get options for option map functions.
   * 
   * @param functionName Function name.
   * @param node The request context.
   * @param objectKey <code>true</code> if the function is used in an object context.
   * 
   * @return List of options with their description.
   */
  public List<CIValue> getOptionCompletions(String functionName, XslNode node, boolean objectKey) {

    List<CIValue> optionCompletions = new ArrayList<>();
    // A null function yields an empty list.
    FunctionWithOptions function = findFunctionWithOptions(functionName, node.getNamespace());
    if(function != null) {
      List<Option> options = function.getOptionsMap().getOptions();
      // Options already written in the map are skipped, so the same key is not proposed twice.
      List<String> existingOptionNames = node.getOptions();
      for (Iterator<Option> iterator = options.iterator(); iterator.hasNext();) {
        Option option = iterator.next();
        String optionName = option.getName();
        
        // Skip existing option names
        if(existingOptionNames != null && 
            existingOptionNames.contains(option.getName())) {
          continue;
        }

        String completionValue;
        String displayValue;
        // Inserted text for option "indent", by context. In brackets: object key in apostrophes
        // gives indent': , object key otherwise gives indent": , and a non-object key gives
        // 'indent': .
        if(node.isInBrackets()) {
          
          completionValue = optionName;
          displayValue = optionName;
          
          if(objectKey) {
            if(node.isInApostrophes()) {
              completionValue += "': ";
            } else {
              completionValue += "\": ";
            }
          } else {
            completionValue = new StringBuilder("'").append(completionValue).append("': ").toString();
          }
        } else if(node.isInApostrophes() || node.isInQuotes()) {
          completionValue = optionName;
          displayValue = optionName;
          if(!objectKey) {
            if(node.isInApostrophes()) {
              completionValue = new StringBuilder("'").append(completionValue).toString();
            } else {
              completionValue = new StringBuilder("\"").append(completionValue).toString();
            }
          }
        } else {
          // Outside any delimiter, an object key inserts "indent": and any other key inserts
          // 'indent': .
          if(objectKey) {
            completionValue = new StringBuilder("\"").append(optionName).append("\": ").toString();
            displayValue = optionName;
          } else {
            completionValue = new StringBuilder("'").append(optionName).append("': ").toString();
            displayValue = optionName;
          }
        }
        
        // The CI component does not parse last prefix of an attribute to add the
        // wrapping apostrophes or quotes so we must hardcode the wrappers here
        if(!objectKey) {
          if(node.isInQuotes()) {
            displayValue = new StringBuilder("\"").append(displayValue).append("\"").toString();
          } else if(node.isInApostrophes()) {
            displayValue = new StringBuilder("'").append(displayValue).append("'").toString();
          }
        }
        
        optionCompletions.add(
            new CIValue(displayValue, true, option.getDescription(), completionValue, 0));
      }
    }
    
    return optionCompletions;
  }
  
  /**
   * Get option value map.
   * 
   * @param functionName Function name.
   * @param namespace Function namespace.
   * @param optionName Option name.
   * 
   * @return List of option values.
   */
  public List<CIValue> getOptionValues(String functionName, String namespace, String optionName) {

    // Empty when the function, or the named option, is not found, or when the option lists no
    // values.
    List<CIValue> ret = new ArrayList<CIValue>();
    FunctionWithOptions function = findFunctionWithOptions(functionName, namespace);
    if(function != null) {
      List<Option> options = function.getOptionsMap().getOptions();
      for (Iterator<Option> iterator = options.iterator(); iterator.hasNext();) {
        Option option = iterator.next();
        if(Equaler.verifyEquals(optionName, option.getName())) {
          Values values = option.getValues();
          if(values != null) {
            List<Value> valueList = values.getValues();
            for (Iterator<Value> iterator2 = valueList.iterator(); iterator2.hasNext();) {
              Value value = iterator2.next();
              ret.add(new CIValue(value.getName(), true, value.getDescription()));
            }
          }
          // Only the first option with the given name is used.
          break;
        }
      }
    }
    
    return ret;
  }
  
  /**
   * Get the function with options which matches the given name and namespace.
   * 
   * @param functionName Function name.
   * @param functionNamespace Function namespace.
   * 
   * @return The found function or <code>null</code>.
   */
  private FunctionWithOptions findFunctionWithOptions(String functionName, String functionNamespace) {
    FunctionWithOptions toReturn = null;
    // A failed load stores null, so the next lookup tries to read the resource again.
    FunctionsWithOptionsCollection optionsMap = optionsMapCache.get(OptionsMapCategory.OPTIONS_MAP);
    if(optionsMap == null) {
      optionsMap = loadOptionsMap(OptionsMapCategory.OPTIONS_MAP);
      optionsMapCache.put(OptionsMapCategory.OPTIONS_MAP, optionsMap);
    }
    
    if(optionsMap != null) {
      // Check all functions which allows options and check if we have a match
      List<FunctionWithOptions> functions = optionsMap.getFunctions();
      for (Iterator<FunctionWithOptions> iterator = functions.iterator(); iterator.hasNext();) {
        FunctionWithOptions function = iterator.next();
        // functionName must not be null. Matching needs both the name and the namespace.
        if(functionName.equals(function.getName()) && 
            Equaler.verifyEquals(functionNamespace, function.getNamespace())) {
          toReturn = function;
          break;
        }
      }
    }
    
    return toReturn;
  }
  
  /**
   * Load the options map from the given XML and return the values.
   * 
   * @param category The resource where to read the options.
   * 
   * @return The options collection.
   */
  public FunctionsWithOptionsCollection loadOptionsMap(OptionsMapCategory category) {
    // Null when the category has no URL or unmarshalling fails.
    FunctionsWithOptionsCollection functionsColl = null;

    URL functionsUrl = optionsMapUrls.get(category);
    if (functionsUrl != null) {
      try {
        JAXBContext jc = JAXBContext.newInstance(FunctionsWithOptionsCollection.class);
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        functionsColl = (FunctionsWithOptionsCollection) unmarshaller.unmarshal(functionsUrl);
      } catch (JAXBException ex) {
        if (log.isDebugEnabled()) {
          log.debug("Could not unmarshall the " + category + " functions.", ex);
        }
      }
    }
    
    return functionsColl;
  }
  
  /**
   * Load axes for the given XPath version.
   * 
   * @param xpathVersion XPath version.
   */
  public void loadAxes(XPathVersion xpathVersion) {
    // Adds each axis to the ALL list and to the list of each of its categories for this version.
    URL axesUrl = axesUrls.get(xpathVersion);
    if (axesUrl != null) {
      try {
        JAXBContext jc = JAXBContext.newInstance(AxesCollection.class);
        Unmarshaller unmarshaller = jc.createUnmarshaller();
        AxesCollection axesColl = (AxesCollection) unmarshaller.unmarshal(axesUrl);
        if (axesColl != null) {
          List<Axis> axes = axesColl.getAxes();
          if (axes != null) {
            CIValue axisValue;
            for (Axis axis : axes) {
              // All axis value.
              axisValue = new CIValue(axis.getName(), true, axis.getDescription(), null, 1);
              addAxisValue(axisValue, new AxisKey(xpathVersion, AxesCategory.ALL));
              AxesCategory[] categories = axis.getCategories();
              if (categories != null && categories.length > 0) {
                // Value by category.
                for (AxesCategory category : categories) {
                  addAxisValue(axisValue, new AxisKey(xpathVersion, category));
                }
              }
            }
          }
        }
      } catch (JAXBException ex) {
        if (log.isDebugEnabled()) {
          log.debug("Could not unmarshall the XPath axes.", ex);
        }
      }
    }
  }
  
  /**
   * Add value.
   * 
   * @param value  CIValue.
   * @param axisKey Cache key. 
   */
  private void addAxisValue(CIValue value, AxisKey axisKey) {
    List<CIValue> values = axesValueCache.get(axisKey);
    if (values == null) {
      values = new ArrayList<>(1);
      axesValueCache.put(axisKey, values);
    }
    values.add(value);
  }
  
  /**
   * Get list of axis for the given XPath version and category.
   * 
   * @param xpathVersion XPath version. 
   * @param axisCategory Axis category.
   * 
   * @return CIValue list. Empty list if there are no such axes.
   */
  public List<CIValue> getAxes(XPathVersion xpathVersion, AxesCategory axisCategory) {

    List<CIValue> toReturn = null;
    AxisKey axisKey = new AxisKey(xpathVersion, axisCategory);
    // The file for the version is read only when this key has no entry yet.
    if (!axesValueCache.containsKey(axisKey)) {
      // Load from file.
      loadAxes(xpathVersion);
      // Every category of the version now counts as loaded, so a category with no axes does not
      // make the next call read the file again and append its axes twice.
      for (AxesCategory category : AxesCategory.values()) {
        axesValueCache.putIfAbsent(new AxisKey(xpathVersion, category), new ArrayList<CIValue>(0));
      }
    }
    toReturn = axesValueCache.get(axisKey);
    if (toReturn == null) {
      // An immutable empty list stands in for a version and category with no axes, so callers
      // never get null.
      toReturn = Collections.emptyList();
    }
    
    return toReturn;
  }
  
  /**
   * Create completion item from function.
   * 
   * @param function The function.
   * @param functionsCategory Function category.
   * 
   * @return The completion item.
   */
  private XmlCompletionItem createFunctionItem(Function function, FunctionsCategory functionsCategory) {
    Signature signature = function.getSignature();
    List<String> arguments = signature.getArguments();
    String[] args = null;
    if (arguments != null) {
      // A function without arguments keeps args as null, not an empty array.
      args = arguments.toArray(new String[0]);
    }
    int type;
    if(functionsCategory == FunctionsCategory.NODE_SELECTORS) {
      type = 3;
    } else {
      type = 2;
    }
    return new XmlCompletionItem(function.getName(), new EditorCompletionItem(args, signature.getReturnType(), function.getName()),
        function.getDescription(), type, function.getNamespace(),
        true);
  }

  
  /**
   * Cache key.
   */
  private static class AxisKey {
    private XPathVersion version;
    private AxesCategory axesCategory;
    public AxisKey(XPathVersion version, AxesCategory axesCategory) {
      super();
      this.version = version;
      this.axesCategory = axesCategory;
    }
    
    /**
     * equals and hashCode use the same two fields. This lets a key built fresh for each lookup
     * find the list stored under an equal key.
     */
    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((axesCategory == null) ? 0 : axesCategory.hashCode());
      result = prime * result + ((version == null) ? 0 : version.hashCode());
      return result;
    }
    
    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (!(obj instanceof AxisKey))
        return false;
      AxisKey other = (AxisKey) obj;
      if (axesCategory != other.axesCategory)
        return false;
      if (version != other.version)
        return false;
      return true;
    }
  }
}
