package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import org.w3c.dom.Element;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dita.ResourceClassifier.ResourceKind;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.mapeditor.actions.SelectedNodeProvider;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The dita element util.
 */
public class DitaElementUtil {
  /**
   * Check key syntax.
   */
  public static String checkKeySyntax(String text) {
    return null;
  }

  /**
   * Compute href info.
   */
  public static HrefInfo computeHrefInfo(AuthorElement authorElement, LinkedHashMap<String,KeyInfo> linkedHashMap) {
    return null;
  }

  /**
   * Compute text.
   */
  public static String computeText(AuthorElement authorElement, CssStyleTree cssStyleTree, LayoutContext layoutContext, ElementFilter elementFilter, Object value, KeysManagerBase keysManagerBase) {
    return null;
  }

  /**
   * Compute text content.
   */
  public static Object computeTextContent(AuthorElement authorElement, Object value, Object value2, ElementFilter elementFilter, Object value3, KeysManagerBase keysManagerBase) {
    return null;
  }

  /**
   * Gets the attribute value.
   */
  public static String getAttributeValue(AuthorElement authorElement, String text, boolean flag) {
    return null;
  }

  /**
   * Gets the base url.
   */
  public static URL getBaseUrl(AuthorAccess authorAccess) {
    return null;
  }

  /**
   * Gets the context topic path.
   */
  public static String getContextTopicPath(AuthorNode authorNode) {
    return null;
  }

  /**
   * Gets the current document type.
   */
  public static DocumentTypePO getCurrentDocumentType() {
    return null;
  }

  /**
   * Gets the default document type.
   */
  public static Object getDefaultDocumentType() {
    return null;
  }

  /**
   * Gets the default document type po.
   */
  public static Object getDefaultDocumentTypePO() {
    return null;
  }

  /**
   * Gets the empty tree message.
   */
  public static String getEmptyTreeMessage(AuthorDocumentImpl authorDocumentImpl, boolean flag) {
    return null;
  }

  /**
   * Gets the href info.
   */
  public static HrefInfo getHrefInfo(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the href info.
   */
  public static HrefInfo getHrefInfo(AuthorNode authorNode, LinkedHashMap<String,KeyInfo> linkedHashMap) {
    return null;
  }

  /**
   * Gets the href info without keys.
   */
  public static Object getHrefInfoWithoutKeys(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the inherited attribute.
   */
  public static Object getInheritedAttribute(ElementNode elementNode, String text, boolean flag, boolean flag2) {
    return null;
  }

  /**
   * Gets the keydef target.
   */
  public static int getKeydefTarget(KeyInfo keyInfo) {
    return 0;
  }

  /**
   * Gets the new file url.
   */
  public static URL getNewFileUrl(ResourceDescriptor resourceDescriptor, SelectedNodeProvider selectedNodeProvider, boolean flag) {
    return null;
  }

  /**
   * Gets the resource kind.
   */
  public static ResourceKind getResourceKind(AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the resource type.
   */
  public static DitaUrlUtil.ResourceType getResourceType(KeyInfo keyInfo) {
    return null;
  }

  /**
   * Gets the topic document type.
   */
  public static DocumentTypePO getTopicDocumentType() {
    return null;
  }

  /**
   * Gets the topic path.
   */
  public static String getTopicPath(Element element) {
    return null;
  }

  /**
   * Has class.
   */
  public static boolean hasClass(CIElement cIElement, String text) {
    return false;
  }

  /**
   * Insert references.
   */
  public static int insertReferences(AuthorDocumentControllerImpl authorDocumentControllerImpl, ArrayList<URL> arrayList, Object value, int value2) {
    return 0;
  }

  /**
   * Tells if alternate text type.
   */
  public static boolean isAlternateTextType(String text) {
    return false;
  }

  /**
   * Tells if default content type.
   */
  public static boolean isDefaultContentType(String text) {
    return false;
  }

  /**
   * Tells if dita document type.
   */
  public static boolean isDitaDocumentType(String text) {
    return false;
  }

  /**
   * Tells if dita framework.
   */
  public static boolean isDitaFramework(String text) {
    return false;
  }

  /**
   * Tells if keyword type.
   */
  public static boolean isKeywordType(String text) {
    return false;
  }

  /**
   * Tells if markdown reference.
   */
  public static boolean isMarkdownReference(AuthorElement authorElement) {
    return false;
  }

  /**
   * Tells if peer reference.
   */
  public static boolean isPeerReference(AuthorElement authorElement) {
    return false;
  }

  /**
   * Tells if resource only peer.
   */
  public static boolean isResourceOnlyPeer(ElementNode elementNode) {
    return false;
  }

  /**
   * Tells if topic ref.
   */
  public static boolean isTopicRef(AuthorElement authorElement) {
    return false;
  }

  /**
   * Tells if topicref.
   */
  public static boolean isTopicref(AuthorElement authorElement) {
    return false;
  }

  /**
   * Normalize url.
   */
  public static URL normalizeUrl(URL uRL) {
    return null;
  }

  /**
   * Resolve href info.
   */
  public static HrefInfo resolveHrefInfo(AuthorNode authorNode, LinkedHashMap linkedHashMap) {
    return null;
  }

  /**
   * Split href.
   */
  public static Object splitHref(String text, String text2) {
    return null;
  }
}
