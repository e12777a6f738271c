package ro.dalvetec.xml.transformer.dita.remote;

import ch.qos.logback.classic.Level;

import java.io.File;
import java.io.IOException;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.parser.XMLComponent;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLDocumentSource;
import org.ditang.relaxng.defaults.LoggerUtil;
import org.slf4j.Logger;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.OptionsUtil;
import ro.dalvetec.exml.project.ProjectEditingSession;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.impl.plugin.PluginWorkspaceAdapter;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.UrlFilter;
import ro.dalvetec.net.protocol.Installer;
import ro.dalvetec.net.protocol.http.HttpAuthenticatorProvider;
import ro.dalvetec.net.protocol.http.abstraction.HttpAbstractionConstants;
import ro.dalvetec.net.protocol.http.abstraction.HttpAbstractionRegistry;
import ro.dalvetec.net.protocol.http.abstraction.HttpLocationRegistry;
import ro.dalvetec.util.LogConfigurator;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.catalogresolver.ResourceURIResolver;
import ro.dalvetec.xml.transformer.dita.DitaSupport;

/**
 * Copies the references with scope "local" in the local DITA-OT temp dir.
 * 
 */
public class DitaReferenceRewriter implements XMLDocumentHandler, XMLComponent, XMLDocumentSource {
  
  private static final String CONFIG_PROPERTY_KEY = "oxygen.org.apache.xerces.xni.parser.XMLParserConfiguration";
  
  /**
   * Maps the URL of the temp file containing the download
   * to the remote URL it was downloaded from. 
   */
  static final Map<String, String> downloadedResources = new HashMap<String, String>();
  
  /* Key at any time contains a possible remote reference.
   * Value contains a preferable target reference to the downloaded remote resource.
   */
  private static final Map<String, String> externalReferenceMap = new HashMap<>();

  /**
   * Next document handler.
   */
  private XMLDocumentHandler nextDocumentHandler;
  
  /**
   * Document source.
   */
  private XMLDocumentSource documentSource;
  
  /**
   * Document system id.
   */
  private String documentSystemId;
  /**
   * URL of the map base where this topic is included from.
   */
  private URL originalMapBaseUrl;
  /**
   * When <code>true</code> skip rewriting this topic's references.
   */
  private boolean skipRewriting = globalInhibitFixups;
  /**
   * Used local names for URLs. Key is the base location followed by the local file name,
   * value is the list of URLs mapped to that name.
   */
  static final Map<String, List<String>> usedLocalNames = new HashMap<String, List<String>>();
  
  /**
   * True if the document processing should always be disabled.
   */
  private static boolean globalInhibitFixups = false;
  
  private static boolean initialized = false; 
  
  private static Logger logger;
  
