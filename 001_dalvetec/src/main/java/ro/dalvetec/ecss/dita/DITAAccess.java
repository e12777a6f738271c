package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;
import ro.dalvetec.ecss.dita.reference.reltable.RelLink;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;

/**
 * The dita access.
 */
public class DITAAccess {
  /**
   * Attach key scope information.
   */
  public static URL attachKeyScopeInformation(URL uRL, Stack stack, String text) {
    return null;
  }

  /**
   * Attach key scope information.
   */
  public static URL attachKeyScopeInformation(URL uRL, String text, Object value, String text2) {
    return null;
  }

  /**
   * Compute format for url paste and dn d.
   */
  public static Object computeFormatForURLPasteAndDnD(UtilAccess utilAccess, URL uRL, Object value) {
    return null;
  }

  /**
   * Compute key scope stack.
   */
  public static Stack computeKeyScopeStack(AuthorElement authorElement, Object value, Map<AuthorNode,Set<String>> map) {
    return null;
  }

  /**
   * Gets the format for link created from gui.
   */
  public static String getFormatForLinkCreatedFromGUI(String text, String text2, boolean flag) {
    return null;
  }

  /**
   * Gets the href information.
   */
  public static HrefInfo getHrefInformation(ContextKeyManager contextKeyManager, AuthorElement authorElement) {
    return null;
  }

  /**
   * Gets the inheritance type.
   */
  public static int getInheritanceType(String text, String text2) {
    return 0;
  }

  /**
   * Gets the keys.
   */
  public static LinkedHashMap getKeys(URL uRL) {
    return null;
  }

  /**
   * Gets the possible elements.
   */
  public static CIElement[] getPossibleElements(AuthorDocumentControllerImpl authorDocumentControllerImpl, int value, Object value2, Object value3) {
    return null;
  }

  /**
   * Gets the related links from reltable.
   */
  public static List<RelLink> getRelatedLinksFromReltable(URL uRL) {
    return null;
  }

  /**
   * Gets the url key scope contexts.
   */
  public static LinkedHashMap<URL, List<Stack<Set<String>>>> getURLKeyScopeContexts(URL uRL) {
    return null;
  }

  /**
   * Rewrite keyref.
   */
  public static String rewriteKeyref(LinkedHashMap<URL,List<Stack<Set<String>>>> linkedHashMap, LinkedHashMap linkedHashMap2, ElementNode elementNode, String text) {
    return null;
  }

  /** The dita access customizer. */
  private static Object ditaAccessCustomizer;

  /**
   * Sets the dita access customizer.
   */
  public static void setDitaAccessCustomizer(Object value) {
    ditaAccessCustomizer = value;
  }

  /**
   * Show insert reference dialog.
   */
  public static Object showInsertReferenceDialog(XmlContentCompletionHandler xmlContentCompletionHandler, AuthorDocumentControllerImpl authorDocumentControllerImpl, int value, Object value2, int value3, boolean flag, Object value4, IKeyInfoFilter iKeyInfoFilter, boolean flag2) {
    return null;
  }

  /**
   * The link callback.
   */
  public interface LinkCallback {
  }
}
