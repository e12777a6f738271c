/*
 * Parses DITA-OT project files with SAX and builds a ProjectDocument from them. Start-element
 * events in the project namespace put contexts and deliverables on two deques, attach input URLs
 * and ditaval hrefs to a context, and register a ProjectReference for each input, include, ditaval
 * and param reference. End-element events move finished contexts into the contexts list. Each
 * reference is resolved against the document URL and the catalog, stripped of its fragment and
 * given a source location. A grammar cache is taken from ParserPool when the reader is created and
 * given back when parse ends, and createModuleNode returns a node only if acceptsNamespace matched
 * the project namespace.
 */
package ro.dalvetec.exml.modules.dita.project;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.impl.locator.AttributeLocator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.modules.graph.Connection2;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ModuleParser;
import ro.dalvetec.exml.modules.graph.ModuleSource;
import ro.dalvetec.exml.modules.graph.ModuleType;
import ro.dalvetec.exml.validate.scanners.ParserPool;
import ro.dalvetec.xml.catalogresolver.CatalogResolverFactory;
import ro.dalvetec.xml.parser.ParserCache;
import ro.dalvetec.xml.parser.ParserCreator;

public class ProjectParser extends ModuleParser {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(ProjectParser.class.getName());

  /**
   * Base URL
   */
  private URL baseUrl = null;

  /**
   * Context list
   */
  List<MasterFileTopic> contexts = new ArrayList<MasterFileTopic>();

  /**
   * Stack of contexts
   */
  Deque<MasterFileTopic> contextStack = new ArrayDeque<MasterFileTopic>();  
  
  /**
   * Stack of deliverables
   */
  Deque<IdNamePair> deliverableStack = new ArrayDeque<IdNamePair>();

  /**
   * Grammar cache owned by this parser from createXMLReader until the finally block in parse hands
   * it back to ParserPool; null when no cache is held.
   */
  private ParserCache grammarPool = null; 
  
  /**
   * Tells if we have project file 
   */
  boolean projectFound = false;
  
  /**
   * Attribute names, by connection type.
   */
  private static final Map<Integer, String> ATTRIBUTE_NAMES = new HashMap<Integer, String>();

  static {
    // Maps each connection type used in handleStartElement to the attribute that carries its
    // reference, so findAttributeLocator can report the exact value position; only param with a
    // path attribute uses "path".
    ProjectParser.ATTRIBUTE_NAMES.put(Integer.valueOf(19),"href");
    ProjectParser.ATTRIBUTE_NAMES.put(Integer.valueOf(17), "href");
    ProjectParser.ATTRIBUTE_NAMES.put(Integer.valueOf(18), "href");
    ProjectParser.ATTRIBUTE_NAMES.put(Integer.valueOf(15), "href");
    ProjectParser.ATTRIBUTE_NAMES.put(Integer.valueOf(16), "path");
  }

  @Override
  protected boolean acceptsNamespace(String rootNamespace) {
    // projectFound is OR-ed, so once any root matches it stays true for the rest of this parser's
    // life.
    boolean match = "https://www.dita-ot.org/project".equals(rootNamespace);
    projectFound |= match;
    return match;
  }

  @Override
  protected XMLReader createXMLReader() throws SAXNotRecognizedException, SAXNotSupportedException {
    // The cache acquired here must be released exactly once, which parse guarantees.
    grammarPool = ParserPool.getInstance().acquireCache();
    return ParserCreator.createGrammarCachedXMLReader(grammarPool, false);
  }

  @Override
  protected void configureXMLReader(XMLReader xmlReader) throws SAXNotRecognizedException, SAXNotSupportedException {
    super.configureXMLReader(xmlReader);
    // These Xerces features make the reader load external DTDs and parameter entities even without
    // DTD validation, and turn on schema processing.
    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", true);
    xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-dtd-grammar", true);
    xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", true);
    
    // Enable schema processing
    xmlReader.setFeature("http://apache.org/xml/features/validation/schema", true);
 }
  

  /**
   * Make sure the grammar cache is returned to the pool.
   * 
   * @param src    The module source.
   * 
   * @throws IOException I/O errors.
   * @throws SAXException Parsing errors.
   */
  @Override
  protected void parse(ModuleSource src) throws IOException, SAXException {
    // The release sits in finally so the cache returns to the pool even when parsing throws;
    // resetting the field to null keeps a second release from happening.
    try {
      super.parse(src);
    } finally {
      if (grammarPool != null) {
        ParserPool.getInstance().releaseCache(grammarPool);
        grammarPool = null;
      }
    }
  }