  /**
   * Constructor.
   */
  public DitaReferenceRewriter(SymbolTable symbolTable) {    
    // Process-wide setup runs once, for the first instance, from environment variables. The flag
    // is set before the steps run, so a failed setup is not retried. The check is not
    // synchronized.
    if (!initialized) {
      configureLogging();
      try {
        initialized = true;
        System.setProperty("com.valtevik.allow.external.scripts", "true");
        String editorHomeUrl = System.getenv("com.valtevik.editor.home.url");
        if (editorHomeUrl != null) {
          // Use a custom one if needed in this environment.
          System.setProperty("com.valtevik.editor.home.url", editorHomeUrl);
        }
        if (!"true".equals(System.getenv("com.valtevik.is.eclipse.plugin"))) {
          String editorPluginDir = System.getenv("com.valtevik.editor.plugins.dir");
          if (editorPluginDir != null) {
            // Use a custom one if needed in this environment.
            System.setProperty("com.valtevik.editor.plugins.dir", editorPluginDir);
          }
        } else {
          // Running as an Eclipse plugin, do not use a plugins directory.
          System.getProperties().remove("com.valtevik.editor.plugins.dir");
        }
        
        // Accept only URLs from config directories.
        I18nSupport.addUrlFilter(new UrlFilter() {
          @Override
          public boolean accept(URL url) {
            return url.toString().contains("/config/");
          }
        });
        String bundleDescriptor = System.getenv("com.valtevik.bundle.descriptor");
        if (bundleDescriptor != null) {
          System.setProperty("com.valtevik.bundle.descriptor", bundleDescriptor);
          
          Options.setIsAuthor("author".equals(bundleDescriptor));
          OptionsUtil.setAuthorMode("author".equals(bundleDescriptor));
          
        }
        
        Installer.installProtocols();
        Authenticator authenticator = HttpAuthenticatorProvider.createAuthenticator();
        if (authenticator != null) {
          Authenticator.setDefault(authenticator);
        }
        
        final String inputCatalogsList = System.getenv("com.valtevik.all.catalogs.list");
        if (inputCatalogsList != null) {
          // The catalog list is separated by ';'.
          final String[] catalogs = inputCatalogsList.split(";");
          if (catalogs != null) {
            Options.getInstance().setStringArrayProperty("catalogs.v5", catalogs);
          }
        }

        String originalMapBase = System.getenv("com.valtevik.original.map.base.location");
        if (originalMapBase != null && originalMapBase.startsWith("http")) {
          try {
            HttpLocationRegistry.registerLocation(new URL(originalMapBase));
          } catch (MalformedURLException e) {
            getLogger().error(e.getMessage(), e);
          }
        }

        HttpAbstractionRegistry.getInstance().registerProduct(HttpAbstractionConstants.PRODUCT_NAME + " DITA OT");
        
        String inhibitFixups = System.getenv("com.valtevik.global.inhibit.fixups");
        if (inhibitFixups != null) {
          // Becomes the initial value of skipRewriting for every instance and after each reset.
          globalInhibitFixups = Boolean.valueOf(inhibitFixups);
        }
        
        DitaSupport.configureBaseLocation(originalMapBase);
        
        // Install a plugin workspace for the transformation.
        PluginWorkspaceProvider.setPluginWorkspace(new PluginWorkspaceAdapter(new ProjectEditingSession(null, null, null, null, null), null));  
      } catch (RuntimeException e) {
        getLogger().error(e.getMessage(), e);
        throw e;
      }
    }
  }

  /**
   * Do the configuration of logging with Logback.
   */
  private static void configureLogging() {
    // Temporarily remove the property while the log levels are configured.
    String previousValue = System.getProperties().getProperty(CONFIG_PROPERTY_KEY);
    try {
      System.getProperties().remove(CONFIG_PROPERTY_KEY);

      LogConfigurator.setLevel("ro.dalvetec", Level.INFO);
      LogConfigurator.setLevel("com.valtevik", Level.INFO);
      LogConfigurator.setLevel("org.zendesk.client", Level.INFO);
      LogConfigurator.setLevel("io.netty", Level.INFO);
      LogConfigurator.setLevel("org.asynchttpclient", Level.INFO);
      LogConfigurator.setLevel("org.ditang.relaxng.defaults", Level.INFO);
    } finally {
      // Reestablish the original
      if (previousValue != null) {
        System.getProperties().setProperty(CONFIG_PROPERTY_KEY, previousValue);
      }
    }
  }

