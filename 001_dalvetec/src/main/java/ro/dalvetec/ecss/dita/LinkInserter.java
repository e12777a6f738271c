package ro.dalvetec.ecss.dita;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.ecss.dita.reference.ReferenceSpec;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefInfo2;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefTask;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;

/**
 * A Topic Ref Task that inserts the links in the ref.
 */
final class LinkInserter extends TopicRefTask {
  /**
   * The author access.
   */
  private final AuthorAccess authorAccess;

  /**
   * The target type (as set in the GUI), for example 'non dita resource' or 'web page'.
   */
  private final String targetType;

  /**
   * If the target will be a local-scoped URL (relative).
   */
  private final boolean scopeLocal;

  /**
   * If an &lt;xref&gt; will be inserted at the caret position or a
   * surrounding &lt;xref&gt;.
   */
  private final boolean insertAsXref;

  /**
   * If the @type attribute will be written from the referred object.
   */
  private final boolean typeFromTopic;

  /**
   * The @type value (if present, this is the value used).
   */
  private final String typeValue;

  /**
   * If the format will be detected from the URL.
   */
  private final boolean formatFlag;

  /**
   * DITA access callback to use back.
   */
  private final DITAAccess.LinkCallback ditaAccessCallback;

  /**
   * The default format value.
   */
  private final String formatValue;

  /**
   * The scope value.
   */
  private final String scopeValue;

  /**
   * The preferrable element name to use for the link insertion. If null or empty we use the default.
   */
  private String preferredElementName;

  /**
   * Constructor.
   *
   * @param authorAccess        The authorAccess used to obtain the CI proposals.
   * @param targetType          The target type (as set in the GUI).
   * @param scopeLocal          If the target will be a local-scoped URL (relative).
   * @param insertAsXref        If an &lt;xref&gt; will be inserted at the caret
   *                            position or a surrounding &lt;xref&gt;.
   * @param typeDetectFromTopic Type detect from topic flag.
   * @param typeValue           The type value.
   * @param formatFlag          If the format will be detected from the URL.
   * @param ditaAccessCallback  DITA access callback to use back
   * @param formatValue         The default format value to use.
   * @param scopeValue          Scope value.
   * @param elementName         The preferrable element name to use for the link insertion. 
   *                            If null or empty we use the default.
   */
  public LinkInserter(final AuthorAccess authorAccess, final String targetType, 
      final boolean scopeLocal, final boolean insertAsXref,
      final boolean typeDetectFromTopic, final String typeValue, 
      final boolean formatFlag,
      final DITAAccess.LinkCallback ditaAccessCallback,
      final String formatValue, final String scopeValue, String elementName) {
    super();
    this.authorAccess = authorAccess;
    this.targetType = targetType;
    this.scopeLocal = scopeLocal;
    this.insertAsXref = insertAsXref;
    this.typeFromTopic = typeDetectFromTopic;
    this.typeValue = typeValue;
    this.formatFlag = formatFlag;
    this.ditaAccessCallback = ditaAccessCallback;
    this.formatValue = formatValue;
    this.scopeValue = scopeValue;
    this.preferredElementName = elementName;
  }

