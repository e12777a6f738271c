/*
 * Supplies MarkLogic built-in functions and namespace prefixes for content completion, based on
 * the server version passed in. loadFunctions takes the major version (the text before the first
 * dot) and reuses a list already cached for that major version. Otherwise it reads the bundled XML
 * resource for that version, falling back to the v8 resource, and unmarshals it with JAXB into
 * GenericFunction records. Each record is turned into a FunctionInfo carrying a prefix
 * description. The descriptions come from three static tables: common, version 7 and later, and
 * version 8 and later. getPrefixes lists the same tables filtered by version.
 */
package ro.dalvetec.db.nxd.marklogic;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.TransformerFactory;

import org.apache.log4j.Logger;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.prefixes.FunctionPrefix;
import ro.dalvetec.contentcompletion.xml.FunctionInfo;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.util.Resource;

public class MarkLogicFunctionProvider extends BuiltInFunctionProvider {
  /**
   * Logger for all messages comming from this class.
   */
  @SuppressWarnings("hiding")
  private static final Logger LOGGER = Logger.getLogger(MarkLogicFunctionProvider.class.getName());
  /**
   * Every JAXB binding below uses this namespace, so the resource XML elements must be in it for
   * unmarshalling to find anything.
   */
  private static final String NAMESPACE_URI = "http://www.vendor.example/ns/doc/xq/ml";
  
  /**
   * Maps each loaded function list to the major version it was built for. Weak keys let an entry
   * go once no provider still holds the list in its functions field, and lookups scan all keys
   * linearly.
   */
  @SuppressWarnings("unchecked")
  private static WeakHashMap<List<FunctionInfo>, String> functionsCache = new WeakHashMap<List<FunctionInfo>, String>(2);
  
  /**
   * Full version text as supplied, such as "8.0-1"; only the part before the first dot is used,
   * and it must not be null because indexOf is called on it.
   */
  private final String serverVersion;
  
  /**
   * Prefix descriptions offered for every server version; some values are namespace URIs rather
   * than prose.
   */
  private static final HashMap<String, String> prefixDescriptions = new HashMap<String, String>();
  /**
   * Consulted only when the major version is 7 or higher.
   */
  private static final HashMap<String, String> version7Prefixes = new HashMap<String, String>();
  /**
   * Consulted only when the major version is 8 or higher.
   */
  private static final HashMap<String, String> version8Prefixes = new HashMap<String, String>();
  