  /**
   * Called on the start of the document.
   * @param locator Document locator.
   * @param encoding Encoding.
   * @param context Namespace context.
   * @param augs Augmentations.
   */
  @SuppressWarnings("deprecation")
  @Override
  public void startDocument(XMLLocator locator, String encoding, NamespaceContext context, Augmentations augs) {
    // Uses the base system id and normalizes it, so keys match those stored in
    // downloadedResources.
    documentSystemId = locator.getBaseSystemId();
    // The actual system ID may be different than the base one but let's try with that.
    if (documentSystemId != null) {
      try {
        documentSystemId = URLUtil.correct(new URL(documentSystemId)).toString();
      } catch (MalformedURLException e) {
      }
    }
    if (nextDocumentHandler != null) {
      nextDocumentHandler.startDocument(locator, encoding, context, augs);
    }
    
    // Only local .xml, .dita and .ditamap files are rewritten. Anything else, or a document with
    // no system id, passes through unchanged.
    if (documentSystemId == null) {
      skipRewriting = true;
    } else if ((documentSystemId.endsWith(".xml") || documentSystemId.endsWith(".dita") || documentSystemId.endsWith(".ditamap"))
        && URLUtil.isFromLocalDrive(documentSystemId)) {
      // A local resource, process it
    } else {
      // We don't care about it.
      skipRewriting = true;
    }
    
    if (!skipRewriting) {
      // Determine if we should rewrite this topic references 
      String originBaseLocation = downloadedResources.get(documentSystemId);
      if (originBaseLocation == null) {
        originBaseLocation = System.getenv("com.valtevik.original.map.base.location");
      }
      try {
        if (originBaseLocation != null) {
          originalMapBaseUrl = new URL(originBaseLocation);
        }
      } catch (MalformedURLException e) {
      }
      
      // When this topic is an external doc, it will not be rewritten.
      if (originalMapBaseUrl == null) {
        // Not included in the map...
        skipRewriting = true;
      } else {
        String localMapBaseLocation = getLocalMapBaseLocation();
        // This assumes the local map base variable is set and contains '/'. Documents outside that
        // map's folder are not rewritten.
        String localMapParentLocation = localMapBaseLocation.substring(0, localMapBaseLocation.lastIndexOf("/"));
        if (!documentSystemId.startsWith(localMapParentLocation)) {
          // Some resource from an external location! Not included directly, not rewritten.
          skipRewriting = true;
        }
      }
    }
    
    if (!skipRewriting) {
      // Here we collect the used names to make sure conflicting URLs will be mapped to different names.
      try {
        URL docURL = new URL(documentSystemId);
        // Registers the document's own name first so a later download can't take the same local
        // file name.
        uniqueIndex(docURL, URLUtil.getParentURL(docURL).toString(), URLUtil.extractFileName(docURL));
      } catch (MalformedURLException e) {
      }
    }
  }

  protected String getLocalMapBaseLocation() {
    return System.getenv("com.valtevik.local.map.base.location");
  }

  /**
   * Update internal state for the new document.
   * @param manager XML Component manager.
   */
  @Override
  public void reset(XMLComponentManager manager) {
    // Clears the per-document state. skipRewriting goes back to the global default, so a skip
    // decision never carries over to the next document.
    documentSystemId = null;
    originalMapBaseUrl = null;
    skipRewriting = globalInhibitFixups;
  }

  @Override
  public void startElement(QName element, XMLAttributes atts, Augmentations augs) {
    handleAttributes(atts);
    if (nextDocumentHandler != null) {
      nextDocumentHandler.startElement(element, atts, augs);
    }
  }

  /**
   * Rewrites the reference attributes, if required to.
   * @param atts Attributes.
   */
  private void handleAttributes(XMLAttributes atts) {
    if (skipRewriting) {
      return;
    }
    rewriteReferenceAttributes(atts);
  }
  
