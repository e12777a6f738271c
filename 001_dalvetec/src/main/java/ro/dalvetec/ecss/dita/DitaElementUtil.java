package ro.dalvetec.ecss.dita;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dita.DitaUrlUtil.ResourceKind;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.actions.SelectedNodeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Answers questions about DITA elements: their attributes, the resources they reference, their
 * classes and their text.
 */
public class DitaElementUtil {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(DitaElementUtil.class.getName());

  /** The name of the DITA document type (framework). */
  private static final String DITA_DOCUMENT_TYPE = "DITA";
  /** The name of the DITA map document type (framework). */
  private static final String DITA_MAP_DOCUMENT_TYPE = "DITA Map";
  /** The class of a topic reference. */
  private static final String TOPICREF_CLASS = " map/topicref ";
  /** The class of a topic. */
  private static final String TOPIC_CLASS = " topic/topic ";
  /** Characters that a key name may not hold. */
  private static final String KEY_FORBIDDEN_CHARS = "{}[]/#?";

  /**
   * Checks the syntax of a key name.
   *
   * @param key The key name.
   * @return A description of the problem, or <code>null</code> when the key name is valid.
   */
  public static String checkKeySyntax(String key) {
    if (key == null || key.isEmpty()) {
      return "The key name is empty.";
    }
    for (int i = 0; i < key.length(); i++) {
      char ch = key.charAt(i);
      if (Character.isWhitespace(ch)) {
        return "The key name \"" + key + "\" contains whitespace.";
      }
      if (KEY_FORBIDDEN_CHARS.indexOf(ch) >= 0) {
        return "The key name \"" + key + "\" contains the character '" + ch + "'.";
      }
    }
    return null;
  }

  /**
   * Gets the value of an attribute.
   *
   * @param element The element, may be <code>null</code>.
   * @param name The attribute name.
   * @param onlySpecified <code>true</code> to ignore a value that comes from the schema's default.
   * @return The value, or <code>null</code>.
   */
  public static String getAttributeValue(AuthorElement element, String name, boolean onlySpecified) {
    if (element == null) {
      return null;
    }
    AttrValue value = element.getAttribute(name);
    if (value == null || (onlySpecified && !value.isSpecified())) {
      return null;
    }
    return value.getValue();
  }

  /**
   * Gets the value of an attribute set on an element or inherited from its ancestors (as DITA
   * cascades the attributes of maps).
   *
   * @param element The element.
   * @param name The attribute name.
   * @param onlySpecified <code>true</code> to ignore values that come from the schema's defaults.
   * @param cascade <code>true</code> to look on the ancestors too.
   * @return The value, or <code>null</code>.
   */
  public static String getInheritedAttribute(ElementNode element, String name, boolean onlySpecified,
      boolean cascade) {
    AuthorNode current = element;
    while (current instanceof AuthorElement) {
      String value = getAttributeValue((AuthorElement) current, name, onlySpecified);
      if (value != null && !value.isEmpty()) {
        return value;
      }
      if (!cascade) {
        break;
      }
      current = current.getParent();
    }
    return null;
  }

  /**
   * @param element The element.
   * @param classPart A class token, such as "map/topicref".
   * @return <code>true</code> if the element's class attribute holds the token.
   */
  private static boolean hasClass(AuthorElement element, String classPart) {
    String cls = getAttributeValue(element, "class", false);
    return cls != null && (" " + cls + " ").contains(classPart);
  }

  /**
   * Tells if an element from the schema has a class, given by the default value of its "class"
   * attribute.
   *
   * @param element The schema element.
   * @param classPart The class, such as "topic/ph".
   * @return <code>true</code> if the class attribute holds it.
   */
  public static boolean hasClass(CIElement element, String classPart) {
    if (element == null || classPart == null) {
      return false;
    }
    List<CIAttribute> attributes = element.getAttributes();
    if (attributes != null) {
      for (CIAttribute attribute : attributes) {
        if ("class".equals(attribute.getName()) && attribute.getDefaultValue() != null) {
          return (" " + attribute.getDefaultValue() + " ").contains(" " + classPart.trim() + " ");
        }
      }
    }
    return false;
  }