  static {
    prefixDescriptions.put("xdmp", "Implements a library of administrative functions for MarkLogic Server.");
    prefixDescriptions.put("cts", "The classifier built-in functions perform automatic classification of documents using training data" +
                "The geospatial built-in functions are XQuery functions defined to operate on geospatial values. ");
    
    prefixDescriptions.put("dbg", "Implements a library of functions which allow developers to build " +
                "an IDE which will allow runtime debugging of query requests against MarkLogic Server.");
    prefixDescriptions.put("map", "The map built-in functions are used to create maps. ");
    prefixDescriptions.put("prof", "Implements a library of functions which allow developers to profile evaluation of XQuery programs.");
    prefixDescriptions.put("math", "The math built-in functions.");
    prefixDescriptions.put("spell", "http://marklogic.com/xdmp/spell");
    prefixDescriptions.put("admin", "http://marklogic.com/xdmp/admin");
    prefixDescriptions.put("alert", "http://marklogic.com/xdmp/alert");
    
    prefixDescriptions.put("entity", "http://marklogic.com/entity");
    prefixDescriptions.put("mcgm", "http://marklogic.com/geospatial/mcgm");
    prefixDescriptions.put("georss", "http://www.georss.org/georss");
    prefixDescriptions.put("kml", "http://earth.google.com/kml/2.0");
    prefixDescriptions.put("geo", "http://marklogic.com/geospatial");
    prefixDescriptions.put("gml", "http://www.opengis.net/gml");

    prefixDescriptions.put("xinc", "http://marklogic.com/xinclude");
    prefixDescriptions.put("xp", "http://marklogic.com/xinclude/xpointer");
    prefixDescriptions.put("sec", "http://marklogic.com/xdmp/security");
    prefixDescriptions.put("thsr", "http://marklogic.com/xdmp/thesaurus");
    prefixDescriptions.put("trgr", "http://marklogic.com/xdmp/triggers");
    prefixDescriptions.put("cpf", "http://marklogic.com/cpf");
    prefixDescriptions.put("css", "http://marklogic.com/cpf/css");
    prefixDescriptions.put("dbk", "http://marklogic.com/cpf/docbook");
    prefixDescriptions.put("dom", "http://marklogic.com/cpf/domains");
    prefixDescriptions.put("excel", "http://marklogic.com/cpf/excel");
    prefixDescriptions.put("cvt", "http://marklogic.com/cpf/convert");
    prefixDescriptions.put("lnk", "http://marklogic.com/cpf/links");
    prefixDescriptions.put("msword", "http://marklogic.com/cpf/msword");
    prefixDescriptions.put("pdf", "http://marklogic.com/cpf/pdf");
    prefixDescriptions.put("p", "http://marklogic.com/cpf/pipelines");
    prefixDescriptions.put("ppt", "http://marklogic.com/cpf/powerpoint");
    prefixDescriptions.put("xhtml", "http://marklogic.com/cpf/xhtml");
    prefixDescriptions.put("json", "http://marklogic.com/xdmp/json");
    prefixDescriptions.put("cdict", "http://marklogic.com/xdmp/custom-dictionary");
    prefixDescriptions.put("search", "http://marklogic.com/appservices/search");
    prefixDescriptions.put("info", "http://marklogic.com/appservices/infostudio");
    prefixDescriptions.put("dls", "http://marklogic.com/xdmp/dls");
    prefixDescriptions.put("pki", "http://marklogic.com/xdmp/pki");
    prefixDescriptions.put("plugin", "http://marklogic.com/extension/plugin");
    prefixDescriptions.put("ooxml", "http://marklogic.com/openxml");
    prefixDescriptions.put("flexrep", "http://marklogic.com/xdmp/flexible-replication");
    prefixDescriptions.put("ec2", "http://marklogic.com/ec2");
    prefixDescriptions.put("package", "http://marklogic.com/package/package");
    prefixDescriptions.put("view", "http://marklogic.com/xdmp/view");
    prefixDescriptions.put("infodev", "http://marklogic.com/appservices/infostudio/dev");
    prefixDescriptions.put("exsl", "http://exslt.org/common");
    prefixDescriptions.put("rest", "http://marklogic.com/appservices/rest");
    
    version7Prefixes.put("tieredstorage", "http://marklogic.com/xdmp/tieredstorage");
    version7Prefixes.put("sc", "The schema component built-in functions. ");
    
    version7Prefixes.put("rdf", "Built-In SPARQL Functions.");
    version7Prefixes.put("sem", "Built-In SPARQL Functions.");
    
    
    version8Prefixes.put("geojson", "http://marklogic.com/geospatial/geojson");
    version8Prefixes.put("hadoop", "http://marklogic.com/xdmp/hadoop");

    version8Prefixes.put("pkg", "http://marklogic.com/manage/package");
    version8Prefixes.put("temporal", "http://marklogic.com/xdmp/temporal");
  }
  
  
  public MarkLogicFunctionProvider(String serverVersion) {
    super();
    this.serverVersion = serverVersion;
  }