  /**
   * Rewrites the reference attributes.
   * @param atts Attributes.
   */
  @SuppressWarnings("deprecation")
  private void rewriteReferenceAttributes(XMLAttributes atts) {
    // Get scope attribute
    String scopeAttr = atts.getValue("scope");
    // A missing scope counts as local. Peer and external references are never rewritten.
    boolean local = scopeAttr == null || "local".equals(scopeAttr);
    boolean isImageOrObjectSubject = false;
    if (local && atts.getValue("class") != null) { 
      String format = atts.getValue("format");
      String clazz = atts.getValue("class");
      // Elements with no format are treated as DITA unless they are images or objects. Those keep
      // a null format, so no extension is forced on them.
      if ((format == null || "".equals(format))) {
        isImageOrObjectSubject = clazz != null && (clazz.contains(" topic/image ") || clazz.contains(" topic/object "));
        if (!isImageOrObjectSubject) {
          format = "dita";
        }
      }
      
      String href = atts.getValue("href");
      if (href != null) {
        String fixedUpHref = rewriteReference(href, format, isImageOrObjectSubject);
        if (fixedUpHref != null) {
          // Modify the href
          atts.setValue(atts.getIndex("href"), fixedUpHref);
        }
      }
      
      if (clazz != null && clazz.contains(" topic/object ")) {
        String data = atts.getValue("data");
        if (data != null) {
          boolean processData = true;
          URL externalTest;
          try {
            externalTest = new URL(data);
            // If it's considered external, don't deal with it
            if (originalMapBaseUrl != null) {
              // Object data using a different protocol from the map base is left as is.
              if (originalMapBaseUrl.getProtocol() != null && !originalMapBaseUrl.getProtocol().equals(externalTest.getProtocol())) {
                processData = false;
              } else if (originalMapBaseUrl.getHost() != null && externalTest.getHost() != null) {
                if (!originalMapBaseUrl.getHost().equals(externalTest.getHost())) {
                }
              }
            }
          } catch (MalformedURLException e1) {
          }
          if (processData) {
            String fixedUpHref = rewriteReference(data, format, isImageOrObjectSubject);
            if (fixedUpHref != null) {
              // Modify the data
              atts.setValue(atts.getIndex("data"), fixedUpHref);
            }
          }
        }
      }
      
      String conref = atts.getValue("conref");
      if (conref != null) {
        // Conrefs are never treated as image or object subjects.
        String fixedUpConref = rewriteReference(conref, format, false);
        if (fixedUpConref != null) {
          // Modify the conref
          atts.setValue(atts.getIndex("conref"), fixedUpConref);
        }
      }
    }
  }

