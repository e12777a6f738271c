package ro.dalvetec.ecss.webapp.plugin;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.ServletPluginExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.WebappServletPluginExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;
import ro.dalvetec.ecss.webapp.plugin.adapter.HttpServletRequestAdapter;
import ro.dalvetec.ecss.webapp.plugin.adapter.ServletPluginWrapper;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginExtension;
import ro.dalvetec.exml.plugin.PluginManager;

/**
 * The servlet dispatches the  webapp plugin extension servlet requests to their 
 * path mapped servlets.
 */
@SkipObfuscate
public class WebappPluginsServletDispatcher extends HttpServlet {

  /**
   * SLF4J Logger 
   */
  private static final Logger logger = LoggerFactory.getLogger(WebappPluginsServletDispatcher.class.getName());

  /**
   * All the webapp plugin extensions mapped by their paths.
   */
  private Map<String, WebappServletPluginExtension> webappPluginServlets;
  
  /**
   * Sets the library directory system property from the servlet context.
   * @param servletContext The servlet context.
   */
  public static void init(ServletContext servletContext) {
    // getRealPath returns null when the webapp is not served from an expanded directory, such as a
    // packed WAR; the property is then left unset.
    String realPath = servletContext.getRealPath("/");
    if (realPath != null) {
      System.setProperty("com.valtevik.editor.lib.dir",
          new File(realPath, "WEB-INF/lib/").getAbsolutePath());
    }
  }