  /**
   * The topic reference element the schema suggests at an offset of a map: <code>topicref</code>
   * itself where it is allowed, else the first allowed specialization of it (such as
   * <code>chapter</code> in a book map).
   *
   * @param handler The editor's content completion handler (the schema is the controller's).
   * @param controller The map's controller.
   * @param offset The insertion offset.
   * @return The element, <code>null</code> when the schema is not known or allows none there.
   */
  public static CIElement getSuggestedElement(XmlContentCompletionHandler handler,
      AuthorDocumentControllerImpl controller, int offset) {
    CIElement[] allowed = DITAAccess.getPossibleElements(controller, offset, "href", TOPICREF_CLASS);
    if (allowed == null || allowed.length == 0) {
      return null;
    }
    for (CIElement element : allowed) {
      if ("topicref".equals(element.getName())) {
        return element;
      }
    }
    return allowed[0];
  }

  /**
   * @param element An element.
   * @return <code>true</code> if it is a topic reference (its class holds "map/topicref").
   */
  public static boolean isTopicref(AuthorElement element) {
    return hasClass(element, TOPICREF_CLASS);
  }

  /**
   * @param element An element.
   * @return <code>true</code> if it is a topic reference.
   */
  public static boolean isTopicRef(AuthorElement element) {
    return isTopicref(element);
  }

  /**
   * @param element A reference element.
   * @return <code>true</code> if it points to a peer resource (scope "peer").
   */
  public static boolean isPeerReference(AuthorElement element) {
    return "peer".equals(getAttributeValue(element, "scope", false));
  }

  /**
   * @param element A reference element.
   * @return <code>true</code> if it is a peer reference used only to resolve keys (processing role
   *     "resource-only").
   */
  public static boolean isResourceOnlyPeer(ElementNode element) {
    return isPeerReference(element)
        && "resource-only".equals(getInheritedAttribute(element, "processing-role", false, true));
  }

  /**
   * @param element A reference element.
   * @return <code>true</code> if it references a Markdown document.
   */
  public static boolean isMarkdownReference(AuthorElement element) {
    return DitaUrlUtil.getResourceKind(element) == ResourceKind.DITA_COMPATIBLE_RESOURCE;
  }

  /**
   * @param element A reference element.
   * @return The kind of resource it references.
   */
  public static ResourceKind getResourceKind(AuthorElement element) {
    return DitaUrlUtil.getResourceKind(element);
  }

  /**
   * @param node A node.
   * @return The kind of resource it references, or <code>null</code> when it is no element.
   */
  public static ResourceKind getResourceKind(AuthorNode node) {
    return node instanceof AuthorElement ? DitaUrlUtil.getResourceKind((AuthorElement) node) : null;
  }

  /**
   * @param keyInfo A key definition.
   * @return The kind of resource the key is bound to.
   */
  public static DitaUrlUtil.ResourceType getKeydefTarget(KeyInfo keyInfo) {
    return DitaUrlUtil.getResourceType(keyInfo);
  }

  /**
   * @param keyInfo A key definition.
   * @return The kind of resource the key is bound to.
   */
  public static DitaUrlUtil.ResourceType getResourceType(KeyInfo keyInfo) {
    return DitaUrlUtil.getResourceType(keyInfo);
  }

  /**
   * Gets the reference of an element, from its "keyref" resolved on the given keys or else from its
   * "href".
   *
   * @param node The reference node.
   * @param keys The keys, by name, may be <code>null</code>.
   * @return The reference, or <code>null</code> when the node references nothing.
   */
  public static HrefInfo getHrefInfo(AuthorNode node, LinkedHashMap<String, KeyInfo> keys) {
    if (!(node instanceof AuthorElement)) {
      return null;
    }
    AuthorElement element = (AuthorElement) node;
    String keyref = getAttributeValue(element, "keyref", false);
    if (keys != null && keyref != null && !keyref.isEmpty()) {
      String keyName = keyref;
      String elementId = null;
      int slash = keyref.indexOf('/');
      if (slash >= 0) {
        keyName = keyref.substring(0, slash);
        elementId = keyref.substring(slash + 1);
      }
      KeyInfo keyInfo = keys.get(keyName);
      if (keyInfo != null && keyInfo.getHrefLocation() != null) {
        URL target = keyInfo.getHrefLocation();
        Object[] parts;
        try {
          parts = splitHref(target.toString(), elementId != null ? "#" + elementId : "");
          target = (URL) parts[0];
        } catch (MalformedURLException e) {
          logger.debug(e.getMessage(), e);
        }
        DitaUrlUtil.ResourceType type = DitaUrlUtil.getResourceType(keyInfo);
        return new HrefInfo(target, keyInfo.getHrefValue(),
            type == DitaUrlUtil.ResourceType.KEYDEF_TO_DITA_MAP_RESOURCE,
            type != DitaUrlUtil.ResourceType.KEYDEF_TO_NON_DITA_RESOURCE);
      }
    }
    return getHrefInfoWithoutKeys(element);
  }

