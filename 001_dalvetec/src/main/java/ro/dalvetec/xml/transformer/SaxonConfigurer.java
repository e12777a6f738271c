package ro.dalvetec.xml.transformer;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import net.sf.saxon.Configuration;
import net.sf.saxon.functions.Trace;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.FunctionItem;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.Sequence;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.tree.util.Navigator;
import net.sf.saxon.type.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.document.DocumentFlags;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.MessageCategory;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.security.Sandbox;

/**
 * SaxonConfigurer is class that configures a Saxon Configuaration as needed 
 * for the Saxon integration.
 * 
 */
public class SaxonConfigurer {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(SaxonConfigurer.class.getName());

  /**
   * Translator for messages
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * XPath errors base URL.
   */
  private static final String xpathErrorBase = "http://www.w3.org/TR/xpath20/#ERR"; //$NON-NLS-1$
  /**
   * XSLT errors base URL.
   */
  private static final String xsltErrorBase = "http://www.w3.org/TR/xslt20/#err-"; //$NON-NLS-1$
  /**
   * XPath functions errors base URL.
   */
  private static final String xpathFunctionsErrorBase = "http://www.w3.org/TR/2005/WD-xpath-functions-20050211/#ERR"; //$NON-NLS-1$
  /**
   * Saxon errors base URL.
   */
  private static final String saxonErrorBase = "http://www.saxonica.com/html/documentation/javadoc/net/sf/saxon/trans/SaxonErrorCode.html#"; //$NON-NLS-1$

  /**
   * Additional class loaders searched for extension functions.
   */
  private static final List<ClassLoader> classLoaders = Collections.synchronizedList(new ArrayList<ClassLoader>());
  
  /**
   * Act as a prope sink for trace messages from Saxon. It formats the trace
   * messages and send them to the framework.
   * 
   * @param traceSource Trace source.
   * @param args        Message arguments.
   */
  public static void emitTraceMessage(Trace traceSource, Map<String, Object> args) {
    // A null label suppresses the whole trace message, so nothing is reported for it.
    String label = (String) args.get("label");
    Sequence content = (Sequence) args.get("value");

    if (label != null) {
      StringBuilder msgBuilder = new StringBuilder();

      if (content != null) {
        // Each item is prefixed with the label, and items are joined with ";\n". For example,
        // label "x: " with two atomic items gives "x: <v1> - <type>;\nx: <v2> - <type>".
        SequenceIterator iter = content.iterate();
        Item item = iter.next();
        while (item != null) {
          if (msgBuilder.length() > 0) {
            msgBuilder.append(";\n");
          }

          // Nodes also get their path in the tree, so the trace points at which node was matched.
          if (item instanceof NodeInfo) {
            msgBuilder.append(label).append(item.getStringValue()).append(" - ");
            msgBuilder.append(Type.displayTypeName(item)).append(": ");
            msgBuilder.append(Navigator.getPath((NodeInfo) item));
          } else if (item instanceof FunctionItem) {
            // A function item has no usable string value, so its short string form is used
            // instead.
            msgBuilder.append(label).append(((FunctionItem) item).toShortString()).append(" - ");
            msgBuilder.append(Type.displayTypeName(item));

          } else {
            msgBuilder.append(label).append(item.getStringValue()).append(" - ");
            msgBuilder.append(Type.displayTypeName(item));
          }

          item = iter.next();
        }
      } else {
        // Only a missing value reports "empty sequence". An empty but non-null sequence leaves the
        // message blank.
        msgBuilder.append(label + "empty sequence");
      }

      // The location comes from the trace instruction in the stylesheet, not from the traced
      // value.
      DocumentPositionedInfo info = new DocumentPositionedInfo(
          DocumentPositionedInfo.SEVERITY_INFO, 
          msgBuilder.toString(), 
          URLUtil.correct(traceSource.getLocation().getSystemId(), false),
          traceSource.getLocation().getLineNumber(),
          traceSource.getLocation().getColumnNumber());
      ApplicationContext.getInstance().addMessageResult(messages.getString("Trace_messages"), info , MessageCategory.TRANSFORMATION, true, false);
    }
  }

