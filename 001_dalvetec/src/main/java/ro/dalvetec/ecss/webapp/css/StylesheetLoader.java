/*
 * Loads a document's framework stylesheets and turns them into CSS text for the page.
 * loadStylesheets gets the CSS descriptors from the document type, keeps the CSS groups whose
 * titles were selected (or the default group), resolves each resource against the base URL, parses
 * the resources and renders them through CssRuleRenderer. buildCss produces two strings:
 * cssContent, the rendered CSS scoped by the document id class, and fullCss, a bracketed text the
 * renderer fills at the same time. setDocumentId clears both strings, and the getters rebuild them
 * on demand from the stored sources. Static helpers pick the wanted titles out of request
 * parameters.
 */
package ro.dalvetec.ecss.webapp.css;

import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;

import ro.dalvetec.ecss.component.CSSInputSource;
import ro.dalvetec.ecss.css.CSSParser;
import ro.dalvetec.ecss.css.ParsedStylesheet;
import ro.dalvetec.ecss.css.StyleRule;
import ro.dalvetec.ecss.css.StylesContext;
import ro.dalvetec.ecss.css.dependency.SelectorCollector;
import ro.dalvetec.ecss.css.dependency.SelectorDependencies;
import ro.dalvetec.ecss.extensions.CssGroupFactory;
import ro.dalvetec.ecss.extensions.FrameworkResources;
import ro.dalvetec.ecss.extensions.api.webapp.WebappMessage;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.ecss.webapp.ModelRegistry;
import ro.dalvetec.ecss.webapp.ParameterMap;
import ro.dalvetec.exml.editor.StyleSheetNode;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.exml.workspace.documenttype.DocumentTypeInformationImpl;
import ro.dalvetec.license.LicenseManager;
import ro.dalvetec.license.LicenseInfo;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Loads the framework stylesheets of a document and builds the CSS content for it.
 */
public class StylesheetLoader implements StylesheetData {      
  
  /**
   * Parameter key read by getStylesheetTitles; its value is cast to a list of strings.
   */
  public static final String STYLESHEET_TITLES = "stylesheet-titles";

  /**
   * A separately named logger, so the debug output for a missing framework can be configured apart
   * from the class logger.
   */
  private static final Logger missingFrameworkLogger = LoggerFactory.getLogger(
      "ro.dalvetec.ecss.webapp.MissingFrameworkLogger");
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(StylesheetLoader.class.getName());
  
  /**
   * CSS input sources of document framework files.
   */
  private CSSInputSource[] sources;
  
  /**
   * CSS file content of all document framework files.
   */
  private String cssContent;
  
  /**
   * The full stylesheet content.
   */
  private String fullCss;

  /**
   * The parsed stylesheet.
   */
  private StylesContext stylesheet;

  /**
   * Shared by all instances; each constructor takes the next value, so ids differ within the JVM
   * even when loaders are created concurrently.
   */
  private static final AtomicLong documentCounter = new AtomicLong();

  /**
   * Provides the framework from the document type.
   */
  private final DocumentTypeProvider document;

  /**
   * Webapp message handler.
   */
  private final ModelRegistry messageSink;
  
  /**
   * Editor variables resolver.
   */
  private EditorVariablesResolver variablesResolver;
  /**
   * Base URL used for resolving CSS related paths 
   */
  private URL baseUrl;
  /**
   * Container queries support.
   */
  private ContainerQueriesSupport listener; 
  
  /**
   * Used as a CSS class name in every generated rule.
   */
  private String documentId;
  
  /**
   * Constructor.
   */
  public StylesheetLoader(DocumentTypeProvider document, ModelRegistry messageSink, 
      EditorVariablesResolver variablesResolver, URL baseUrl) {
    // For example, the first loader gets "oxy-doc-0" and the second gets "oxy-doc-1".
    this.documentId = "oxy-doc-" +  documentCounter.getAndIncrement();
    this.document = document;
    this.messageSink = messageSink;
    this.variablesResolver = variablesResolver;
    this.baseUrl = baseUrl;
  }