  @Override
public void handleStartElement(String namespaceURI, 
     String localName, 
     String qName,
     Attributes atts) throws SAXException {
    // Defaults stay unchanged for elements outside the project namespace or without a recognized
    // reference, leaving type null so registerReference does nothing.
    int cnnType = -1;
    ModuleType optionalType = ModuleType.DITA_REFERENCED_RESOURCE_MODULE;
    String type = null;
    String href = atts.getValue("href");
    String path = atts.getValue("path");
    if("https://www.dita-ot.org/project".equals(namespaceURI)) {
      // A context carrying idref creates no new context object; it also registers nothing, since
      // no branch below handles a context element.
      if(DitaProjectTags.CONTEXT.equals(localName) && atts.getValue(DitaProjectTags.IDREF) == null) {
        MasterFileTopic context;
        // Outside any deliverable the context is a plain MasterFileTopic; inside one it becomes a
        // LocalProjectContext carrying the id and name from the head of deliverableStack.
        if (deliverableStack.isEmpty()) {
          context = new MasterFileTopic(getBaseUrl(), atts.getValue("id"), atts.getValue(DitaProjectTags.NAME));
        } else {
          context = new LocalProjectContext(getBaseUrl(), atts.getValue("id"), atts.getValue(DitaProjectTags.NAME), deliverableStack.peek());
        }
        // Stays on contextStack until its end tag, so nested input and ditaval elements can be
        // attached to it.
        contextStack.add(context);
      } else if (DitaProjectTags.DELIVERABLE.equals(localName)) {
        deliverableStack.add(new IdNamePair(atts.getValue("id"), atts.getValue(DitaProjectTags.NAME)));
      } else if(href != null) {
        // When both href and path are present, href wins, because the path branch is only reached
        // when href is null.
        if(DitaProjectTags.INPUT.equals(localName)) {
          cnnType = 18;
          type = href;
          optionalType = ModuleType.DITA_MODULE;
          if (!contextStack.isEmpty()) {
            // toUrl may return null for an unresolvable href, which then becomes the context's
            // input URL.
            contextStack.peek().setInputUrl(toUrl(type));
          }
        } else if(DitaProjectTags.INCLUDE.equals(localName)) {
          cnnType = 17;
          type = href;
          // Targets another project module, so included projects are followed as project nodes.
          optionalType = ModuleType.DITA_OT_PROJECT_MODULE;
        } else if(DitaProjectTags.DITAVAL.equals(localName)) {
          cnnType = 19;
          type = href;
          if (!contextStack.isEmpty()) {
            // The ditaval is stored as the raw href, not resolved, while the connection keeps the
            // default referenced-resource target type.
            contextStack.peek().addDitaval(type);
          }
        } else if(DitaProjectTags.PARAM.equals(localName)) {
          cnnType = 15;
          type = href;
        }
      } else if (path != null && DitaProjectTags.PARAM.equals(localName)) {
        cnnType = 16;
        type = path;
      } 
    }
    // Called for every start element; the call is a no-op whenever type stayed null.
    registerReference(cnnType, optionalType, type);
  }

  /**
 * Register a connection to the referenced resource.
 * 
 * @param cnnType The connection type.
 * @param optionalType The type of the referenced module.
 * @param type The reference, may be <code>null</code>.
 */
private void registerReference(int cnnType, ModuleType optionalType, String type) {
  if (type != null) {
    URL url = toUrl(type);
    if(url != null){
      int offsetOfInclude = 0;
      String systemId = url.toExternalForm();
      boolean hasBeenResolved = false;
      // A catalog mapping replaces the URL and flags the location as resolved. Example: href
      // "topics/a.dita#t1" in file:/p/proj.xml gives file:/p/topics/a.dita#t1, and the fragment
      // cut below leaves file:/p/topics/a.dita.
      String resolvedSystemId = CatalogResolverFactory.getResourceURIResolver().resolveURI(systemId, null);
      if(resolvedSystemId != null){
        systemId = resolvedSystemId;
        hasBeenResolved = true;
      }
      int offset = systemId.indexOf('#');
      if(offset != -1){
        systemId = systemId.substring(0, offset);
      }
      int beginLine = -1;
      int beginColumm = -1;
      int endLine = -1;
      int endColumn = -1;
      boolean findAttributeLocator = true;
      // Value start and end come from the attribute locator when one exists for this connection
      // type; otherwise only the current document position is known, and the end stays -1.
      if(elementLocator != null){
        AttributeLocator attLocation = findAttributeLocator(cnnType);
        if(attLocation != null){
          findAttributeLocator = false;
          beginLine = attLocation.getValueStartLine();
          beginColumm = attLocation.getValueStartColumn();
          endLine = attLocation.getValueEndLine();
          endColumn = attLocation.getValueEndColumn();
        }
      }
      if(findAttributeLocator){
        beginColumm = documentLocator.getColumnNumber();
        beginLine = documentLocator.getLineNumber();
        endLine = -1;
        endColumn = -1;
      }
      Connection2 cnf = new ProjectReference(systemId, cnnType, optionalType);
      // Equal connections are merged: when one is already present, the existing instance is
      // fetched through a list copy so the new location is added to it rather than creating a
      // duplicate.
      if(!connections.contains(cnf)){
        connections.add(cnf);
      } else { //Use the one that is on the list
        List<Connection2> conList = new ArrayList<Connection2>(connections);
        int idx = conList.indexOf(cnf);
        cnf = conList.get(idx);
      }
      cnf.addLocation(beginLine, beginColumm, endLine, endColumn, null, hasBeenResolved);
    }
  }
}