  /**
   * Rewrite an URL reference to a remote location to have a reference that Rendering can process.
   * @param href The URL.
   * @param format The format.
   * @param isImageOrObjectSubject <code>true</code> if the reference is for an image or object subject.
   * @return A fixed up URL pointing locally to a local intermediary cache that Rendering can resolve.
   */
  private String rewriteReference(String href, String format, boolean isImageOrObjectSubject) {
    String toReplace = null;
    int separator = href.indexOf('#');
    // - can be relative from above originalMapBaseLocation OR
    // - from the working directory OR
    // - a URL
    if (separator != 0) {
      // With no '#' the whole value is the path and the fragment is empty. "a.dita#t1" splits into
      // "a.dita" and "#t1".
      if (separator == -1) {
        separator = href.length();
      }
      String filePath = href.substring(0, separator);          
      String fragment = href.substring(separator);
      
      // Try to download
      if (filePath.trim().length() > 0) {
        URL url = null;
        URL oxygenDownloadableURL = null;
        String createdDocURL = documentSystemId;
        URL docURL = null;
        // First try to locate as a URL
        try {
          boolean missingAnchor = false;
          // First try to resolve with the oXygen resolver.
          ResourceURIResolver resourceURIResolver = CatalogResolverFactory.getResourceURIResolver();
          if (resourceURIResolver != null) {
            // This dereferences originalMapBaseUrl without a check. It is non-null here only
            // because startDocument sets skipRewriting whenever it is null.
            String anchorResolved = resourceURIResolver.resolveURI(filePath, originalMapBaseUrl.toString());
            if (anchorResolved != null) {
              missingAnchor = true;
              url = new URL(anchorResolved);
            }
          }
          if (!missingAnchor) {
            url = URLUtil.correct(new URL(filePath));
          }
          oxygenDownloadableURL = url;
          docURL = url;
          
          // Lets see if it is relative to the originally directly included
          String makeRelative = URLUtil.makeRelative(originalMapBaseUrl, oxygenDownloadableURL);
          // See if it belongs to a relative place 
          try {
            // If the relative form still parses as an absolute URL, the target lies outside the
            // original map base. It then gets a uniquely named file next to the current document
            // instead of keeping its relative path.
            new URL(makeRelative);
            // An absolute location outside the original map base, give it a local file name.
            String fileName = buildLocalFileName(oxygenDownloadableURL, format, isImageOrObjectSubject, false, URLUtil.getParentURL(new URL(documentSystemId)).toString());
            docURL = URLUtil.correct(new URL(new URL(documentSystemId), fileName));
          } catch (MalformedURLException e) {
            // Part of the origin map, relative place.
            docURL = URLUtil.correct(new URL(new URL(documentSystemId), makeRelative));
          }
        } catch (MalformedURLException e1) {
          // The href is not an absolute URL, so it is resolved against the current document, or
          // the user home directory for "~/" paths.
          try {
            String workspaceURL = filePath;
            // Handle paths in user home directory
            if (filePath.startsWith("~/")) {
              workspaceURL = new URL(URLUtil.correct(new File(System.getProperty("user.home"))), filePath.substring(2)).toString();
            }
            docURL = URLUtil.correct(new URL(new URL(documentSystemId), workspaceURL));
            // The map and some topics from the same map can be calculated relative in different ways.
            // We could have a map.xml and topic and both have their topicref to other topic as workspace_5/topic_1.xml
            //  map.xml from:
            //    /workspace_5/topic_1.xml
            //  topic from:
            //    /topic_1.xml 
            try {
              if (originalMapBaseUrl != null)	 {
                URL resolved = URLUtil.correct(new URL(originalMapBaseUrl, workspaceURL));
                // Try to keep our local URL relative only with the same original map.
                
                String relativeLocation = URLUtil.getRelativeLocation(URLUtil.getParentURL(new URL(System.getenv("com.valtevik.original.map.base.location"))), resolved);
                // Does it belong to the map base?
                if (!(relativeLocation.startsWith("../") 
                    || relativeLocation.startsWith(resolved.getProtocol() + ":"))) {
                  String sourceMapBase = getLocalMapBaseLocation();
                  if (sourceMapBase != null) {
                    URL local = new URL(new URL(sourceMapBase), relativeLocation);
                    // Use the local copy if it already exists.
                    File localFile = URLUtil.getCanonicalFileFromFileUrl(local);
                    if (localFile != null && localFile.exists()) {
                      docURL = local;
                    }
                  }
                }
              }
            } catch (Exception e) {
              getLogger().error(e.getMessage(), e);
            }

            String fixedHref = buildLocalFileName(docURL, format, isImageOrObjectSubject, true, docURL.toString());
            docURL = new URL(docURL, fixedHref);
            oxygenDownloadableURL = URLUtil.correct(new URL(originalMapBaseUrl, workspaceURL));
          } catch (MalformedURLException e) {
            getLogger().error("Href val " + href, new Exception());
          } 
        }
        
        if (docURL != null) {
          // When external reference fixing is on, targets outside the local map parent are moved
          // under oxy_ex folders. The remote-to-local choice is remembered so later references to
          // the same remote URL reuse it.
          if ("true".equals(System.getenv("com.valtevik.fix.external.refs"))) {
            boolean handled = false;

            // Check if we have this reference registered.
            String preferred = externalReferenceMap.get(docURL.toString());
            if (preferred != null) {
              try {
                docURL = new URL(preferred);
                handled = true;
              } catch (MalformedURLException e) {}
            }

            if (!handled) {
              // It looks like we have no download, see if it is really outside of the local map base.
              String localMapBaseLocation = getLocalMapBaseLocation();
              String localMapParentLocation = localMapBaseLocation.substring(0, localMapBaseLocation.lastIndexOf("/"));
              if (!docURL.toString().startsWith(localMapParentLocation)) {
                try {
                  String relative = URLUtil.makeRelative(new URL(localMapBaseLocation), docURL);

                  if (format != null && !"".equals(format)) {
                    String currentExtension = URLUtil.getExtension(relative);
                    if ("".equals(currentExtension)) {
                      // Add the format as extension.
                      relative += "." + format;
                    }
                  }
                  // Each leading "../" is counted and stripped, so "../../x.dita" goes to
                  // ".../oxy_ex-2/x.dita". This keeps targets from different depths in separate
                  // folders.
                  if (relative.startsWith("../")) {
                    // Is is relative and external.
                    int dots = 0;
                    while (relative.startsWith("../")) {
                      dots++;
                      relative = relative.substring(3);
                    }

                    // External reference (candidate) is: [map parent|external]/oxy_ex-[number]/[Rendering outgoing URL]
                    String externalPart = localMapParentLocation + "/oxy_ex-" + dots + "/" +  relative;                            
                    docURL = new URL(externalPart);
                  } else {
                    // It seems relative to the top map parent, and it is external.

                    // Put the downloaded version in oxy_ex folder.
                    String externalPart = localMapParentLocation + "/oxy_ex/";
                    externalPart += buildLocalFileName(docURL, format, isImageOrObjectSubject, false, externalPart);
                    docURL = new URL(externalPart);
                  }

                  // Map usage.
                  if (oxygenDownloadableURL != null) {
                    externalReferenceMap.put(oxygenDownloadableURL.toString(), docURL.toString());
                  }
                } catch (MalformedURLException e) {
                }
              }
            }
          }

          if (docURL != null && oxygenDownloadableURL != null) { 
            // Rewrite it
            try {
              // Local file who would have had the remote content.
              File localCopy = toLocalFile(docURL);

              // Files are only written inside the local map's folder. Anything that resolves
              // elsewhere is registered but neither copied nor rewritten.
              if (localCopy != null && isInsideLocalMapFolder(localCopy)) {
                // url can be a remote one. Download it, but only if it does not already exist!
                if (!localCopy.exists()) {
                  localCopy.getParentFile().mkdirs();
                  getLogger().info("Copying " + URLUtil.clearUserInfo(oxygenDownloadableURL) + " to " + localCopy);
                  URLUtil.copyURL(oxygenDownloadableURL, URLUtil.correct(localCopy));
                }

                // Make it relative to the current document.
                toReplace = URLUtil.makeRelative(new URL(createdDocURL), URLUtil.correct(localCopy)) + fragment;            
              }

              // Lets a downloaded topic, when parsed later, find the remote location it came from
              // in startDocument.
              downloadedResources.put(docURL.toString(), oxygenDownloadableURL.toString());
            } catch (MalformedURLException e) {
              getLogger().error("Invalid href val " + href + " : " + e.getMessage());
              if (getLogger().isDebugEnabled()) {
                getLogger().debug(e.getMessage(), e);
              }
            } catch (IOException e) {
              getLogger().error("Could not download " + href + " because:" + e.getMessage());
              if (getLogger().isDebugEnabled()) {
                getLogger().debug(e.getMessage(), e);
              }
            }
          }
        }  
      }
    }
    return toReplace;
  }