  /**
   * Gets the reference of an element, from its keys or its "href".
   *
   * @param element The element.
   * @param keys The keys, by name.
   * @return The reference, or <code>null</code>.
   */
  public static HrefInfo computeHrefInfo(AuthorElement element, LinkedHashMap<String, KeyInfo> keys) {
    return getHrefInfo(element, keys);
  }

  /**
   * Gets the reference of an element, from its keys or its "href".
   *
   * @param node The node.
   * @param keys The keys, by name.
   * @return The reference, or <code>null</code>.
   */
  @SuppressWarnings("unchecked")
  public static HrefInfo resolveHrefInfo(AuthorNode node, LinkedHashMap keys) {
    return getHrefInfo(node, keys);
  }

  /**
   * Gets the reference of a node from its "href" only.
   *
   * @param node The node.
   * @return The reference, or <code>null</code>.
   */
  public static HrefInfo getHrefInfo(AuthorNode node) {
    return node instanceof AuthorElement ? getHrefInfoWithoutKeys((AuthorElement) node) : null;
  }

  /**
   * Gets the reference of an element from its "href" only.
   *
   * @param element The element.
   * @return The reference, or <code>null</code>.
   */
  public static HrefInfo getHrefInfo(AuthorElement element) {
    return getHrefInfoWithoutKeys(element);
  }