  /**
   * Container queries support.
   * 
   * @param listener The listener for this object.
   */
  public void setListener(ContainerQueriesSupport listener) {
    this.listener = listener;
  }

  /**
   * Loads and parses the framework stylesheets and builds the CSS content.
   * @param selectedTitles The selected stylesheet titles.
   */
  public void loadStylesheets(Set<String> selectedTitles) {
    ParsedStylesheet stylesheet = null;
    StyleSheetNode stylesheetNode = new StyleSheetNode();
    List<CSSResource> resources = loadResources(selectedTitles, stylesheetNode);
    // Reset before resolving, so sources from an earlier load do not survive a load that finds no
    // resources.
    sources = new CSSInputSource[0];
    if (resources != null && !resources.isEmpty()) {
      sources = FrameworkResources.toInputSources(resources);
      stylesheet = parseStylesheets(FrameworkResources.toInputSources(resources));
    }
    
    // The stylesheet is null when there are no resources or when parsing failed. The stored
    // sources then become a single rule giving every element display:block, while buildCss still
    // receives null and writes the red message rule.
    if (stylesheet == null) {
      missingFrameworkLogger.debug(
          "Framework could not be found. Header: {}", 
          new Supplier[] { document::getHeaderInfo });
      // Add CSS sources content, as the framework can not be found.
      CSSInputSource source = 
          new CSSInputSource(new InputSource(new StringReader("* {\n    display:block;\n}")), (byte) 0);
      sources = new CSSInputSource[] { source };
    } 
    
    buildCss(stylesheet, stylesheetNode.getProblems());
    
    // The StylesContext is rebuilt on every load and is not cleared by setDocumentId.
    this.stylesheet = new StylesheetBuilder(stylesheet).build();
  }

  /**
   * Returns null after an IOException, once the error is logged and posted to the registry as a
   * message; callers treat null as "no stylesheet".
   */
  private ParsedStylesheet parseStylesheets(CSSInputSource[] sources) {
    ParsedStylesheet stylesheet = null;
    try {
      stylesheet = CSSParser.parse(sources, null, false);
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      messageSink.addMessage(new WebappMessage(2, "Error loading CSS files", e.getMessage(), true));
    }
    return stylesheet;
  }
  
  /**
   * Transform sources URIs to external format.
   */
  public void resolveSourceUris(){
    // Each source with a URI is replaced by a new input source built from that URI, keeping its
    // origin; sources without a URI are kept as they are. The array keeps its length and order.
    CSSInputSource[] resolvedSources = new CSSInputSource[sources.length];
    for(int i = 0; i < resolvedSources.length; i++){
      CSSInputSource currentSource = sources[i];
      String uri = currentSource.getCssInputSource().getURI();
      if(uri != null){
        resolvedSources[i] = new CSSInputSource(FrameworkResources.createInputSource(uri), currentSource.getOrigin());
      }else{
        resolvedSources[i] = sources[i];
      }
    }
    sources = resolvedSources;
  }