  /**
   * @param u URL to map to a cached file.
   * @return Canonical file.
   */
  protected File toLocalFile(URL u) {
    // The query is dropped before mapping, so URLs that differ only in their query share one
    // cached file.
    return URLUtil.getCanonicalFileFromFileUrl(URLUtil.removeQuery(u));
  }

  /**
   * @param file A local file.
   * @return <code>true</code> if the file is located inside the folder of the local map.
   * @throws IOException If the locations cannot be resolved.
   */
  private boolean isInsideLocalMapFolder(File file) throws IOException {
    String localMapBaseLocation = getLocalMapBaseLocation();
    if (localMapBaseLocation == null) {
      return false;
    }
    File baseDir = URLUtil.getCanonicalFileFromFileUrl(URLUtil.getParentURL(new URL(localMapBaseLocation)));
    if (baseDir == null) {
      return false;
    }
    // Compares canonical paths, so ".." segments and links can't place a file outside the map
    // folder.
    return file.getCanonicalFile().toPath().startsWith(baseDir.getCanonicalFile().toPath());
  }

  /**
   * Builds the local file name for a cached remote resource. A missing or empty name becomes
   * "unspecified", and ':' becomes '_' so the name is a valid file name. For example, "page:1"
   * turns into "page_1".
   */
  static String buildLocalFileName(URL docURL, String fixedExtension, boolean isImageOrObjectSubject, boolean sharedDeployments, String ditaBaseLocation) {
    String fileName = URLUtil.extractFileName(docURL);
    if (fileName == null || fileName.isEmpty()) {
      fileName = "unspecified";
    }
    String newHrefValName = fileName;
    
    if (newHrefValName.contains(":")) {
      newHrefValName = newHrefValName.replace(':', '_');
    }
    boolean shouldConvert = docURL.toString().startsWith("convert:/");
    
    // Extension rules: a name with no extension gets the format appended, so "topic" with format
    // "dita" becomes "topic.dita". A "convert:/" URL with a DITA format but a non-DITA extension
    // gets its extension replaced. A "convert:/" URL with format "svg" becomes ".svg" unless it is
    // already svg or svgz.
    if (fixedExtension != null && !"".equals(fixedExtension)) {
      String currentExtension = URLUtil.getExtension(newHrefValName);
      if ("".equals(currentExtension)) {
        // Should add that extension
        newHrefValName += "." + fixedExtension;
      } else {
        if (!"dita".equals(fixedExtension) && !"ditamap".equals(fixedExtension)
            || "dita".equals(currentExtension) || "xml".equals(currentExtension) || "ditamap".equals(currentExtension)) {
          if (shouldConvert && "svg".equals(fixedExtension) && !"svg".equals(currentExtension) && !"svgz".equals(currentExtension)) {
            newHrefValName = URLUtil.removeExtension(newHrefValName) + "." +  fixedExtension;
          }
        } else if (shouldConvert) {
          // A converted DITA resource gets the expected extension.
          newHrefValName = URLUtil.removeExtension(newHrefValName) + "." + fixedExtension;
        }
      }
    } else if (shouldConvert && isImageOrObjectSubject) {
      // A converted image gets the SVG extension.
      newHrefValName = URLUtil.removeExtension(newHrefValName) + "." +  "svg";
    }
    
    // With shared deployments the name is left as is, and callers rely on the same URL always
    // mapping to the same name. Otherwise a second different URL with the same name gets a suffix:
    // the first "a.dita" stays, the next one becomes "a-1.dita".
    if (!sharedDeployments) {
      // Make the name unique among the URLs mapped to the same location.
      int currentIndex = uniqueIndex(docURL, ditaBaseLocation, newHrefValName);
      
      if (currentIndex > 0) {
        newHrefValName = appendIndexSuffix(newHrefValName, currentIndex);
      }
    }
    
    return newHrefValName;
  }