  /**
   * Gets the reference of an element from its "href", resolved against the element's base URL.
   *
   * @param element The element.
   * @return The reference, or <code>null</code> when the element has no "href".
   */
  public static HrefInfo getHrefInfoWithoutKeys(AuthorElement element) {
    String href = getAttributeValue(element, "href", false);
    if (href == null || href.isEmpty()) {
      return null;
    }
    URL target = null;
    URL base = element.getXMLBaseURL();
    String scope = getAttributeValue(element, "scope", false);
    try {
      if (base != null && !"external".equals(scope)) {
        target = new URL(base, href);
      } else {
        target = new URL(href);
      }
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    ResourceKind kind = DitaUrlUtil.getResourceKind(element);
    return new HrefInfo(target, href, kind == ResourceKind.DITA_MAP_RESOURCE,
        kind == ResourceKind.DITA_RESOURCE || kind == ResourceKind.DITA_MAP_RESOURCE);
  }

  /**
   * Splits a reference into the URL of the resource and the path of IDs in it.
   *
   * @param base The base URL, may be <code>null</code> for an absolute reference.
   * @param href The reference, such as "topic.dita#topicId/elementId".
   * @return The resource URL at index 0 and the ID path (or <code>null</code>) at index 1.
   * @throws MalformedURLException When the URL cannot be built.
   */
  public static Object[] splitHref(String base, String href) throws MalformedURLException {
    String path = href != null ? href : "";
    String idPath = null;
    int hash = path.indexOf('#');
    if (hash >= 0) {
      idPath = path.substring(hash + 1);
      path = path.substring(0, hash);
    }
    URL url;
    if (base != null) {
      URL baseUrl = new URL(base);
      url = path.isEmpty() ? URLUtil.removeAnchor(baseUrl) : new URL(baseUrl, path);
    } else {
      url = new URL(path);
    }
    return new Object[] {url, idPath};
  }

  /**
   * Gets the text of an element, skipping what the filter rejects.
   *
   * @param element The element.
   * @param cssStyleTree The styles, not used for the plain text.
   * @param layoutContext The layout context, not used for the plain text.
   * @param filter The filter of profiled content, may be <code>null</code>.
   * @param unused Not used.
   * @param keysManager The keys, not used for the plain text.
   * @return The text, or <code>null</code> when it cannot be read.
   */
  public static String computeText(AuthorElement element, CssStyleTree cssStyleTree,
      LayoutContext layoutContext, ElementFilter filter, Object unused, KeysManagerBase keysManager) {
    return computeTextContent(element, null, null, filter, null, keysManager);
  }

  /**
   * Gets the text content of an element, with its whitespace normalized.
   *
   * @param element The element.
   * @param styles Not used.
   * @param context Not used.
   * @param filter The filter of profiled content, may be <code>null</code>: an element it
   *     rejects gives no text.
   * @param unused Not used.
   * @param keysManager The keys, not used for the plain text.
   * @return The text, or <code>null</code>.
   */
  public static String computeTextContent(AuthorElement element, Object styles, Object context,
      ElementFilter filter, Object unused, KeysManagerBase keysManager) {
    if (element == null) {
      return null;
    }
    try {
      String text = element.getTextContent();
      return text != null ? text.replaceAll("\\s+", " ").trim() : null;
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param authorAccess The access to the edited document.
   * @return The URL of the edited document, or <code>null</code>.
   */
  public static URL getBaseUrl(AuthorAccess authorAccess) {
    if (authorAccess == null || authorAccess.getEditorAccess() == null) {
      return null;
    }
    Object location = authorAccess.getEditorAccess().getEditorLocation();
    return location instanceof URL ? (URL) location : null;
  }

  /**
   * Gets the path of IDs of the topics that hold an element, outermost first, such as "t1/t2".
   *
   * @param element A DOM element.
   * @return The path, empty when the element is in no topic with an ID.
   */
  public static String getTopicPath(Element element) {
    List<String> ids = new ArrayList<>();
    Node current = element;
    while (current instanceof Element) {
      Element e = (Element) current;
      String cls = e.getAttribute("class");
      if (cls != null && (" " + cls + " ").contains(TOPIC_CLASS) && !e.getAttribute("id").isEmpty()) {
        ids.add(0, e.getAttribute("id"));
      }
      current = current.getParentNode();
    }
    return String.join("/", ids);
  }

  /**
   * Gets the path of IDs of the topics that hold a node, outermost first.
   *
   * @param node A node, may be <code>null</code>.
   * @return The path, empty when the node is in no topic with an ID.
   */
  public static String getContextTopicPath(AuthorNode node) {
    List<String> ids = new ArrayList<>();
    AuthorNode current = node;
    while (current != null) {
      if (current instanceof AuthorElement && hasClass((AuthorElement) current, TOPIC_CLASS)) {
        String id = getAttributeValue((AuthorElement) current, "id", false);
        if (id != null && !id.isEmpty()) {
          ids.add(0, id);
        }
      }
      current = current.getParent();
    }
    return String.join("/", ids);
  }

  /**
   * @param name The name of a document type.
   * @return The document type of that name, or <code>null</code>.
   */
  private static DocumentTypePO findDocumentType(String name) {
    DocumentTypePO[] types = DocumentTypeRepository.getInstance().getDocumentTypeDescriptors();
    if (types != null) {
      for (DocumentTypePO type : types) {
        if (type != null && name.equals(type.getName())) {
          return type;
        }
      }
    }
    return null;
  }

  /**
   * @return The DITA document type, or <code>null</code> when it is not installed.
   */
  public static DocumentTypePO getDefaultDocumentType() {
    return findDocumentType(DITA_DOCUMENT_TYPE);
  }

  /**
   * @return The DITA document type, or <code>null</code> when it is not installed.
   */
  public static DocumentTypePO getDefaultDocumentTypePO() {
    return getDefaultDocumentType();
  }

  /**
   * @return The document type of DITA topics, or <code>null</code> when it is not installed.
   */
  public static DocumentTypePO getTopicDocumentType() {
    return getDefaultDocumentType();
  }

  /**
   * @return The document type used for DITA content: the DITA one, else the DITA map one.
   */
  public static DocumentTypePO getCurrentDocumentType() {
    DocumentTypePO type = getDefaultDocumentType();
    return type != null ? type : findDocumentType(DITA_MAP_DOCUMENT_TYPE);
  }

  /**
   * @param documentTypeName The name of a document type.
   * @return <code>true</code> for the DITA and DITA map document types and their extensions.
   */
  public static boolean isDitaDocumentType(String documentTypeName) {
    return documentTypeName != null && documentTypeName.toUpperCase(Locale.ENGLISH).startsWith(DITA_DOCUMENT_TYPE);
  }

  /**
   * @param frameworkName The name of a framework.
   * @return <code>true</code> for a DITA framework.
   */
  public static boolean isDitaFramework(String frameworkName) {
    return isDitaDocumentType(frameworkName);
  }

  /**
   * @param referenceType A DITA reference type: the name of the referring element's type, or its
   *     class value (such as " topic/keyword ").
   * @return The type's name, the last part of a class value (such as "keyword").
   */
  private static String referenceTypeName(String referenceType) {
    String name = referenceType != null ? referenceType.trim() : "";
    name = name.substring(name.lastIndexOf(' ') + 1);
    return name.substring(name.lastIndexOf('/') + 1);
  }

  /**
   * @param referenceType A DITA reference type (a type name or a class value).
   * @return <code>true</code> for the default content type (the whole content is used).
   */
  public static boolean isDefaultContentType(String referenceType) {
    String name = referenceTypeName(referenceType);
    return name.isEmpty() || "default".equals(name);
  }

  /**
   * @param referenceType A DITA reference type (a type name or a class value).
   * @return <code>true</code> for a type that shows alternate text (images and objects).
   */
  public static boolean isAlternateTextType(String referenceType) {
    String name = referenceTypeName(referenceType);
    return "image".equals(name) || "object".equals(name) || "alt".equals(name);
  }

  /**
   * @param referenceType A DITA reference type (a type name or a class value).
   * @return <code>true</code> for a type that shows a keyword (keyword, term, ph, variables).
   */
  public static boolean isKeywordType(String referenceType) {
    String name = referenceTypeName(referenceType);
    return "keyword".equals(name) || "term".equals(name) || "ph".equals(name)
        || "abbreviated-form".equals(name) || "variable".equals(name);
  }

  /**
   * Gets the message shown instead of an empty map tree.
   *
   * @param root The map document.
   * @param editable <code>true</code> when the map can be edited.
   * @return The message.
   */
  public static String getEmptyTreeMessage(AuthorDocumentImpl root, boolean editable) {
    String name = root != null && root.getSystemID() != null
        ? URLUtil.extractFileName(root.getSystemID()) : "";
    String message = "The map " + name + " has no topic references.";
    if (editable) {
      message += " Use the contextual menu to insert references.";
    }
    return message;
  }

  /**
   * Gets the URL of a new resource: beside the selected reference's target (when asked and a node
   * is selected), else in the folder of the descriptor's URL.
   *
   * @param descriptor The descriptor of the new resource.
   * @param nodeProvider Gives the selected node, may be <code>null</code>.
   * @param besideSelection <code>true</code> to create it in the folder of the selected node.
   * @return The URL of the new file, or <code>null</code> when no folder is known.
   */
  public static URL getNewFileUrl(ResourceDescriptor descriptor, SelectedNodeProvider nodeProvider,
      boolean besideSelection) {
    URL folder = null;
    if (besideSelection && nodeProvider != null && nodeProvider.getNode() != null) {
      folder = nodeProvider.getNode().getXMLBaseURL();
    }
    if (folder == null) {
      folder = descriptor.getUrl();
    }
    if (folder == null) {
      return null;
    }
    String name = descriptor.getDisplayName();
    if (name == null || name.isEmpty()) {
      return folder;
    }
    String extension = descriptor.getExtension();
    if (extension != null && !extension.isEmpty() && !name.endsWith(extension)) {
      name += extension.startsWith(".") ? extension : "." + extension;
    }
    try {
      return new URL(folder, URLUtil.correct(name, false));
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param url A URL.
   * @return Its canonical form, without the anchor.
   */
  public static URL normalizeUrl(URL url) {
    return url != null ? URLUtil.getCanonicalURL(URLUtil.removeAnchor(url)) : null;
  }

  /**
   * Inserts a topic reference for each URL at an offset of a map.
   *
   * @param controller The map's document controller.
   * @param urls The referenced resources.
   * @param unused Not used.
   * @param offset The insertion offset.
   * @return The number of references inserted.
   */
  public static int insertReferences(AuthorDocumentControllerImpl controller, ArrayList<URL> urls,
      Object unused, int offset) {
    URL base = null;
    try {
      String systemId = controller.getAuthorDocumentNode().getSystemID();
      base = systemId != null ? new URL(systemId) : null;
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
    }
    StringBuilder fragment = new StringBuilder();
    for (URL url : urls) {
      String href = base != null ? URLUtil.makeRelative(base, url) : url.toString();
      ResourceKind kind = DitaUrlUtil.getResourceKind(null, href);
      fragment.append("<topicref href=\"").append(xmlEscape(href)).append('"');
      if (kind == ResourceKind.DITA_MAP_RESOURCE) {
        fragment.append(" format=\"ditamap\"");
      } else if (kind == ResourceKind.NON_DITA_RESOURCE) {
        String extension = URLUtil.getExtension(url.getPath());
        fragment.append(" format=\"").append(xmlEscape(extension != null ? extension : "")).append('"');
      }
      fragment.append("/>");
    }
    if (fragment.length() > 0) {
      try {
        controller.insertXMLFragment(fragment.toString(), offset);
      } catch (Exception e) {
        logger.warn(e.getMessage(), e);
        return 0;
      }
    }
    return urls.size();
  }

  /**
   * @param value A text.
   * @return The text escaped for an XML attribute.
   */
  private static String xmlEscape(String value) {
    return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