  /**
   * @param descriptors CSSDescriptorPO array
   * @param desiredTitles Desired titles to select between descriptors.
   * @param stylesheetNode StyleSheetNode
   * @return List of CSSResource
   */
  private List<CSSResource> collectResources(CSSDescriptorPO[] descriptors, Set<String> desiredTitles, StyleSheetNode stylesheetNode) {
    // Groups are matched by exact title. If the titles are null or none of them matches, only the
    // default group is used. For example, titles {"Print"} with groups "Default" and "Print" keep
    // only "Print", while titles {"X"} fall back to the default group. A MalformedURLException
    // stops the loop, and the resources of the groups already resolved are still returned.
    List<CSSResource> cssFiles = new ArrayList<>();
    try {
      List<CSSGroup> allCssGroups = CssGroupFactory.createGroups(descriptors);
      List<CSSGroup> desiredCssGroups = new ArrayList<>();
      
      if (desiredTitles != null) {
        Set<String> titlesRequired = desiredTitles;
        for (CSSGroup group : allCssGroups) {
           if (titlesRequired.contains(group.getTitle())) {
             desiredCssGroups.add(group);
           }
        }
      }
      
      if (desiredCssGroups.isEmpty()) {
        CSSGroup defaultGroup = CssGroupFactory.getDefaultGroup(allCssGroups);
        desiredCssGroups.add(defaultGroup);
      }
     
      for (CSSGroup desiredGroup : desiredCssGroups) {
        String base = baseUrl.toExternalForm();
        List<CSSResource> resolvedGroupResources = resolveGroupResources(desiredGroup, base, stylesheetNode);
        cssFiles.addAll(resolvedGroupResources);
      }
    } catch (MalformedURLException e) {
      logger.error("CSS could not be associated with the document", e);
    }
    return cssFiles;
  }

  /**
   * A resource that cannot be resolved is dropped. It is recorded as an INVALID_CSS_IN_FRAMEWORK
   * problem only when a node is given.
   */
  private static List<CSSResource> resolveGroupResources(CSSGroup desiredGroup, String base,
      StyleSheetNode stylesheetNode) throws MalformedURLException {
    List<CSSResource> resolvedGroupResources = new ArrayList<>();
    for (CSSResource urlCss : desiredGroup.getUrls()) {
      CSSResource resolvedUrlCss = FrameworkResources.resolveResource(urlCss, base);
      if (resolvedUrlCss != null) {
        // Add the resource to the final list.
        resolvedGroupResources.add(resolvedUrlCss);
      } else if (stylesheetNode != null) {
        stylesheetNode.addProblem(urlCss.getCssURL(), StyleSheetNode.ProblemType.INVALID_CSS_IN_FRAMEWORK);
      }
    }
    return resolvedGroupResources;
  }
  
  /**
   * Runs whenever either cached string is null, which happens after setDocumentId. It parses the
   * current sources first and only then rewrites their URIs. The null passed to buildCss makes any
   * empty message use the document-type wording.
   */
  private void ensureLoaded() {
    if (cssContent == null || fullCss == null) {
      ParsedStylesheet stylesheet = parseStylesheets(sources);
      resolveSourceUris();
      buildCss(stylesheet, null);
    }
  }
  
  /**
   * The renderer writes the CSS rules into renderBuffer and the bracketed content into buffer.
   */
  private void buildCss(ParsedStylesheet stylesheet, final Set<String> selectedStylesheetTitles) {
    String fullContent;
    StringWriter buffer = new StringWriter();
    buffer.append("[");
    if (stylesheet != null) {
      StringWriter renderBuffer = new StringWriter();
      CssPrefixBuilder prefixBuilder = new CssPrefixBuilder(document);
      String prefix = prefixBuilder.buildPrefix(stylesheet);
      renderBuffer
        .append(prefix)
        .append(".").append(this.documentId).append(" { ")
        .append("font-family: ").append(new CssFilterFactory().getHostFont().getName())
        .append(";}");
      
      DocumentTypePO dt = document.getDocumentTypeContext().getDocumentType();
      DocumentTypeInformationImpl docType = new DocumentTypeInformationImpl(dt);
      CssRuleRenderer renderer = new CssRuleRenderer(this.documentId, renderBuffer, buffer, variablesResolver, docType, baseUrl);
      renderer.setContainerQueries(listener);
      renderer.renderStylesheet(stylesheet);
      
      // Drops the last character the renderer wrote into buffer. When the renderer wrote nothing,
      // buffer holds only "[", so nothing is removed and fullCss becomes "[]".
      removeLastChar(buffer);
      
      appendLicenseInfo(renderBuffer);
      
      fullContent = renderBuffer.toString();
    } else {
      // Without a stylesheet, cssContent is a single rule such as ".oxy-doc-0:before {color: red;
      // white-space:pre; content: \"...\"}", and fullCss is "[]".
      fullContent = "." + this.documentId + ":before {color: red; white-space:pre; content: \"" 
          + buildEmptyMessage(selectedStylesheetTitles) + "\"}";
    }
    buffer.append("]");
    this.cssContent = fullContent;

    fullCss = buffer.toString();
  } 
  