  /**
   * Converts a javax.servlet.http.HttpServletRequest instance to ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest
   * 
   * @param request The javax.servlet.http.HttpServletRequest to be wrapped
   * 
   * @return The plugin's HttpServletRequest instance.
   */
  public static HttpServletRequest convertHttpServletRequestJavaxToOxy(javax.servlet.http.HttpServletRequest request) {
    return new HttpServletRequestAdapter(request);  
  }
  
  
  /**
   * Initializes the plugin servlets.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void init() throws ServletException {
    // Only "WebappServlet" extensions of plugins not disabled from file are registered.
    List<PluginDescriptor> pluginList = PluginManager.getInstance().getPluginDescriptors();
    webappPluginServlets = new HashMap<>();
    WebappServletPluginExtension webappPluginExtension;
    for (PluginDescriptor plugin : pluginList) {
      if (plugin.isDisabledFromFile()) {
        continue;
      }
      List<PluginDescriptor.PluginExtensionDescription> webappServletsDescriptions 
        = plugin.getExtensions("WebappServlet");
      for (PluginDescriptor.PluginExtensionDescription pluginExtensionDescription : webappServletsDescriptions) {
        PluginExtension pluginExtension = pluginExtensionDescription.pluginExtension;
        // Deprecated extensions are used as they are; any other extension is cast to
        // ServletPluginExtension and wrapped, so a different type throws ClassCastException out of
        // init.
        if (pluginExtension instanceof WebappServletPluginExtension) {
          webappPluginExtension = (WebappServletPluginExtension) pluginExtension;
          logger.debug("The '{}' plugin uses deprecated WebappServletPluginExtension extension, see {}", 
              pluginExtensionDescription.name, pluginExtension.getClass());
        } else {
          webappPluginExtension = new ServletPluginWrapper((ServletPluginExtension) pluginExtension);
        }

        // Only the first path segment is the key, so "/foo/bar" registers as "foo". Extensions
        // with a null or empty path are never registered or initialized.
        String path = adjustPath(webappPluginExtension.getPath());
        if (path == null || path.isEmpty()) {
          continue;
        }

        // The last registration for a path wins; the replaced extension has already been
        // initialized and stays that way.
        WebappServletPluginExtension previousPlugin = webappPluginServlets.get(path);
        if (previousPlugin != null) {
            logger.warn("More thant one plugin servlet are mapped to the path : '{}' \n   Overriding the first one.", path);
        }
        
        logger.debug("registering webapp plugin servlet with path :{}", path);
        webappPluginServlets.put(path, webappPluginExtension);
        
        // Initialization runs after registration. A plugin whose init fails with anything but a
        // ServletException stays mapped and keeps serving requests. A ServletException aborts the
        // loop, so the remaining plugins are not registered.
        try {
          webappPluginExtension.init(getServletConfig());
        } catch (ServletException e) {
          throw e;
        } catch (Throwable e) {
          // We ignore all other types of exceptions.
          System.out.println("Ignored Servlet plugin exception : :" + e.getMessage());
          e.printStackTrace();
        }
        
      }
    }
    logger.debug("Registered {} webapp plugin servlets.", webappPluginServlets.size());
  }
  
  
  /**
   * Handles plugin servlet requests depending on their paths.
   */
  @Override
  protected void service(javax.servlet.http.HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // A missing path info gives a null key, which finds no plugin and answers 404 without a
    // warning.
    String reqPathInfo = req.getPathInfo(); 
    String path = adjustPath(reqPathInfo);
    WebappServletPluginExtension plugin = webappPluginServlets.get(path);
    if (plugin != null) {

      // getSession() creates a session if none exists. A disabled admin page answers 404 before
      // the session flag is checked, so the endpoint looks absent rather than protected.
      if (plugin.requiresAuthorization()) {
        Boolean isAdmin = (Boolean) req.getSession().getAttribute("com.valtevik.webapp.isAdmin");

        if (!isAdminPageEnabled()) {
          resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
          return;
        }
        
        // A missing or false admin flag both answer 401.
        if (!Boolean.TRUE.equals(isAdmin)) {
          resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED); // 401 not authorized.
          // Don't write anything more.
          return;
        }
        
        // Rule to have sensitive content cleared.
        resp.setHeader("Cache-Control","no-cache, no-store, must-revalidate"); // HTTP 1.1.
        // These headers, together with Cache-Control, keep admin responses out of browser and
        // proxy caches.
        resp.setHeader("Pragma", "no-cache"); // HTTP 1.0.
        resp.setDateHeader("Expires", 0); // Proxies.
      }

      String httpRequestMethod = req.getMethod();
      // Wrapped servlets accept state-changing requests only with an X-Requested-With header,
      // which a plain cross-site form cannot set. GET and PROPFIND are exempt, and deprecated
      // extensions are not checked.
      if (plugin instanceof ro.dalvetec.ecss.webapp.plugin.adapter.ServletPluginWrapper 
          && req.getHeader("X-Requested-With") == null && !"GET".equals(httpRequestMethod) 
          && !"PROPFIND".equals(httpRequestMethod)) {
        // The full requested path for the log is the servlet path plus the path info.
        String requestRawPath = req.getServletPath();
        String ukPathInfo = req.getPathInfo();
        if (ukPathInfo != null) {
          requestRawPath += ukPathInfo;
        }
        logger.error(
            httpRequestMethod + " request denied by CSRF security to " + requestRawPath 
            + ". For more information, see: https://docs.example/topics/wa-csrf.html");
        resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
      } else {
        plugin.service(req, resp);
      }
    } else {
      // No plugin is mapped to this path.
      resp.setStatus(HttpServletResponse.SC_NOT_FOUND);
      // The warning is skipped when the request had no path segment at all.
      if (path != null && !path.isEmpty()) {
        logger.warn("No plugin defined for path : '{}', taken from request path: '{}'", path, reqPathInfo);
      }
    }
  }
  
  /**
   * Checks the option and the environment variable that control the presence of the admin page.
   * 
   * @return <code>true</code> if  servlet access enabled.
   */
  private static boolean isAdminPageEnabled() {
    // Deny the access if the servlet is disabled by INI or by environment variable.
    boolean adminPageIsDisabledByINI = Options.getInstance().getBooleanProperty("ADMIN_PAGE_IS_DISABLED");
    // Boolean.parseBoolean is true only for "true" in any case; an unset variable gives false.
    boolean adminPageIsDisabledBySysProperty = Boolean.parseBoolean(System.getenv("ADMIN_PAGE_IS_DISABLED"));
    
    // Either source alone disables the admin page.
    return !adminPageIsDisabledByINI && !adminPageIsDisabledBySysProperty;
  }
  
  /**
   * Removes the '/' at the beginning of the path and keeps only the first path segment.
   * 
   * @param path the path to ajust
   * 
   * @return the adjusted path.
   */
  private static String adjustPath(String path) {
    // Null and empty are returned unchanged. Examples: "/a/b" gives "a", "/" gives "", "//x" gives
    // "". Surrounding whitespace is trimmed.
    if(path == null || path.isEmpty()){
      return path;
    }
    
    if(path.charAt(0) == '/'){
      path = path.substring(1);
    }
    // Consume only until first '/'
    String pathArray[] = path.split("/");
    return pathArray[0].trim();
  }
}
