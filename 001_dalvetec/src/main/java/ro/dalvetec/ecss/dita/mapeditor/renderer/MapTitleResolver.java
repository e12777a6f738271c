package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.HrefInfo;
import ro.dalvetec.ecss.dita.KeyRefContext;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.TargetTitleInfo;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Computes the titles, labels and icon types of the nodes of the DITA map tree.
 */
public class MapTitleResolver {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(MapTitleResolver.class.getName());

  /** The icon types of bookmap elements, by the class token that marks them. */
  private static final String[][] BOOKMAP_TYPES = {
      {" bookmap/chapter ", "DITA_CHAPTER_REF"}, {" bookmap/appendix ", "DITA_APPENDIX_REF"},
      {" bookmap/part ", "DITA_PART_REF"}, {" bookmap/preface ", "DITA_PREFACE_REF"},
      {" bookmap/notices ", "DITA_NOTICES_REF"}, {" bookmap/frontmatter ", "DITA_FRONTMATTER_REF"},
      {" bookmap/backmatter ", "DITA_BACKMATTER_REF"}, {" bookmap/booklists ", "DITA_BOOKLIST_REF"},
      {" bookmap/toc ", "DITA_TOC_REF"}, {" bookmap/figurelist ", "DITA_FIGURELIST_REF"},
      {" bookmap/tablelist ", "DITA_TABLELIST_REF"}, {" bookmap/indexlist ", "DITA_INDEXLIST_REF"},
      {" bookmap/glossarylist ", "DITA_GLOSSARYLIST_REF"}};

  /**
   * @param element An element.
   * @param name An attribute name.
   * @return The attribute's value, or <code>null</code> when it is not set or empty.
   */
  private static String attribute(AuthorElement element, String name) {
    String value = DitaElementUtil.getAttributeValue(element, name, false);
    return value != null && !value.trim().isEmpty() ? value.trim() : null;
  }

  /**
   * @param parent A parent node.
   * @param localName The local name of the child.
   * @return The first child element with that name, or <code>null</code>.
   */
  private static AuthorElement child(AuthorNode parent, String localName) {
    if (parent instanceof AuthorParentNode) {
      List<AuthorNode> children = ((AuthorParentNode) parent).getContentNodes();
      if (children != null) {
        for (AuthorNode child : children) {
          if (child instanceof AuthorElement && localName.equals(localName(child.getName()))) {
            return (AuthorElement) child;
          }
        }
      }
    }
    return null;
  }

  /**
   * @param name A qualified name.
   * @return Its local part.
   */
  private static String localName(String name) {
    return name != null && name.indexOf(':') >= 0 ? name.substring(name.indexOf(':') + 1) : name;
  }