  /**
   * Gets a URL to documentation describing the given error.
   * 
   * @param e The error.
   * @return the URL to the documentation, or null
   */
  public static URL getErrorUrl(Exception e) {
    if (e instanceof XPathException) {
      String saxonErrorCode = null;
      XPathException xpe = (XPathException) e;
      // Without a QName code there is nothing to map, and null is returned.
      if(xpe.getErrorCodeQName() != null) {
        saxonErrorCode = xpe.getErrorCodeQName().getLocalPart();
      }

      if (saxonErrorCode != null) {
        String urlStr = null;
        // The code prefix picks the base URL, and the full code is appended, e.g. "XPTY0004"
        // becomes xpathErrorBase + "XPTY0004". Every branch builds a URL only while
        // DocumentFlags.autoIndent is set.
        if(saxonErrorCode.startsWith("XP")) {
          if(DocumentFlags.autoIndent) {
            urlStr = xpathErrorBase + saxonErrorCode;
          }
        } else if(saxonErrorCode.startsWith("XT")) {
          if(DocumentFlags.autoIndent) {
            urlStr = xsltErrorBase + saxonErrorCode;
          }
        } else if(saxonErrorCode.startsWith("FO") && !"FOTY0004".equals(saxonErrorCode)) {
          if(DocumentFlags.autoIndent) {
            urlStr = xpathFunctionsErrorBase + saxonErrorCode;
          }
        } else if(saxonErrorCode.startsWith("SX")) {
          //Javadoc of Saxon errors
          if(DocumentFlags.autoIndent) {
            urlStr = saxonErrorBase + saxonErrorCode;
          }
        } else {
          // Unknown prefixes get no link; the code is only logged at debug level.
          if(logger.isDebugEnabled()) {
            logger.debug("Unrecognized error code : " + saxonErrorCode);
          }
        }

        if(urlStr != null) {
          try {
            return new URL(urlStr);
          } catch (MalformedURLException ex) {
            logger.warn("Cannot create Saxon8 error URL : " + ex, ex);
          }
        }
      }
    } else if (e instanceof TransformerUrlException){
      // This exception already carries its URL, so the autoIndent flag does not apply here.
      TransformerUrlException transfEx = (TransformerUrlException)e;
      return transfEx.getUrl();
    }
    return null;
  }

  /**
   * Append some extra information to the message if appropriate for specific types of error codes.
   * @param msg the message to append the info to.
   * @param code1 the error code that was received.
   * @return the message with any appended info (or do nothing, just given msg back) if there is nothing to append
   */
  public static String addLinkedTreeHint(String msg, StructuredQName code1) {
    String newMsg = msg;
    // With a null code, or any code other than SXUP0081, the message comes back unchanged.
    if (code1 != null) {
      String code = code1.getLocalPart();
      if ("SXUP0081".equals(code)) {
        String menu = messages.getString("Advanced_options");
        String option = MessageFormat.format(messages.getString("Xquery_use_linked_tree_model"), "(\"-tree:linked\")");
        // The hint names the advanced-options menu and the linked tree option to turn on.
        newMsg += ". " + MessageFormat.format(messages.getString("Enable_linked_tree_model_message"), menu, option);
      }
    }
    return newMsg;
  }

  /**
   * Load the extensions in the Saxon configuration and return them as a map
   * 
   * @param configuration
   *          Saxon configuration.
   * @return The list of loaded extensions.
   */
  public static Map<String, String> loadExtensionFunctions(final Configuration configuration) {
    // The context class loader is searched first. Functions from the added loaders are put into
    // the map afterwards, so an equal prefix from a later loader overwrites an earlier entry.
    Map<String, String> functions = registerFunctions(configuration, Thread.currentThread().getContextClassLoader());
    
    if(!classLoaders.isEmpty()) {
      for (ClassLoader classLoader : classLoaders) {
        Map<String, String> resultsFromClasLoader = registerFunctions(configuration, classLoader);
        if (!resultsFromClasLoader.isEmpty()) {
          functions.putAll(resultsFromClasLoader);
        }
      }
    }
    
    return functions;
  }
  
  /**
   * Loaders are only ever added to this static list and are used by every later call to
   * loadExtensionFunctions.
   */
  public static void addClassLoader(ClassLoader cl) {
    classLoaders.add(cl);
  }
  
  /**
   * Register in the Saxon configuration all the extensions found by the Service loader
   * 
   * @param configuration Saxon configuration
   * @param loader        class loader
   * @return Map of function names
   */
  private static Map<String, String> registerFunctions(
      final Configuration configuration, 
      final ClassLoader loader) {
    try {
      // Looking up and instantiating the service providers runs with all permissions.
      return Sandbox.runWithAllPerms(new PrivilegedExceptionAction<Map<String, String>>() {
        @Override
        public Map<String, String> run() {
          Map<String, String> result = new HashMap<String, String>();
          
          Iterable<ExtensionFunctionDefinition> loadedFunctions = 
              ServiceLoader.load(ExtensionFunctionDefinition.class, loader);
          
          for (ExtensionFunctionDefinition extensionFunctionDefinition : loadedFunctions) {
            // Every provider found is registered, even when its prefix is already in the result.
            configuration.registerExtensionFunction(extensionFunctionDefinition);
            
            StructuredQName name = extensionFunctionDefinition.getFunctionQName();
            // The result is keyed by prefix, so two functions sharing a prefix leave a single
            // prefix-to-URI entry.
            result.put(name.getPrefix(), name.getURI());
          }

          return result;
        }
      });
    } catch (PrivilegedActionException e) {
      logger.error(e.getMessage(), e);
    }
    return null;
  }
}
