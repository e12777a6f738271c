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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.prefixes.PrefixDescriptor;
import ro.dalvetec.contentcompletion.xml.FunctionInfo;
import ro.dalvetec.db.nxd.NXDProvider;
import ro.dalvetec.util.Resource;

/**
 * Function provider for a MarkLogic connection.
 * 
 */
public class MarkLogicFunctionProvider extends NXDProvider{
  /**
   * The logger for this class.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MarkLogicFunctionProvider.class.getName());

  /**
   * The function namespace.
   */
  private static final String NAMESPACE_URI = "http://www.valtevik.com/ns/doc/xq/ml";
  
  /**
   * We use this cache to avoid loading the same file many times. 
   * Many MarkLogic connections can use the same file (as version) so there is no reason to reload.
   */
  private static WeakHashMap<List<FunctionInfo>, String> resultCache = new WeakHashMap<List<FunctionInfo>, String>(2);

  /**
   * Builtin function prefixes.
   */
  private static final HashMap<String, String> baseNamespaces = new HashMap<String, String>();

  /**
   * Builtin function prefixes specific to MarkLogic 7.
   */
  private static final HashMap<String, String> version7Namespaces = new HashMap<String, String>();

  /**
   * Builtin function prefixes specific to MarkLogic 8.
   */
 private static final HashMap<String, String> version8Namespaces = new HashMap<String, String>();

  /**
   * The MarkLogic version.
   */
  private final String version;
  
  static {
    // Prefixes usable with every MarkLogic version. Values are either a namespace URI or a short
    // description, and loadFunctions passes whichever one it is to FunctionInfo.setNamespace.
    baseNamespaces.put("xdmp", "Implements a library of administrative functions for MarkLogic Server.");
    baseNamespaces.put("cts", "The classifier built-in functions perform automatic classification of documents using training dataThe geospatial built-in functions are XQuery functions defined to operate on geospatial values. ");
    baseNamespaces.put("dbg", "Implements a library of functions which allow developers to build an IDE which will allow runtime debugging of query requests against MarkLogic Server.");
    baseNamespaces.put("map", "The map built-in functions are used to create maps. ");
    baseNamespaces.put("prof", "Implements a library of functions which allow developers to profile evaluation of XQuery programs.");
    baseNamespaces.put("math", "The math built-in functions.");
    baseNamespaces.put("spell", "http://marklogic.com/xdmp/spell");
    baseNamespaces.put("admin", "http://marklogic.com/xdmp/admin");
    baseNamespaces.put("alert", "http://marklogic.com/xdmp/alert");
    baseNamespaces.put("entity", "http://marklogic.com/entity");
    baseNamespaces.put("mcgm", "http://marklogic.com/geospatial/mcgm");
    baseNamespaces.put("georss", "http://www.georss.org/georss");
    baseNamespaces.put("kml", "http://earth.google.com/kml/2.0");
    baseNamespaces.put("geo", "http://marklogic.com/geospatial");
    baseNamespaces.put("gml", "http://www.opengis.net/gml");
    baseNamespaces.put("xinc", "http://marklogic.com/xinclude");
    baseNamespaces.put("xp", "http://marklogic.com/xinclude/xpointer");
    baseNamespaces.put("sec", "http://marklogic.com/xdmp/security");
    baseNamespaces.put("thsr", "http://marklogic.com/xdmp/thesaurus");
    baseNamespaces.put("trgr", "http://marklogic.com/xdmp/triggers");
    baseNamespaces.put("cpf", "http://marklogic.com/cpf");
    baseNamespaces.put("css", "http://marklogic.com/cpf/css");
    baseNamespaces.put("dbk", "http://marklogic.com/cpf/docbook");
    baseNamespaces.put("dom", "http://marklogic.com/cpf/domains");
    baseNamespaces.put("excel", "http://marklogic.com/cpf/excel");
    baseNamespaces.put("cvt", "http://marklogic.com/cpf/convert");
    baseNamespaces.put("lnk", "http://marklogic.com/cpf/links");
    baseNamespaces.put("msword", "http://marklogic.com/cpf/msword");
    baseNamespaces.put("pdf", "http://marklogic.com/cpf/pdf");
    baseNamespaces.put("p", "http://marklogic.com/cpf/pipelines");
    baseNamespaces.put("ppt", "http://marklogic.com/cpf/powerpoint");
    baseNamespaces.put("xhtml", "http://marklogic.com/cpf/xhtml");
    baseNamespaces.put("json", "http://marklogic.com/xdmp/json");
    baseNamespaces.put("cdict", "http://marklogic.com/xdmp/custom-dictionary");
    baseNamespaces.put("search", "http://marklogic.com/appservices/search");
    baseNamespaces.put("info", "http://marklogic.com/appservices/infostudio");
    baseNamespaces.put("dls", "http://marklogic.com/xdmp/dls");
    baseNamespaces.put("pki", "http://marklogic.com/xdmp/pki");
    baseNamespaces.put("plugin", "http://marklogic.com/extension/plugin");
    baseNamespaces.put("ooxml", "http://marklogic.com/openxml");
    baseNamespaces.put("flexrep", "http://marklogic.com/xdmp/flexible-replication");
    baseNamespaces.put("ec2", "http://marklogic.com/ec2");
    baseNamespaces.put("package", "http://marklogic.com/package/package");
    baseNamespaces.put("view", "http://marklogic.com/xdmp/view");
    baseNamespaces.put("infodev", "http://marklogic.com/appservices/infostudio/dev");
    baseNamespaces.put("exsl", "http://exslt.org/common");  
    baseNamespaces.put("rest", "http://marklogic.com/appservices/rest");  
      
    
    // Prefixes looked up only when the parsed major version is 7 or more. getPrefixes adds them
    // for the same versions.
    version7Namespaces.put("tieredstorage", "http://marklogic.com/xdmp/tieredstorage");  
    version7Namespaces.put("sc", "The schema component built-in functions. ");
    version7Namespaces.put("rdf", "Built-In SPARQL Functions.");
    version7Namespaces.put("sem", "Built-In SPARQL Functions.");
      
    // Prefixes looked up only when the major version is 8 or more. getPrefixes lists them for the same versions.
    version8Namespaces.put("geojson", "http://marklogic.com/geospatial/geojson");  
    version8Namespaces.put("hadoop", "http://marklogic.com/xdmp/hadoop"); 
    version8Namespaces.put("pkg", "http://marklogic.com/manage/package"); 
    version8Namespaces.put("temporal", "http://marklogic.com/xdmp/temporal");
  }

