package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.dita.reference.keyref.KeyInfoResolver;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScope;
import ro.dalvetec.ecss.dita.reference.keyref.scope.KeyScopeContextAware;
import ro.dalvetec.exml.editor.pagetext.ElementNameResolver;
import ro.dalvetec.exml.workspace.api.PluginWorkspace;
import ro.dalvetec.exml.workspace.api.PluginWorkspaceProvider;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.WSXMLTextEditorPage;
import ro.dalvetec.exml.workspace.api.editor.page.text.xml.XPathException;
import ro.dalvetec.exml.workspace.api.util.UtilAccess;

/**
 * DITA text access methods. This is intended to simplify the work with <code>WSTextXMLPage</code> when trying to manipulate 
 * DITA content.
 *
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PRIVATE)
public final class DITATextAccess {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DITATextAccess.class.getName());

  /**
   * Private constructor to prevent instantiation this utility class.
   */
  private DITATextAccess() {
    // Throwing, rather than only hiding the constructor, also stops instantiation through
    // reflection.
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Returns info available for the given key name.
   * <p>
   * Will compute key info for the given key name in the key space context of the given page, according to the its parent editor location.
   * </p>
   * <p><b>Notice:</b> A relative key whose original qualified name matches is preferred over a key matched by its key name.</p>
   * 
   * @param page The XML text page to look possible key references in its key space. Cannot be <code>null</code>.
   * @param keyName The key name.
   * 
   * @return The key info or <code>null</code>.
   */
  public static KeyInfo getKeyInfo(
      WSXMLTextEditorPage page, 
      String keyName) {
    // Stays null when the parent editor is not KeyScopeContextAware, so keys are then collected
    // without a key scope.
    KeyScope scope = null;
    if (page.getParentEditor() instanceof KeyScopeContextAware) {
      scope = ((KeyScopeContextAware) page.getParentEditor()).getKeyScopeContextProvider();
    }
    // Keys are collected relative to the parent editor's location, not the page's own document.
    List<KeyInfo> keysInfo = KeyInfoResolver.collectKeyInfos(
        KeyRefContext.getResolver(),
        null,
        page.getParentEditor().getEditorLocation(),
        scope);
    // Two passes, in this order: a relative key whose original qualified name equals keyName wins,
    // and only when none exists is the first key with a plain name match taken. Returns null when
    // neither matches. keyName must not be null once any key is collected.
    KeyInfo keyInfo = keysInfo.stream()
    .filter(ki -> ki.isRelative())
    .filter(ki -> keyName.equals(ki.getOriginalQualifiedKeyName()))
    .findFirst()
    .orElseGet(() -> keysInfo.stream()
        .filter(ki -> keyName.equals(ki.getKeyName()))
        .findFirst()
        .orElse(null));
    return keyInfo;
  }

  /**
   * Computes the preferred keyref element name based on the key definitions coverage and possible element at the current caret position.
   * 
   * @param wsXMLTextEditorPage The edit page.
   * @param keyInfo The key info.
   * @param preferStrictImage <code>true</code> to always prefer a strict image element.
   * 
   * @return An element name that can serve for insertion with <code>keyref</code> attribute or <code>null</code>.
   */
  @Deprecated
  public static String getPreferredKeyRefElementName(
      WSXMLTextEditorPage wsXMLTextEditorPage, 
      KeyInfo keyInfo,
      boolean preferStrictImage) {
    // A key with no href forces preferPhrase, so a link element is only tried for keys that have a
    // target. keyInfo must not be null.
    return getPreferredKeyRefElementName(wsXMLTextEditorPage, preferStrictImage, keyInfo.getHrefValue() == null);
  }

  /**
   * Computes the preferred keyref element name based on the key definitions coverage and possible element at the current caret position.
   * 
   * @param wsXMLTextEditorPage The edit page.
   * @param keyInfo The key info.
   * 
   * @return An element name that can serve for insertion with <code>keyref</code> attribute or <code>null</code>.
   */
  public static String getPreferredKeyRefElementName(
      WSXMLTextEditorPage wsXMLTextEditorPage, 
      KeyInfo keyInfo) {
    // Same as the deprecated overload with preferStrictImage false.
    return getPreferredKeyRefElementName(wsXMLTextEditorPage, false, keyInfo.getHrefValue() == null);
  }

  /**
   * Computes the preferred keyref element name based on the key definitions coverage and possible element at the current caret position.
   * 
   * @param wsXMLTextEditorPage The edit page.
   * @param preferStrictImage <code>true</code> to always prefer a strict image element.
   * @param preferPhrase <code>true</code> to always prefer a strict element or a phrase element.
   * 
   * @return An element name that can serve for insertion with <code>keyref</code> attribute or <code>null</code>.
   */
  public static String getPreferredKeyRefElementName(
      WSXMLTextEditorPage wsXMLTextEditorPage, 
      boolean preferStrictImage,
      boolean preferPhrase) {
    // Stays null when the page has no schema manager.
    String fqName = null;
    if (wsXMLTextEditorPage.getXMLSchemaManager() != null) {
      // A link element is only looked up when neither flag is set. If none fits at the caret,
      // preferPhrase is switched on so that the next block still tries a keyref element. The two
      // blocks must stay in this order.
      if (!(preferPhrase || preferStrictImage)) {
        fqName = ElementNameResolver.getLinkElementName(
            wsXMLTextEditorPage.getXMLSchemaManager(), 
            wsXMLTextEditorPage.getCaretOffset());
        if (fqName == null) {
          preferPhrase = true;
        }
      }
      if (preferPhrase || preferStrictImage) {
        // preferPhrase is not passed on; only preferStrictImage steers this lookup.
        fqName = ElementNameResolver.getKeyrefElementName(
            wsXMLTextEditorPage.getXMLSchemaManager(), 
            wsXMLTextEditorPage.getCaretOffset(), 
            preferStrictImage);
      }
    }

    return fqName;
  }

  /**
   * Collect all possible elements.
   * 
   * @param expectedAttributeName the expected attribute name
   * @param fallbackName the fallback name
   * @param currentSchemaManager the current schema manager
   * @param caretOffset the caret offset
   * @param fqNames the fqNames
   * @return the possible children
   */
  public static String[] collectPossibleElements(String expectedAttributeName, String fallbackName, WSTextXMLSchemaManager currentSchemaManager, int caretOffset, String... fqNames) {
    // The result is never empty: when no element fits, it is a one-entry array holding
    // fallbackName, which may itself be null.
    CIElement[] possibleElements = ElementNameResolver.getPossibleElements(expectedAttributeName, currentSchemaManager, caretOffset, fqNames);
    List<String> qNames = new ArrayList<String>();
    if (possibleElements != null) {
      for (int i = 0; i < possibleElements.length; i++) {
        qNames.add(possibleElements[i].getQName());
      }
    }
    String[] result;
    if (!qNames.isEmpty()) {
      result = qNames.toArray(new String[qNames.size()]);
    } else {
      result = new String[] {fallbackName};
    }
    return result;
  }

  /**
   * Get the prefixed element with the fqName. 
   * 
   * @param currentSchemaManager the current schema manager
   * @param unPrefixedFQName the fqName
   * @param fallbackQName the fallback qName
   * @return the prefixed element
   */
  public static String getPossibleElementQName(
      WSTextXMLSchemaManager currentSchemaManager,
      String unPrefixedFQName, 
      String fallbackQName) {
    String elNameRef = fallbackQName;

    List<String> elNames = new ArrayList<String>();
    // currentSchemaManager must not be null.
    List<CIElement> globalElements = currentSchemaManager.getGlobalElements();
    if (globalElements != null) {
      for (int i = 0; i < globalElements.size(); i++) {
        CIElement element = globalElements.get(i);
        if (DitaElementUtil.hasClass(element, unPrefixedFQName)) {
          elNames.add(element.getQName());
        }
      }

      // The fallback is kept when nothing matches or when it is itself among the matches.
      // Otherwise the first match in global element order is used.
      if (!elNames.isEmpty() && !elNames.contains(elNameRef)) {
        elNameRef = elNames.get(0);
      }
    }

    return elNameRef;
  }

  /**
   * Get the current caret node's URL (base-URI())
   * @param wsxmlTextEditorPage a wsxmlTextEditorPage
   * @return the current node's base URL, or null
   */
  public static URL getCurrentNodeBaseURL(WSXMLTextEditorPage wsxmlTextEditorPage) {
    URL baseURL = null;
    try {
      // Only a single String result is turned into a URL. Any other result, or an XPathException
      // (only logged), gives null.
      Object[] ret = wsxmlTextEditorPage.evaluateXPath("base-uri()");
      if (ret != null && ret.length == 1 && ret[0] instanceof String) {
        baseURL = URLUtil.convertToURL((String)ret[0]);
      }
    } catch (XPathException e1) {
      logger.warn(e1.getMessage(), e1);
    }

    return baseURL;
  }

  /**
   * Compute the key reference target element name
   * 
   * @param wsTextAreaPage the current page
   * @param keyInfo the key info
   * @param preferStrictImage to prefer image
   * @param preferPhrase to prefer inline
   * @param preferenceTopic to prefer topic
   * @return the element name
   */
  public static String computeKeyReferenceElementName(
      WSXMLTextEditorPage wsTextAreaPage,
      KeyInfo keyInfo,
      boolean preferStrictImage,
      boolean preferPhrase,
      boolean preferenceTopic) {
    String theFqName = null;
    if (wsTextAreaPage != null) {

      WSTextXMLSchemaManager currentSchemaManager = wsTextAreaPage
          .getXMLSchemaManager();
      int caretOffset = wsTextAreaPage.getCaretOffset();
      // keyInfo must not be null. A key with an href and no image or phrase preference is treated
      // as a link.
      if(keyInfo.getHrefValue() != null && 
          !(preferStrictImage || preferPhrase)) {
        // Try topic elements if a linking was required.
        theFqName = ElementNameResolver.getLinkElementName(
            currentSchemaManager, caretOffset);
        if (theFqName == null) {
          // No element found at the caret, fall back to a link or an xref.
          if (preferenceTopic) {
            // With no link element allowed at the caret, the fallback is "link" when a topic is
            // preferred and "xref" otherwise.
            theFqName = "link";
          } else {
            theFqName = "xref";
          }

        }
      } else {
        theFqName = ElementNameResolver.getKeyrefElementName(
            currentSchemaManager, caretOffset, preferStrictImage);
        // When neither preferPhrase nor preferStrictImage is set and no keyref element fits, the
        // result stays null.
        if (theFqName == null) {
          if (preferPhrase) {
            theFqName = "ph";
          } else if (preferStrictImage) {
            theFqName = "image";
          }
        }
      }
    }

    return theFqName;
  }

  
  /**
   * Fragment to build:
   * 
   * <fig>
   *  <title> alt </title>
   *  <[image/ualias] href="http://some/text_?"/>
   *</fig>
   *
   * @param page the current page 
   * @param imageURL the image URL
   * @param altText the alt text
   * @param imagePlacementInfo the image placement info
   * @return the computed  Fragment
   */
  public static String buildFigureHrefImageXMLToInsert(
      WSXMLTextEditorPage page,
      URL imageURL, 
      String altText, 
      String[] imagePlacementInfo) {
    WSTextXMLSchemaManager schemaManager = page.getXMLSchemaManager();
    // getPossibleElementQName never returns null here because "image" is the fallback, so the
    // image element is always written.
    String figureContent = buildNonMediaFragment(imagePlacementInfo, 
        DITATextAccess.getPossibleElementQName(schemaManager, " topic/image ", "image"), imageURL);

    return buildFigureElement(schemaManager, altText, figureContent);
  }
  
  /**
   * Build a fragment with fig image and keyrefs
   * 
   * Fragment to build:
   * 
   * <fig>
   *  <title> alt </title>
   *  <[image/ualias] keyref="aUuseless"/>
   *  </fig>
   *
   * @param page the current page 
   * @param keyref the key name
   * @param title the image title
   * @return the computed  Fragment
   */
  public static String buildFigureKeyrefImageXMLToInsert(
      WSXMLTextEditorPage page,
      String keyref, 
      String title) {
    WSTextXMLSchemaManager schemaManager = page.getXMLSchemaManager();
    // Strict image elements are asked for; "image" is used when none fits at the caret.
    String placement = Optional.ofNullable(ElementNameResolver.getKeyrefElementName(schemaManager, page.getCaretOffset(), true)).orElse("image");
    String figureContent = "<" + placement + " keyref=\"" + keyref + "\"/>";

    return buildFigureElement(schemaManager, title, figureContent);
  }
  
  /**
   * Builds <fig><title>text</title>content</fig>
   * 
   * @param schemaManager the schema manager
   * @param text the title text
   * @param content the content
   * @return the new figure content
   */
  private static String buildFigureElement(
      WSTextXMLSchemaManager schemaManager, String text, String content) {
    String figPossibleElementQName = DITATextAccess.getPossibleElementQName(schemaManager, " topic/fig ", "fig");
    String titlePossibleElementQName = DITATextAccess.getPossibleElementQName(schemaManager, " topic/title ", "title");
    
    StringBuilder sb = new StringBuilder();
    sb.append("<")
    .append(figPossibleElementQName)
    .append(">");
    
    sb.append("<")
    .append(titlePossibleElementQName)
    .append(">");
    
    // A null text gives an empty title element rather than being left out.
    String title = Optional.ofNullable(text)
        .map(altT -> BasicXmlUtil.escapeXMLDoubleQuotedAttrValue(altT))
        .orElse("");
    
    sb.append(title);
    
    sb.append("</")
    .append(titlePossibleElementQName)
    .append(">");
    
    sb.append(content);
    
    sb.append("</")
    .append(figPossibleElementQName)
    .append(">");
    
    return sb.toString();
  }
  
  /**
   * Build the fragment of active ref to insert.
   *  
   * @param imagePlacementInfo the image placement info
   * @param imageQName the image name
   * @param imageURL the url
   * @return the computed  Fragment
   */
  public static String buildNonMediaFragment(
      String[] imagePlacementInfo, 
      String imageQName,
      URL imageURL) {
    StringBuilder builder = new StringBuilder();
    // imagePlacementInfo[0] is the attribute name and [1] its value, so the array needs at least
    // two entries. The URL is parsed from the raw value, while the escaped copy is what gets
    // written.
    URL referenceURL = URLUtil.convertToURL(imagePlacementInfo[1]);
    if (imageQName != null) {
      builder
      .append("<")
      .append(imageQName)
      .append(" ")
      .append(imagePlacementInfo[0]);
      String escapedValue = BasicXmlUtil.escapeXMLDoubleQuotedAttrValue(imagePlacementInfo[1]);
      builder.append("=\"")
      .append(escapedValue)
      .append("\"");
      
      // No format attribute for coderef. For other elements it is only added when a plugin
      // workspace is available.
      if (!"coderef".equals(imageQName)){
        UtilAccess utilAccess = DITATextAccess.getUtilAccess();
        if (utilAccess != null) {
          builder.append(DITAAccess.computeFormatForURLPasteAndDnD(utilAccess, referenceURL, null)); 
        }
      }
      
      if (!referenceURL.getProtocol().equals(imageURL.getProtocol())) {
        builder
        .append(" scope=\"")
        .append("external")
        .append("\"");
      }
     // The element is only emitted when imageQName is not null; otherwise the result is an empty
     // string.
     builder.append("/>");
    }
    return builder.toString();
  }
  
  /**
   * Gets the utility access of the plugin workspace.
   * 
   * @return The utility access or <code>null</code> if no plugin workspace is available.
   */
  public static UtilAccess getUtilAccess() {
    // Gives null when no plugin workspace is registered, so callers must check before use.
    return Optional.ofNullable(PluginWorkspaceProvider.getPluginWorkspace())
        .map(PluginWorkspace::getUtilAccess)
        .orElse(null);
  }
  
}