  /**
   * @param node A node, may be <code>null</code>.
   * @return Its text with the whitespace normalized, or <code>null</code> when it has none.
   */
  private static String text(AuthorNode node) {
    if (node == null) {
      return null;
    }
    try {
      String text = node.getTextContent();
      text = text != null ? text.replaceAll("\\s+", " ").trim() : null;
      return text != null && !text.isEmpty() ? text : null;
    } catch (BadLocationException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }

  /**
   * @param element A topic reference.
   * @return Its navigation title: the "navtitle" in its "topicmeta", else its "navtitle" attribute.
   */
  private static String navtitle(AuthorElement element) {
    String title = text(child(child(element, "topicmeta"), "navtitle"));
    return title != null ? title : attribute(element, "navtitle");
  }

  /**
   * @param title A title.
   * @param keyscope The key scopes the element defines, may be empty.
   * @return The title followed by the key scopes, when there are any.
   */
  protected static String formatWithKeyscope(String title, String keyscope) {
    if (keyscope == null || keyscope.trim().isEmpty()) {
      return title;
    }
    return title + " [" + keyscope.trim() + "]";
  }

  /**
   * @param map The map root.
   * @param elementFilter The tree filter, not used for the title.
   * @param conditionFilter The conditions filter, not used for the title.
   * @param contextKeyManager The keys, not used for the title.
   * @param classAtt The class of the map root.
   * @return The title of the map ("title" child, else "title" attribute), or <code>null</code>.
   */
  protected static String getMapTitle(ElementNode map, ElementFilter elementFilter,
      ConditionsFilter conditionFilter, ContextKeyManager contextKeyManager, String classAtt) {
    String title = text(child(map, "title"));
    if (title == null && classAtt != null && classAtt.contains(" bookmap/bookmap ")) {
      title = text(child(child(map, "booktitle"), "mainbooktitle"));
    }
    return title != null ? title : attribute(map, "title");
  }

  /**
   * @return The text of the map root: its title, else its file name.
   */
  protected static String getMapDisplayText(ElementNode map, String classAtt,
      ContextKeyManager contextKeyManager, ElementFilter elementFilter, ConditionsFilter conditionFilter) {
    String title = getMapTitle(map, elementFilter, conditionFilter, contextKeyManager, classAtt);
    if (title != null) {
      return title;
    }
    URL base = map.getXMLBaseURL();
    return base != null ? URLUtil.extractFileName(base) : "map";
  }

  /**
   * @return The title of a topic group: its navigation title, or <code>null</code>.
   */
  protected static String getTopicGroupTitle(ElementNode group, ElementFilter elementFilter,
      ConditionsFilter conditionFilter, ContextKeyManager contextKeyManager) {
    return navtitle(group);
  }

  /**
   * @return The title of a navigation reference: the map it points to.
   */
  protected static String getNavrefTitle(ElementNode navref, ContextKeyManager contextKeyManager) {
    String mapref = attribute(navref, "mapref");
    if (mapref == null) {
      String keyref = attribute(navref, "keyref");
      return keyref != null ? keyref : "navref";
    }
    return mapref;
  }

  /**
   * @return The text of a navigation reference.
   */
  protected static String getNavrefDisplayText(ElementNode navref) {
    return "navref " + getNavrefTitle(navref, null);
  }

  /**
   * @return The text of a relationship table: its title, else "reltable".
   */
  protected static String getReltableDisplayText(ElementNode reltable) {
    String title = attribute(reltable, "title");
    return title != null ? title : "reltable";
  }

  /**
   * @return The text of a topic reference: the navigation title of a topic head, else what it
   *     references.
   */
  protected static String getTopicrefDisplayText(MapTreeController controller, ElementNode topicref, String classAtt) {
    String navtitle = navtitle(topicref);
    if (classAtt != null && (classAtt.contains(" mapgroup-d/topichead ") || classAtt.contains(" mapgroup-d/topicgroup "))) {
      return navtitle != null ? navtitle : "";
    }
    String href = attribute(topicref, "href");
    String keyref = attribute(topicref, "keyref");
    String reference = href != null ? href : (keyref != null ? "keyref " + keyref : null);
    if (navtitle != null) {
      return reference != null ? navtitle + " (" + reference + ")" : navtitle;
    }
    String keys = attribute(topicref, "keys");
    return reference != null ? reference : (keys != null ? "keys " + keys : "");
  }

  /**
   * Computes the title of a topic reference: its locked navigation title, else the title of its
   * target, else its navigation title, else the file name of its target.
   *
   * @return The title, and whether the target is available.
   */
  protected static TargetTitleInfo computeTopicrefTitleInfo(MapTreeController controller,
      ElementNode topicref, ContextKeyManager contextKeyManager, ElementFilter elementFilter,
      ConditionsFilter conditionFilter, String classAtt, boolean ignoreElementFilter) {
    String navtitle = navtitle(topicref);
    boolean locked = "yes".equals(attribute(topicref, "locktitle"));
    String href = attribute(topicref, "href");
    boolean enabled = true;
    String title = null;
    if (locked && navtitle != null) {
      title = navtitle;
    } else if (controller != null && href != null) {
      TargetInfo target = controller.resolveNode(topicref, href);
      if (target != null) {
        enabled = target.isValid() && target.kind == null;
        title = target.getLabel();
      }
    }
    if (title == null || title.isEmpty()) {
      title = navtitle;
    }
    if (title == null) {
      String keyref = attribute(topicref, "keyref");
      if (href != null) {
        title = URLUtil.extractFileName(href);
      } else if (keyref != null) {
        title = keyref;
      } else {
        String keys = attribute(topicref, "keys");
        title = keys != null ? keys : "";
      }
    }
    return new TargetTitleInfo(formatWithKeyscope(title, attribute(topicref, "keyscope")), enabled);
  }

  /**
   * @param target A resolved target.
   * @return The topic type of the target (its root element's name), or <code>null</code>.
   */
  protected static String getTargetType(TargetInfo target) {
    return target != null ? target.element : null;
  }

  /**
   * Gets the icon type of a topic reference.
   *
   * @param element The topic reference.
   * @param href Its "href", may be <code>null</code>.
   * @param type Its "type" or the type of its target, may be <code>null</code>.
   * @param keyref Its "keyref", may be <code>null</code>.
   * @param targetClass The class its specialization gives to the target, may be <code>null</code>.
   * @return The icon type.
   */
  protected static String getTopicTemplate(AuthorElement element, String href, String type,
      String keyref, String targetClass) {
    String cls = " " + DitaElementUtil.getAttributeValue(element, "class", false) + " ";
    if (cls.contains(" mapgroup-d/keydef ")) {
      return child(child(element, "topicmeta"), "keywords") != null ? "DITA_KEYDEF_WITH_KEYWORD" : "DITA_KEYDEF";
    }
    for (String[] bookmapType : BOOKMAP_TYPES) {
      if (cls.contains(bookmapType[0])) {
        return bookmapType[1];
      }
    }
    if (href == null && keyref == null) {
      return "UNKNOWN_TEMPLATE";
    }
    String topicType = type != null ? type : targetClass;
    if (topicType != null) {
      topicType = topicType.trim();
      int slash = topicType.lastIndexOf('/');
      if (slash >= 0) {
        topicType = topicType.substring(slash + 1);
      }
      switch (topicType.toLowerCase(Locale.ENGLISH)) {
        case "concept":
          return "DITA_CONCEPT_REF";
        case "task":
          return "DITA_TASK_REF";
        case "reference":
          return "DITA_REFERENCE_REF";
        case "glossentry":
          return "DITA_GLOSSENTRY_REF";
        case "glossgroup":
          return "DITA_GLOSSGROUP_REF";
        case "dita":
          return "DITA_COMPOSITE_REF";
        default:
          break;
      }
    }
    return "DITA_TOPIC_REF";
  }

  /**
   * @return <code>true</code> when the controller finds no target for the reference.
   */
  protected static boolean isTargetUnresolved(MapTreeController controller, AuthorElement element, String href) {
    if (controller == null || href == null) {
      return false;
    }
    TargetInfo target = controller.resolveNode(element, href);
    return target != null && (target.kind != null || !target.isValid());
  }

  /**
   * @param topicref A topic reference.
   * @return The URL of its target: from its "href", else from its key.
   */
  protected static URL getTopicrefURL(AuthorElement topicref) {
    HrefInfo info = DitaElementUtil.getHrefInfoWithoutKeys(topicref);
    if (info != null) {
      return info.getReferenceURL();
    }
    String keyref = attribute(topicref, "keyref");
    if (keyref != null) {
      KeyInfo key = KeyInfoResolver.resolveKey(KeyRefContext.getResolver(), keyref, null, null);
      if (key != null) {
        return key.getHrefLocation();
      }
    }
    return null;
  }

  /**
   * Points every reference of a document that targets a location to another location.
   *
   * @param document The document.
   * @param controller Its controller, which makes the edits.
   * @param currentLocation The location referenced now.
   * @param targetLocation The location to reference instead.
   * @return <code>true</code> if a reference was changed.
   */
  protected static boolean replaceReferenceInDocument(AuthorDocumentImpl document,
      AuthorDocumentControllerImpl controller, URL currentLocation, URL targetLocation) {
    AuthorElement root = document.getRootElement();
    return root != null && replaceReferences(root, controller,
        URLUtil.removeAnchor(currentLocation).toString(), targetLocation);
  }

  /**
   * Points the references of an element and its descendants to another location.
   */
  private static boolean replaceReferences(AuthorElement element, AuthorDocumentControllerImpl controller,
      String current, URL targetLocation) {
    boolean changed = false;
    String href = attribute(element, "href");
    URL base = element.getXMLBaseURL();
    if (href != null && base != null) {
      try {
        URL resolved = new URL(base, href);
        if (current.equals(URLUtil.removeAnchor(resolved).toString())) {
          int hash = href.indexOf('#');
          String newHref = URLUtil.makeRelative(base, targetLocation) + (hash >= 0 ? href.substring(hash) : "");
          controller.setAttribute("href", new AttrValue(newHref), element);
          changed = true;
        }
      } catch (MalformedURLException e) {
        logger.debug(e.getMessage(), e);
      }
    }
    for (AuthorNode child : element.getContentNodes()) {
      if (child instanceof AuthorElement) {
        changed |= replaceReferences((AuthorElement) child, controller, current, targetLocation);
      }
    }
    return changed;
  }
}