  @Override
  protected void handleEndElement(String uri, String localName, String qName) {
    // Closing a context moves it from contextStack into contexts, so contexts are listed in the
    // order their end tags appear.
    if ("context".equals(localName)) {
      if (!contextStack.isEmpty()) {
        MasterFileTopic context = contextStack.pop();
        contexts.add(context);
      }
    } 
    // Popping the deliverable means later contexts outside it are built as plain MasterFileTopic
    // again.
    if (DitaProjectTags.DELIVERABLE.equals(localName)){
      if (!deliverableStack.isEmpty()) {
        deliverableStack.pop();
      }
    }
  }

  /**
   * Convert the system identifier to an {@link URL} relative to the base URL.
   * 
   * @param systemId The system identifier.
   * 
   * @return The converted URL or <code>null</code>.
   */
  private URL toUrl(final String systemId) {
    // Convert the system identifier to an URL.
    URL url = null;
    try {
      String correctedPath = systemId;
      if (correctedPath != null) {
        // The href is first normalized by URLUtil.correct, then resolved relative to the module's
        // base URL.
        correctedPath = URLUtil.correct(systemId, false);
      }
      url = new URL(getBaseUrl(), correctedPath);
    } catch (MalformedURLException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(e.getMessage(), e);
      }
    }
    return url;
  }
  
  /**
   * Obtain the base URL.
   * 
   * @return The base URL of the parsed module source.
   */
  private URL getBaseUrl() {
    // Computed once from the module source and cached; if the system id is not a valid URL the
    // field stays null and the next call tries again.
    if (baseUrl == null) {
      try {
        baseUrl = new URL(moduleSource.getSystemId());
      } catch (MalformedURLException e) {
        // Ignored, the base URL remains null
      }
    }
    return baseUrl;
  }

  /**
   * Find the attribute locator for a connection type.
   * 
   * @param connectionType The type of connection represented by the attribute.
   * 
   * @return The attribute locator corresponding to a connection of given type.
   */
  private AttributeLocator findAttributeLocator(final int connectionType) {
    AttributeLocator locator = null;
    String attrName = ProjectParser.ATTRIBUTE_NAMES.get(Integer.valueOf(connectionType));
    // Connection types absent from ATTRIBUTE_NAMES return null, which makes registerReference fall
    // back to the document locator.
    if(attrName != null){
      locator = elementLocator.getAttributeWithName(attrName);
    }
    return locator;
  }
  
  /**
   * Create the module node for this parser.
   * 
   * @return  The module node, <code>null</code> if no node was initialized
   *          in the SAX parse process.
   */
  @Override
  protected ModuleNode createModuleNode() {
    ProjectDocument projectDocument = null;
    // Without a matched project namespace no node is produced; otherwise the collected contexts
    // and connections are copied into arrays and stamped with the timestamp ApplicationContext
    // holds for this system id.
    if (projectFound) {
      projectDocument = new ProjectDocument(
          contexts.toArray(new MasterFileTopic[contexts.size()]),
          connections.toArray(new Connection2[connections.size()]), moduleSource.getSystemId(), ApplicationContext.getInstance().getTimeStamp(moduleSource.getSystemId()));
    }
    return projectDocument;
  }
}