  /**
   * Create a provider for a NXD.
   */
  public MarkLogicFunctionProvider(String version) {
    this.version = version;
  }
  
  
  /**
   * Parse the functions from a data base function file.
   * 
   * @param resource File containing the database functions (jar resource).
   * 
   * @return List of functions.
   */
  private static List<GenericFunction> unmarshalFunctions(InputStream resource){
    List<GenericFunction> functions = null;

    // The JAXP transformer factory is chosen through a JVM-wide system property. The change is
    // therefore visible to every thread until the finally block restores it.
    String propName = TransformerFactory.class.getName();
    String oldJaxpTransformerFactory = System.getProperty(propName);
    try {
      // Use Saxon while unmarshalling; the previous value is restored below.
      System.setProperty(propName, "net.sf.saxon.TransformerFactoryImpl");
      // Create an JAXBContext. 
      JAXBContext jc = JAXBContext.newInstance(FunctionsCollection.class);
      Unmarshaller unmarshaller = jc.createUnmarshaller();
      FunctionsCollection functionsCollection = (FunctionsCollection) unmarshaller.unmarshal(resource);
      functions = functionsCollection.functions;
    } catch (JAXBException e1) {
      // This path only logs and then returns null. Callers must treat null as "no functions
      // loaded".
      if (LOG.isDebugEnabled()) {
        LOG.debug("Could not unmarshall response!", e1);
      }
      LOG.error("Could not unmarshall response!", e1);
    } finally {
      // If the property was unset before, it is removed rather than set back. A left-over Saxon
      // setting would change transformer lookup for the rest of the JVM.
      if (oldJaxpTransformerFactory != null) {
        System.setProperty(propName, oldJaxpTransformerFactory);
      } else {
        System.getProperties().remove(propName);
      }
    }
    return functions;
  }

  
  /**
   * The root element.
   */
  @XmlRootElement(name = "functions", namespace = NAMESPACE_URI)
  @SkipObfuscate(fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE, classes=SkipLevel.PRIVATE)
  private static class FunctionsCollection {
    /**
     * List of functions.
     */
    @XmlElement(name = "function", namespace = NAMESPACE_URI)
    private List<GenericFunction> functions;
  }

  /**
   * Represents a function.
   */
  @SkipObfuscate(fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE, classes=SkipLevel.PRIVATE)
  private static class GenericFunction {
    /**
     * The name of the function.
     */
    @XmlElement(name = "name", namespace = NAMESPACE_URI)
    private String name;
    /**
     * The parameters.
     */
    @XmlElementWrapper(name = "parameters", namespace = NAMESPACE_URI)
    @XmlElement(name = "param", namespace = NAMESPACE_URI)
    private List<String> parameters;
    /**
     * The annotation.
     */
    @XmlAnyElement(value = AnnotationDomHandler.class)
    private String annotation;
    /**
     * The return type.
     */
    @XmlElement(name = "return", namespace = NAMESPACE_URI)
    private String fReturn;
  }