  /**
   * The Java text "\\A " is the CSS newline escape, so under white-space:pre each entry shows on
   * its own line. For a set {"A"} the result is "A\A You can check the logs to see more
   * information.\A", because trim drops only the trailing space. Entries follow the set's
   * iteration order.
   */
  private String buildEmptyMessage(final Set<String> selectedStylesheetTitles) {
    StringBuilder buff = new StringBuilder();
    if (selectedStylesheetTitles != null && !selectedStylesheetTitles.isEmpty()) {
      for (String title : selectedStylesheetTitles) {
        buff.append(title).append("\\A ");
      }
      buff.append("You can check the logs to see more information.\\A ");
    } else {
      DocumentTypePO docType = document.getDocumentTypeContext().getDocumentType();
      if (docType == null) {
        buff.append("There is no CSS declared in document.\\A ")
          .append("The document is not associated with a framework.");
      } else {
        buff.append("There is no CSS declared in document or in the associated framework.");
      }
    }
    return buff.toString().trim();
  }
  
  /**
   * Adds a banner above the document only for evaluation, temporary or development licenses.
   * Nothing is added when no license info exists or for any other license type.
   */
  @VisibleForTesting
  public static void appendLicenseInfo(StringWriter renderBuffer) {
    LicenseInfo licenseInfo = LicenseManager.getInstance().getLicenseInfo();
    if (licenseInfo != null) {
      String licenseType = null;
      Translator translator = I18nSupport.getTranslator();
      if (licenseInfo.isEvaluationLicense() || licenseInfo.isTemporaryLicense()) {
        licenseType = translator.getString("Evaluation_only");
      } else if (licenseInfo.isDevelopmentLicense()) {
        licenseType = translator.getString("Development_only");
      }
      if (licenseType != null) {
        // Adds a message with the license type above the document.
        renderBuffer.append("[data-role=\"document\"]:before {" +
            "    content: \"" + licenseType + " - " 
            + MessageFormat.format(translator.getString("X_days_left"), computeDaysLeft(licenseInfo))
            + "\" !important;" +
            "    color: #5B6164 !important;" +
            "    width: 100%; !important;" +
            "    display: block; !important;" +
            "    text-align: center; !important;" +
            "    font: bold 16px roboto, Arial, Helvetica, sans-serif !important" +
            "}");
      }
    }
  }
  
  /**
   * Leaves a buffer of one character or less unchanged.
   */
  private static void removeLastChar(StringWriter writer) {
    StringBuffer buf = writer.getBuffer();
    if (buf.length() > 1){
      buf.deleteCharAt(buf.length() - 1);
    }
  }
  
  /**
   * Returns 0 when the validity period is 0. Otherwise it counts the days from today to the
   * expiration date in the system zone, plus one: expiring today gives 1, tomorrow gives 2, and
   * yesterday gives 0.
   */
  private static int computeDaysLeft(LicenseInfo licenseInfo) {
    int daysLeft = 0;
    if (licenseInfo.getValidityPeriod() != 0) {
      LocalDate endLD = licenseInfo.getExpirationDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
      daysLeft = 1 + (int) ChronoUnit.DAYS.between(LocalDate.now(), endLD);
    }
    
    return daysLeft;
  }
  
  /**
   * @return All processed CSS content build from framework files.
   */
  @Override
  public String getCssContent() {
    // Rebuilds lazily if setDocumentId cleared the cached strings.
    ensureLoaded();
    return cssContent;
  }

  /**
   * @return The full stylesheet content.
   */  
  @Override
  public String getFullCss() {
    ensureLoaded();
    return fullCss;
  }