  /**
   * Parse functions from xml input stream.
   * 
   * @param in The input. 
   * 
   * @return The list of {@link GenericFunction} parsed.
   */
  @SuppressWarnings("unchecked")
  private static List<GenericFunction> parseFunctions(InputStream in){
    // The TransformerFactory system property is set to Saxon only for the duration of the
    // unmarshal; the finally block puts back the previous value, or removes the key if there was
    // none.
    String factory = TransformerFactory.class.getName();
    String oldTransformer = System.getProperty(factory);
    try{
      System.setProperty(factory, "net.sf.saxon.TransformerFactoryImpl");
      JAXBContext jc = JAXBContext.newInstance(FunctionsCollection.class);
      Unmarshaller unmarshaller = jc.createUnmarshaller();
      FunctionsCollection fcs = (FunctionsCollection) unmarshaller.unmarshal(in);
      // This list can be null when the document holds no function elements, and a JAXB failure
      // also returns null; loadFunctions treats both as nothing loaded.
      return fcs.functions;
    } catch(JAXBException e){
      if(LOGGER.isDebugEnabled()){
        LOGGER.debug("Could not unmarshall response!", e);
      }
      LOGGER.error("Could not unmarshall response!", e);
      return null;
    } finally{
      //Restore the transformer factory implementation to the old one
      if(oldTransformer != null){
        System.setProperty(factory, oldTransformer);
      } else{
        System.getProperties().remove(factory);
      }
    }
  }
  
  /**
   * @see ro.dalvetec.db.nxd.BuiltInFunctionProvider#loadFunctions()
   */
  @Override
  protected void loadFunctions() throws Exception {
    List<FunctionInfo> functions = null;
    // Example: "8.0-1" gives major "8"; a version with no dot, such as "9", keeps the default "6".
    String serverVersion = "6";
    final int firstDotIndex = this.serverVersion.indexOf(".");
    if(firstDotIndex != -1) {
      serverVersion = this.serverVersion.substring(0, firstDotIndex); 
    }
    // A cached list is reused only when its stored major version equals this one, so providers for
    // "8.0" and "8.5" share one list.
    for (List<FunctionInfo> list : functionsCache.keySet()) {
      if(Equaler.verifyEquals(serverVersion, functionsCache.get(list))){
        functions = list;
        break;
      }
    }
    if(functions == null){
      // Unlike getPrefixes, this parse catches nothing, so a non-numeric major part leaves
      // loadFunctions through its throws clause.
      int version = NumberParserUtil.parseInt(serverVersion);
      //Now load available functions
      StringBuilder builder = new StringBuilder("/builtin/marklogic/builtin_functions_v");
      builder.append(serverVersion).append(".xml");
      String filePath = builder.toString();
      InputStream in = Resource.getResourceAsStream(filePath);
      // A missing resource falls back to the v8 list and version 8 rules, but the cache key stays
      // the requested major version; for example, "10.0" loads v8 and caches it under "10".
      if(in == null){
        in = Resource.getResourceAsStream("/builtin/marklogic/builtin_functions_v8.xml");
        version = 8;
      }
      // If even the v8 resource is missing, functions stays null and nothing is cached.
      if(in != null){
        List<GenericFunction> readFunctions = parseFunctions(in);
        try {
          // The stream is closed once parsing is done, and a close failure is ignored because the
          // data has already been read.
          in.close();
        } catch (IOException e) {
          //Nothing to do...
        }
        if(readFunctions != null){
          functions = new ArrayList<FunctionInfo>();
          for (Iterator<GenericFunction> iterator = readFunctions.iterator(); iterator.hasNext();) {
            GenericFunction genericFunction = (GenericFunction) iterator.next();
            // The final argument is true for version 8 and later, including the v8 fallback.
            FunctionInfo function = new FunctionInfo(genericFunction.name,
                new FunctionSignature(genericFunction.parameters.toArray(new String[]{}), genericFunction.fReturn, genericFunction.name),
                genericFunction.annotation, 2, null, (version >= 8));
            // Now compute correct description.
            String prefixDescription = prefixDescriptions.get(function.getQName().getPrefix());
            // The common table is checked first; "fn" functions keep a null description without a
            // warning, and other prefixes then try the version 7 table and the version 8 table,
            // depending on the version.
            if(prefixDescription == null && !"fn".equals(function.getQName().getPrefix())){
              // Start with version 7.
              if(version >= 7){
                prefixDescription = version7Prefixes.get(function.getQName().getPrefix());
              }
              if(prefixDescription == null && version >= 8) {
                prefixDescription = version8Prefixes.get(function.getQName().getPrefix());
              }
              // Must have found it.
              if(prefixDescription == null){
                // A prefix found in no table is logged, and the function keeps a null description.
                LOGGER.warn("No prefix for " + function.getQName().getName());
              }
            }
            function.setPrefixDescription(prefixDescription);
            functions.add(function);
          }
          // Only a fully built list is cached, under the major version string rather than the
          // version actually loaded.
          functionsCache.put(functions, serverVersion);
        }
      }
    }

    // This is null when no resource could be read or parsing failed.
    this.functions = functions;
  }


