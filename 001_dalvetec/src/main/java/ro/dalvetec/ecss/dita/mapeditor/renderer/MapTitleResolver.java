package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.net.URL;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The map title resolver.
 */
public class MapTitleResolver {
  /**
   * Compute topicref title info.
   */
  public Object computeTopicrefTitleInfo(MapTreeController mapTreeController, ElementNode elementNode, ContextKeyManager contextKeyManager, ElementFilter elementFilter, ConditionsFilter conditionsFilter, String text, boolean flag) {
    return null;
  }

  /**
   * Format with keyscope.
   */
  public Object formatWithKeyscope(String text, Object value) {
    return null;
  }

  /**
   * Gets the map display text.
   */
  public String getMapDisplayText(ElementNode elementNode, String text, ContextKeyManager contextKeyManager, ElementFilter elementFilter, ConditionsFilter conditionsFilter) {
    return null;
  }

  /**
   * Gets the map title.
   */
  public String getMapTitle(ElementNode elementNode, ElementFilter elementFilter, ConditionsFilter conditionsFilter, ContextKeyManager contextKeyManager, String text) {
    return null;
  }

  /**
   * Gets the navref display text.
   */
  public String getNavrefDisplayText(ElementNode elementNode) {
    return null;
  }

  /**
   * Gets the navref title.
   */
  public String getNavrefTitle(ElementNode elementNode, ContextKeyManager contextKeyManager) {
    return null;
  }

  /**
   * Gets the reltable display text.
   */
  public String getReltableDisplayText(ElementNode elementNode) {
    return null;
  }

  /**
   * Gets the target type.
   */
  public Object getTargetType(TargetInfo targetInfo) {
    return null;
  }

  /**
   * Gets the topic group title.
   */
  public String getTopicGroupTitle(ElementNode elementNode, ElementFilter elementFilter, ConditionsFilter conditionsFilter, ContextKeyManager contextKeyManager) {
    return null;
  }

  /**
   * Gets the topic template.
   */
  public Object getTopicTemplate(AuthorElement authorElement, String text, String text2, String text3, String text4) {
    return null;
  }

  /**
   * Gets the topicref display text.
   */
  public String getTopicrefDisplayText(MapTreeController mapTreeController, ElementNode elementNode, String text) {
    return null;
  }

  /**
   * Gets the topicref url.
   */
  public Object getTopicrefURL(AuthorElement authorElement) {
    return null;
  }

  /**
   * Tells if target unresolved.
   */
  public boolean isTargetUnresolved(MapTreeController mapTreeController, AuthorElement authorElement, String text) {
    return false;
  }

  /**
   * Replace reference in document.
   */
  public Object replaceReferenceInDocument(AuthorDocumentImpl authorDocumentImpl, AuthorDocumentControllerImpl authorDocumentControllerImpl, URL uRL, URL uRL2) {
    return null;
  }
}