  @Override
  public void process(final ReferenceSpec referenceSpec) throws AuthorOperationException {
    // A filtered spec is treated as a key reference. It is written as keyref and skips all URL
    // rewriting below.
    final boolean isKeyref = referenceSpec.isFiltered();
    String href;

    if (isKeyref) {
      // KEY reference. No changes are done to it.
      href = referenceSpec.getReference();
    } else {
      // Remove the user info from the URL
      final URL url = URLUtil.clearUserInfo(referenceSpec.getReference());
      // When the user info cannot be cleared, the raw reference is kept.
      href = url != null ? url.toExternalForm() : referenceSpec.getReference();

      final URL baseUrl = DitaElementUtil.getBaseUrl(authorAccess);
      if (href != null && 
          ("web page".equals(targetType) )) {
        // Add the HTTP protocol if it is missing
        href = URLUtil.convertUrlWithNoProtocolToHTTP(href);
      } 
      
      // In case we got a non dita resource, then use a path relative to the base URL
      if (url != null && "non dita resource".equals(targetType)) {
        // The relative path is built from the cleaned URL, so the href computed above is
        // discarded.
        href = authorAccess.getUtilAccess().makeRelative(baseUrl, url);
      }
    }
    
    // With no href, nothing is inserted and the callback is not called.
    if (href != null) {
      // When a callback is present, the link goes to the callback and the document is not changed.
      if (this.ditaAccessCallback != null) {
        this.ditaAccessCallback.onLinkChosen(isKeyref, href);
      } else {
        if (! insertAsXref) {
          // Runs before the caret offset is read below, so candidates and insertion use the
          // prepared position.
          DitaLinkUtil.prepareLinkInsertion(authorAccess);
        }

        // Build the inserted fragment
        // First consider the preferred element name, if any
        String defaultXrefOrLink = preferredElementName != null && !preferredElementName.isEmpty() ? preferredElementName : "xref";
        // A non-empty preferred name replaces both defaults. With none set, an xref insertion uses
        // "xref" and a link insertion uses "link".
        String defaultLink = preferredElementName != null && !preferredElementName.isEmpty() ? preferredElementName : "link";
        
        String elementName = insertAsXref
            ? defaultXrefOrLink : defaultLink;
        
        AuthorDocumentControllerImpl documentController = 
            (AuthorDocumentControllerImpl) authorAccess.getDocumentController();
        // The class tokens keep their surrounding spaces, as in DITA class values.
        CIElement elements[] = DITAAccess.getPossibleElements(documentController, authorAccess.getEditorAccess().getCaretOffset(),
            isKeyref ? "keyref" : "href", insertAsXref ? " topic/xref " : " topic/link ");
        
        CIElement ciElement = null;
        // An element offered by the schema overrides the default name with its qualified name.
        if (elements != null && elements.length > 0) {
          // Choose a default value
          ciElement = findPreferredElement(elements);
          if (ciElement == null) {
            // Did not find preferred. Take first
            ciElement = elements[0];
          }
          
          if (ciElement != null) {
            elementName = ciElement.getQName();
          }
        }
        
        StringBuilder newFragment = new StringBuilder("<").append(elementName)
            .append(isKeyref ? " keyref=\"" : " href=\"");

        // Make sure we do not escape entities
        newFragment.append((href.contains("&amp;") ? href : BasicXmlUtil.escapeAttributeValue(href)));
        newFragment.append( "\"" );

        // Key references get no type, format or scope attributes.
        if (!isKeyref) {
          // With no schema element, the attribute is written anyway. Otherwise it is written only
          // when the element declares it.
          if (ciElement == null || DitaLinkUtil.hasAttribute(ciElement, "type")) {
            String typeValue = null;
            // An explicit type wins unless it equals the schema default, which would make the
            // attribute redundant.
            if (this.typeValue != null && this.typeValue.length() > 0
                && !DitaLinkUtil.hasDefaultValue(ciElement, "type", this.typeValue)) {
              typeValue = this.typeValue;
            } else if (typeFromTopic) {
              String[] typeArray = TopicRefInfo2.parseTypes(referenceSpec.getElementName());
              // When parseTypes gives two or more entries the second is used. A single empty entry
              // gives no type.
              if (typeArray.length > 1) {
                typeValue = typeArray[1];
              } else if (typeArray.length > 0) {
                typeValue = typeArray[0];
                if (typeValue == null || typeValue.length() == 0) {
                  typeValue = null;
                }
              }
            }
            if (typeValue != null && typeValue.length() > 0) {
              newFragment.append(" type=\"" + typeValue + "\"");
            }
          }

          final String format = 
              DITAAccess.getFormatForLinkCreatedFromGUI(href, formatValue, formatFlag);
          // The format is left out when it is empty or equals the schema default.
          if ((ciElement == null || DitaLinkUtil.hasAttribute(ciElement, "format"))
              && format != null && format.length() > 0
              && !DitaLinkUtil.hasDefaultValue(ciElement, "format", format)) {
            newFragment.append(" format=\"" + format + "\"");
          }

          if (ciElement == null || DitaLinkUtil.hasAttribute(ciElement, "scope")) {
            String scopeValue = null;
            // An explicit scope wins; otherwise a local target gets "local". A scope equal to the
            // schema default is only replaced by "local" when scopeLocal is set.
            if (this.scopeValue != null && this.scopeValue.length() > 0
                && !DitaLinkUtil.hasDefaultValue(ciElement, "scope", this.scopeValue)) {
              scopeValue = this.scopeValue;
            } else if (scopeLocal) {
              scopeValue = "local";
            }
            if (scopeValue != null && scopeValue.length() > 0) {
              newFragment.append(" scope=\"" + scopeValue + "\"");
            }
          }
        }
        
        newFragment.append(">");
        
        // The element is always empty. Text comes only from surrounding a selection.
        newFragment.append("</").append(elementName).append(">");

        // Insert fragment
        if (insertAsXref
            && authorAccess.getEditorAccess().hasSelection()) {
          final String selectedString = 
            authorAccess.getEditorAccess().getSelectedText().trim();
          // The selection is compared after trimming. When it is exactly the web page URL, it is
          // replaced by the empty link instead of being wrapped.
          if ("web page".equals(targetType) && href.equals(selectedString)) {
            // The entire text will be the link content. Replace.
            authorAccess.getEditorAccess().deleteSelection();
            
            authorAccess.getDocumentController().insertXMLFragmentSchemaAware(newFragment.toString(), 
                authorAccess.getEditorAccess().getCaretOffset());
          } else {
            // The selection end is passed minus one, so the surrounded range ends at the last
            // selected offset.
            authorAccess.getDocumentController().surroundInFragment(newFragment.toString(), 
                authorAccess.getEditorAccess().getSelectionStart(), authorAccess.getEditorAccess().getSelectionEnd() - 1);
          }
        } else {
          authorAccess.getDocumentController().insertXMLFragmentSchemaAware(newFragment.toString(), 
              authorAccess.getEditorAccess().getCaretOffset());
        }
      }
    }
  }

  /**
   * Find Preferred element by name or by group (xref or link).
   * 
   * @param elements - CI elements to search in
   * @return The preferred element (if found) otherwise <code>null</code>
   */
  private CIElement findPreferredElement(final CIElement[] elements) {
    // An exact match on the preferred name wins at once. Without a preferred name, the first xref
    // or link wins. With a preferred name that never matches, the last xref or link seen is
    // returned. Names are compared with getName, not getQName.
    CIElement ciElement = null;
    for (int i = 0; i < elements.length; i++) {
      if (preferredElementName != null && elements[i].getName().equals(preferredElementName)) {
        
        // Preferred element name
        ciElement = elements[i];
        break;
      } else if ("xref".equals(elements[i].getName()) 
          || "link".equals(elements[i].getName())) {
        
        // Keep for fallback either xref or link 
        ciElement = elements[i];
        if (preferredElementName == null) {
          // No preferred name, take the first one
          break;
        }
      }
    }
    return ciElement;
  }
}