  /**
   * Loads the built-in function descriptors from the builtin_functions_v*.xml
   * resource that matches the major version.
   */
  @Override
  protected void loadFunctions() throws Exception {
    List<FunctionInfo> result = null;

    // A version string without a dot keeps "6". For "7.0-1" this gives "7", and for "10.0" it
    // gives "10".
    String v = "6"; //Default
    int idx = version.indexOf(".");
    if(idx != -1) {
      v = version.substring(0, idx);
    }
    
    //Do not reload the same things.
    Iterator<List<FunctionInfo>> iterator = resultCache.keySet().iterator();
    while (iterator.hasNext()) {
      List<FunctionInfo> current = iterator.next();
      if(Equaler.verifyEquals(v, resultCache.get(current))) {
        //Something in the cache.
        result = current;
        break;
      }
    }
   
    //Not cached or GC-ed. We load it again
    if(result == null) {
      // Parsing happens only on a cache miss. The resource name built below uses the raw
      // major-version text.
      int majorVersion = NumberParserUtil.parseInt(v);
      //builtin_functions_v${version}.xml
      StringBuilder builder = new StringBuilder("/builtin/marklogic/builtin_functions_v");
      builder.append(v).append(".xml");
      InputStream resourceAsStream = Resource.getResourceAsStream(builder.toString());
      // no such reference file available, fall back to the version 8 file
      if (resourceAsStream == null) { 
        resourceAsStream = Resource.getResourceAsStream("/builtin/marklogic/builtin_functions_v8.xml");
        majorVersion = 8;
      }
      if (resourceAsStream != null) {
        List<GenericFunction> functions = unmarshalFunctions(resourceAsStream);
        try {
          // Close failures are ignored. The content has already been fully unmarshalled by this
          // point.
          resourceAsStream.close();
        } catch (IOException e) {
        }

        if (functions != null) {
          result = new ArrayList<FunctionInfo>();
          Iterator<GenericFunction> it = functions.iterator();
          while (it.hasNext()) {
            GenericFunction genericFunction = (GenericFunction) it.next();
            FunctionInfo function = new FunctionInfo(genericFunction.name,
                new FunctionSignature(genericFunction.parameters.toArray(new String[0]), genericFunction.fReturn, genericFunction.name), 
                genericFunction.annotation, 
                2, null, majorVersion >= 8);

            // The namespace (or description) bound to the function prefix.
            String prefix = baseNamespaces.get(function.getQName().getPrefix());
            // Prefixes are tried in this order: base, then version 7, then version 8. The "fn"
            // prefix is not in any of these maps, so it stays null without a warning.
            if(prefix == null && !"fn".equals(function.getQName().getPrefix())) {
              if(majorVersion >= 7) {
                prefix = version7Namespaces.get(function.getQName().getPrefix());
              }
              if(majorVersion >= 8 && prefix == null) {
                prefix = version8Namespaces.get(function.getQName().getPrefix());
              } 
              if(prefix == null) {
                LOG.warn("No prefix for " +function.getQName().getFullName());
              }
            }
            function.setNamespace(prefix);

            result.add(function);
          }
          // Only a successfully parsed list is cached. After a failure, result stays null, and the
          // next call retries.
          resultCache.put(result, v);
        }
      }
    }
    
    // This may be null if no resource was found or parsing failed.
    loadedFunctions = result;
  }

  /**
   * Retrieve the prefixes for this extension.
   * @return The prefixes for this extension.
   */
  public List<PrefixDescriptor> getPrefixes(){
    List<PrefixDescriptor> result = new ArrayList<PrefixDescriptor>();
    for (Iterator<String> iterator = baseNamespaces.keySet().iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      result.add(new PrefixDescriptor(key, baseNamespaces.get(key)));

    }
    // Version 7 prefixes are added from major version 7 on, version 8 prefixes from major version 8 on.
    int majorVersion = 6;
    int idx = version.indexOf(".");
    if(idx != -1) {
      try {
        majorVersion = NumberParserUtil.parseInt(version.substring(0, idx));
      } catch (ro.dalvetec.basic.util.NumberFormatException e) {
        // Only the base prefixes for a version that cannot be parsed.
      }
    }
    if(majorVersion >= 7){
      for (Iterator<String> iterator = version7Namespaces.keySet().iterator(); iterator.hasNext();) {
        String key = (String) iterator.next();
        result.add(new PrefixDescriptor(key, version7Namespaces.get(key)));

      }
    }
    if(majorVersion >= 8){
      for (Iterator<String> iterator = version8Namespaces.keySet().iterator(); iterator.hasNext();) {
        String key = (String) iterator.next();
        result.add(new PrefixDescriptor(key, version8Namespaces.get(key)));
      }
    }
    return result;
  }
}