  /**
   * @return The parsed stylesheet.
   */  
  @Override
  public StylesContext getStylesheet() {
    // Does not trigger loading; it stays null until loadStylesheets has run.
    return stylesheet;
  }

  /**
   * @return CSS input sources of document framework files.
   */  
  @Override
  public CSSInputSource[] getSources() {
    return sources;
  }

  /**
   * Build rule dependencies from the selectors of all the stylesheet rules.
   * 
   * @return dependencies saved into an SelectorDependencies object
   */
  @VisibleForTesting
  public SelectorDependencies buildRuleIndex() {
    // Needs loadStylesheets to have run first, because it reads the rules of the built
    // StylesContext.
    SelectorDependencies dependencies = new SelectorDependencies();
    for (StyleRule rule : stylesheet.getRules()) {
      SelectorCollector.collectSelector(rule.getSelector2(), dependencies);
    }
    return dependencies;
  }

  /**
   * Gets from the given properties the set of titles we want to use for building 
   * this stylesheet. If there are no titles, the returned set is empty.
   * 
   * @param parameters The provided properties.
   * @param docType The document type.
   * @return the set of titles we want to use for building this stylesheet.
   */
  public static Set<String> getStylesheetTitles(ParameterMap parameters, DocumentTypePO docType) {
    // A missing parameter gives null titles and therefore an empty set.
    List<String> titles = (List<String>) parameters.getParameter(STYLESHEET_TITLES);
    String documentTypeId = docType != null ? docType.getId() : null;
    return new HashSet<>(filterTitles(titles, documentTypeId));
  }
  
  @VisibleForTesting
  public static List<String> filterTitles(List<String> titles, String documentTypeId) {
    // Titles starting with "<id>" are kept only for the matching document type, then their prefix
    // is stripped; titles without a leading '<' are always kept. For example, with id "t1",
    // ["<t1>Print", "<t2>Web", "Plain"] becomes ["Print", "Plain"]. Without an id, the titles come
    // back unchanged, prefixes included.
    List<String> resultTitles = Collections.emptyList();
    if (titles != null) {
      if (documentTypeId != null) {
        String includedId = '<' + documentTypeId + '>';
        resultTitles = titles.stream().filter(
            t -> t.startsWith(includedId) || t.charAt(0) != '<')
          .map(StylesheetLoader::stripTitlePrefix)
          .collect(Collectors.toList());
      } else {
        resultTitles = titles;
      }
    }
    return resultTitles;
  }

  /**
   * Remove id if found at the beginning of title.
   */
  private static String stripTitlePrefix(String title) {
    // Removes everything up to the first '>'. "<t1>Print" becomes "Print", while "<t1Print" has no
    // '>' and is returned unchanged.
    String result = title;
    if (title.charAt(0) == '<') {
      int endMarkPos = title.indexOf('>');
      if (endMarkPos >= 0) {
        result = title.substring(endMarkPos + 1);
      }
    }
    return result;
  }

  /**
   * Returns null when there are no descriptors; loadStylesheets treats null and an empty list
   * alike. The node passed in collects the problems found while reading descriptors.
   */
  protected List<CSSResource> loadResources(Set<String> selectedTitles, StyleSheetNode stylesheetNode) {
    CSSDescriptorPO[] descriptors = document.getDocumentTypeContext().getCssDescriptors(stylesheetNode);
    List<CSSResource> resources = null;
    if (descriptors != null && descriptors.length != 0) {
      resources = collectResources(descriptors, selectedTitles, stylesheetNode);
    }
    return resources;
  }

  @Override
  public String getDocumentId() {
    return documentId;
  }

  @Override
  public void setDocumentId(String documentId) {
    // Clearing both strings makes the next getter rebuild the CSS with the new id as its class
    // name. The sources and the parsed StylesContext are kept.
    this.documentId = documentId;
    cssContent = null;
    fullCss = null;
  }
}
