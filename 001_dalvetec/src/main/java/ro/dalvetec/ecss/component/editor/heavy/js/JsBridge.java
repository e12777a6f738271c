package ro.dalvetec.ecss.component.editor.heavy.js;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.document.DPIDetailedExceptionUtil;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.ProblemsView;
import ro.dalvetec.exml.trust.TrustedUrlChecker;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.jfx.JFXException;
import ro.dalvetec.jfx.JFXUtil;
import ro.dalvetec.jfx.media.browser.IWebEngine;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Bridge between Java and JScript.
 * It allows to access Java methods from javascript and provides methods that allow
 * javascript to get access to the Author API.
 */
public class JsBridge implements JsBindingStore {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(JsBridge.class.getName());
    
  /**
   * Translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
      
  /**
   * Bindings.
   */
  private final Map<Object, Object> bindings = new HashMap<Object, Object>();
  /**
   * Web engine proxy.
   */
  private IWebEngine webEngine;
  /**
   * URL of the document for which the bridge is created. 
   */
  private URL documentUrl;
  
  /**
   * Proxy to reflexive access Author API.
   */
  private Object authorAccessProxy;
  /**
   * Class that wraps usefull method calls, like console.
   */
  private ApiHelper apiHelper;
  /**
   * Proxy to reflexive access EXML Workspace API.
   */
  private Object pluginWorkspaceProxy;
  
  /**
   * Constructor.
   * 
   * @param authorAccess Author access.
   * @param webEngine    Javascript engine wrapper.
   */
  public JsBridge(AuthorAccess authorAccess, IWebEngine webEngine) {          
    this.webEngine = webEngine;
    // Each proxy receives this bridge as its second argument, so both proxies share the same
    // binding store.
    this.authorAccessProxy = ContextPersistable.createProxy(authorAccess, this);
    this.pluginWorkspaceProxy = ContextPersistable.createProxy(PluginWorkspaceProvider.getPluginWorkspace(), this); 
    this.apiHelper = new ApiHelper(webEngine);
  }
  
  /**
   * Method to perform the install. 
   * 
   * @param webEngine Javascript engine wrapper.
   * @param context   Context.
   * @param url       URL of the document for which the bridge is created.
   * 
   * @return The installed bridge.
   */
  public static JsBridge install(final IWebEngine webEngine, final AuthorInplaceContext context, final URL url) {
    // Don't install the bridge if the domain is not trusted.
    JsBridge bridge = null;
    // The bridge is built only for trusted URLs. Otherwise null is returned, so callers must
    // handle a null bridge.
    if (TrustedUrlChecker.isTrustedUrl(url.toExternalForm())) {
      bridge = new JsBridge(context.getAuthorAccess(), webEngine);
      // documentUrl is set only here. A bridge built directly through the constructor keeps a null
      // URL, and dispose uses that URL in its error report.
      bridge.documentUrl = url;
      try {
        if (logger.isDebugEnabled()) {
          logger.debug("Install");
        }
        Map<String, Object> jsMembers = new HashMap<String, Object>();
        // These keys become the names the page script sees. Renaming one breaks scripts that use
        // it.
        jsMembers.put("authorAccess", bridge.authorAccessProxy);
        jsMembers.put("contextElement", context.getElem());
        jsMembers.put("fcArguments", context.getArguments());
        
        jsMembers.put("apiHelper", bridge.apiHelper);
        
        // "console" and "apiHelper" are the same ApiHelper instance under two names.
        jsMembers.put("console", bridge.apiHelper);
        jsMembers.put("pluginWorkspace", bridge.pluginWorkspaceProxy);
        
        // Members must be set before bridgeReady is called, because the script's ready handler
        // relies on them.
        webEngine.setMembers(jsMembers);
        
        if (logger.isDebugEnabled()) {
          logger.debug("Notify bridge installation.");
        }
        // The bindings are not applied immediately so the script will fail if we call it from here
        ClipboardUtil.invokeLater(new Runnable() {
          @Override
          public void run() {
            // Execute in a later run 
            JFXUtil.runLater(new Runnable() {
              @Override
              public void run() {
                try {
                  // The call runs after two deferrals, first through ClipboardUtil and then on the
                  // JFX queue. A failure here cannot reach the caller of install, so it goes to
                  // the problems view instead.
                  webEngine.call("bridgeReady");
                } catch (Throwable e) {
                  reportError(url, e);
                } 
              }
            });
          }
        });          
        
        if (logger.isDebugEnabled()) {
          logger.debug("Bridge installation done.");
        }
      } catch (Throwable e) {
        // Any failure during setup is reported, but the partly installed bridge is still returned.
        reportError(url, e);
      } 
    } else {
      String protocol = url.getProtocol();
      // Untrusted http and https URLs are skipped without a log entry. Only other protocols log a
      // warning.
      if (!protocol.equals("http") && !protocol.equals("https")) {
        logger.warn("Unsafe resource. Skip bridge installation for: " + url);
      }
    }
    
    return bridge;
  }

  /**
   * Add error in the problem panel.
   * 
   * @param url The URL of the document.
   * @param error The error to report.
   */
  private static void reportError(URL url, Throwable error){
    // The error is logged and also added to the problems view under the "JavaScript Problems"
    // category.
    logger.error(error.getMessage(), error);
    DocumentPositionedInfo dpInfo = new DocumentPositionedInfo(url);
    dpInfo.setMessage(error.getMessage());
    DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(error, dpInfo);
    ApplicationContext.getInstance().addProblemResult(
        "JavaScript Problems", dpInfo, ProblemsView.GENERIC, true, false);
  }
  
  @Override
  public Object get(Object key) {
    // Keys may be any object. A missing key returns null.
    return bindings.get(key);
  }

  @Override
  public void put(Object key, Object value) {
    // Backed by a HashMap, so putting an existing key replaces its value.
    bindings.put(key, value);
  }

  /**
   * @return the webEngine
   */
  public IWebEngine getWebEngine() {
    return webEngine;
  }
  
  /**
   * The web engine is no longer visible and we should inform the javascript.
   */
  public void dispose(){
    
    JFXUtil.runNowOrLater(new Runnable() {
      @Override
      public void run() {
        try {
          if (logger.isDebugEnabled()) {
            logger.debug("Call dispose");
          }
          // Only JFXException is caught. Any other throwable escapes the runnable.
          webEngine.call("dispose");
        } catch (JFXException e) {
          logger.error(e.getMessage(), e);
          
          // documentUrl is null when the bridge was not created through install.
          DocumentPositionedInfo dpInfo = new DocumentPositionedInfo(documentUrl);
          dpInfo.setMessage(e.getMessage());
          DPIDetailedExceptionUtil.computeAndAttachDetailedMessageToDPI(e, dpInfo);
          ApplicationContext.getInstance().addProblemResult(
              translator.getString("Errors"), dpInfo, ProblemsView.GENERIC, true, false);
        }
      }
    });
  }
}