  /**
   * Get unique index given a base location and a local file name.
   * @param docURL The document URL.
   * @param ditaBaseLocation The url base.
   * @param newHrefValName The file name.
   * @return The assigned index.
   */
  private static int uniqueIndex(URL docURL, String ditaBaseLocation, String newHrefValName) {
    String plainUrl = docURL.toString();
    int currentIndex = 0;
    // Key usedLocalNames by directory + file name so we don't mix names from different cached content.
    String currentKey = ditaBaseLocation + newHrefValName;
    List<String> urls = usedLocalNames.computeIfAbsent(currentKey, (type) -> new ArrayList<>(1));
    currentIndex = urls.indexOf(plainUrl);
    if (currentIndex == -1) {
      // New, log it at the end.
      urls.add(plainUrl);
      currentIndex = urls.size() - 1;
    }
    return currentIndex;
  }

  /**
   * Puts the index before the extension: ("img.png", 2) gives "img-2.png". A name with no
   * extension gets it at the end: ("data", 2) gives "data-2".
   */
  private static String appendIndexSuffix(String newHrefValName, int currentIndex) {
    String newHrefValNameWithIndex = newHrefValName + "-" + currentIndex;
    String extension = URLUtil.getExtension(newHrefValName);
    if (extension != null && !extension.isEmpty()) {
      String dotExtension = "." + extension;
      if (newHrefValName.endsWith(dotExtension)) {
        newHrefValNameWithIndex = newHrefValName.substring(0, newHrefValName.length() - dotExtension.length()) 
            + "-" + currentIndex + dotExtension;
      }
    }
    return newHrefValNameWithIndex;
  }