  /**
   * Lists the common prefixes, plus the version 7 prefixes from major version 7 on and the version
   * 8 prefixes from major version 8 on.
   */
  @Override
  public List<FunctionPrefix> getPrefixes(){
    // Common prefixes come first, then the version 7 and version 8 groups; within each group the
    // order follows HashMap iteration and is not fixed.
    List<FunctionPrefix> functionPrefixes = new ArrayList<FunctionPrefix>();
    for (Iterator<String> iterator = prefixDescriptions.keySet().iterator(); iterator.hasNext();) {
      String prefixName = (String) iterator.next();
      functionPrefixes.add(new FunctionPrefix(prefixName, prefixDescriptions.get(prefixName)));
      
    }
    // Version 6 stays the default when there is no dot or the major part cannot be parsed, so "9"
    // or "x.1" yields only the common prefixes.
    int version = 6;
    final int firstDotIndex = this.serverVersion.indexOf(".");
    if(firstDotIndex != -1) {
      try {
        version = NumberParserUtil.parseInt(this.serverVersion.substring(0, firstDotIndex));
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        // Only the common prefixes for a version that cannot be parsed.
      }
    }
    if(version >= 7) {
      for (Iterator<String> iterator = version7Prefixes.keySet().iterator(); iterator.hasNext();) {
        String prefixName = (String) iterator.next();
        functionPrefixes.add(new FunctionPrefix(prefixName, version7Prefixes.get(prefixName)));
      }
    }
    if(version >= 8) {
      for (Iterator<String> iterator = version8Prefixes.keySet().iterator(); iterator.hasNext();) {
        String prefixName = (String) iterator.next();
        functionPrefixes.add(new FunctionPrefix(prefixName, version8Prefixes.get(prefixName)));
      }
    }
    return functionPrefixes;
  }

  /**
   * JAXB record for one function element: its name, the param entries inside a parameters wrapper,
   * the return type, and any other child element turned into a string by AnnotationDomHandler.
   */
  @SkipObfuscate(fields = { SkipLevel.PRIVATE }, methods = { SkipLevel.PRIVATE }, classes = { SkipLevel.PRIVATE })
  private static class GenericFunction{
    /**
     * The function name.
     */
    @XmlElement(name = "name", namespace=NAMESPACE_URI)
    private String name;
    
    /**
     * The function parameters.
     */
    @XmlElementWrapper(name = "parameters", namespace=NAMESPACE_URI)
    @XmlElement(name = "param", namespace=NAMESPACE_URI)
    private List<String> parameters;
    
    /**
     * The function annotation.
     */
    @XmlAnyElement(AnnotationDomHandler.class)
    private String annotation;
    
    /**
     * The result of the function.
     */
    @XmlElement(name = "return", namespace=NAMESPACE_URI)
    private String fReturn;
  }
  
  /**
   * JAXB root for a functions element whose repeated function children fill the list.
   */
  @SkipObfuscate(fields = { SkipLevel.PRIVATE }, methods = { SkipLevel.PRIVATE }, classes = { SkipLevel.PRIVATE })
  @XmlRootElement(name = "functions", namespace=NAMESPACE_URI)
  private static class FunctionsCollection{
    /**
     * Functions list
     */
    @XmlElement(name = "function", namespace=NAMESPACE_URI)
    private List<GenericFunction> functions;
  }
}