  @Override
  public void xmlDecl(String version, String encoding, String standalone, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.xmlDecl(version, encoding, standalone, augs);
    }
  }

  @Override
  public void doctypeDecl(String root, String publicId, String systemId, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.doctypeDecl(root, publicId, systemId, augs);
    }
  }

  @Override
  public void comment(XMLString text, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.comment(text, augs);
    }
  }

  @Override
  public void processingInstruction(String target, XMLString data, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.processingInstruction(target, data, augs);
    }
  }

  @Override
  public void emptyElement(QName element, XMLAttributes atts, Augmentations augs) {
    handleAttributes(atts);
    if (nextDocumentHandler != null) {
      nextDocumentHandler.emptyElement(element, atts, augs);
    }
  }

  @Override
  public void startGeneralEntity(String name, XMLResourceIdentifier id, String encoding, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.startGeneralEntity(name, id, encoding, augs);
    }
  }

  @Override
  public void textDecl(String version, String encoding, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.textDecl(version, encoding, augs);
    }
  }

  @Override
  public void endGeneralEntity(String name, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.endGeneralEntity(name, augs);
    }
  }

  @Override
  public void characters(XMLString text, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.characters(text, augs);
    }
  }

  @Override
  public void ignorableWhitespace(XMLString text, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.ignorableWhitespace(text, augs);
    }
  }

  @Override
  public void endElement(QName element, Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.endElement(element, augs);
    }
  }

  @Override
  public void startCDATA(Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.startCDATA(augs);
    }
  }

  @Override
  public void endCDATA(Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.endCDATA(augs);
    }
  }

  @Override
  public void endDocument(Augmentations augs) {
    if (nextDocumentHandler != null) {
      nextDocumentHandler.endDocument(augs);
    }
  }

  @Override
  public void setDocumentSource(XMLDocumentSource source) {
    this.documentSource = source;  
  }

  @Override
  public XMLDocumentSource getDocumentSource() {
    return this.documentSource;
  }
  
  @Override
  public String[] getRecognizedFeatures() {
    return null;
  } 

  @Override
  public void setFeature(String featureId, boolean state)  { 
  }

  @Override
  public String[] getRecognizedProperties()  { 
    return null; 
  } 
 
  @Override
  public void setProperty(String propertyId, Object value)  { 
  }

  @Override
  public Boolean getFeatureDefault(String featureId) { 
    return null; 
  } 
  
  @Override
  public Object getPropertyDefault(String propertyId) { 
    return null; 
  }

  @Override
  public void setDocumentHandler(XMLDocumentHandler documentHandler) {
    nextDocumentHandler = documentHandler;
  }

  @Override
  public XMLDocumentHandler getDocumentHandler() {
    return nextDocumentHandler;
  }

  /**
   * Get logger instance.
   * @return Logger instance.
   */
  private static Logger getLogger() {
    // Created lazily and not synchronized. Concurrent first calls may create more than one logger.
    if (logger == null) {
      logger = LoggerUtil.createLogger(DitaReferenceRewriter.class.getName());
    }
    return logger;
  }

}
