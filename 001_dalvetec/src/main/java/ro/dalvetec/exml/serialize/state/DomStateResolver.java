/*
 * Derives whitespace mode and content type only from the element's own DOM: the xml:space
 * attribute for the first, and a scan of its child nodes for the second. It gives no empty-content
 * hint, and its answers do not extend to descendants.
 */
package ro.dalvetec.exml.serialize.state;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * Collects schema information fallback in DOM.
 *
 */
public class DomStateResolver implements NodeStateProvider {

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.NodeStateProvider#getSpaceState(org.w3c.dom.Element)
   */
  @Override
  public SpaceMode getSpaceState(Element node) {
    SpaceMode spaceMode = SpaceMode.SPACE_UNKNOWN;

    // Only the exact values preserve and default are recognised; an absent attribute or any other
    // value leaves SPACE_UNKNOWN.
    String space = node.getAttribute("xml:space");

    if ("preserve".equals(space)) {
      spaceMode = SpaceMode.SPACE_PRESERVE;
    } else if ("default".equals(space)) {
      spaceMode = SpaceMode.SPACE_DEFAULT;
    }

    return spaceMode;
  }

  /* (non-Javadoc)
   * @see ro.dalvetec.exml.serialize.state.NodeStateProvider#getContentType(org.w3c.dom.Element)
   */
  @Override
  public ContentType getContentType(Element node) {
    ContentType type = ContentType.CONTENT_TYPE_UNKNOWN;
    int runningEntityRef = 0;
    boolean hasNestedElement = false;
    boolean hasUnescapedContent = false;
    boolean hasEntityReference = false;

    children:
    for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
      short nt = child.getNodeType();

      if (nt == Node.ELEMENT_NODE) {
        hasNestedElement = true;
      }
      if (nt == Node.TEXT_NODE) {
        String v = child.getNodeValue();
        if (v != null) {
          int len = v.length();
          for (int i = 0; i < len; i++) {
            char ch = v.charAt(i);

            // Whitespace and complete entity references such as &amp; are not content. An '&'
            // opens a reference whose characters are skipped until ';', but whitespace closes it
            // early, so in '&amp b' the 'b' counts as unescaped text and ends the whole child
            // scan.
            if ( !CharacterClassifier.isWhitespace(ch)) {
              if (runningEntityRef != 0) {
                if (ch == ';') {
                  runningEntityRef = 0;
                }
              } else if (ch == '&') {
                hasEntityReference = true;
                runningEntityRef++;
              } else {
                hasUnescapedContent = true;
                break children;
              }
            } else {
              runningEntityRef = 0;
            }
          }
          // A reference still open at the end of a text node, as in a node ending with '&amp',
          // also counts as unescaped text.
          if (runningEntityRef != 0) {
            hasUnescapedContent = true;
            break;
          }
        }
      } else if (nt == Node.CDATA_SECTION_NODE) {
        hasUnescapedContent = true;
        break;
      } else if (nt == Node.ENTITY_REFERENCE_NODE) {
        hasEntityReference = true;
      }

    }

    // Without a nested element the answer is MIXED, even for an empty element. Example: '&lt;'
    // plus a child element gives POSSIBLE_MIXED; a child element with only whitespace around it
    // gives ELEMENT_ONLY.
    type = ContentType.CONTENT_TYPE_MIXED;

    if (hasNestedElement) {
      if (hasUnescapedContent) {
        type = ContentType.CONTENT_TYPE_MIXED;
      } else if (hasEntityReference) {
        type = ContentType.CONTENT_TYPE_POSSIBLE_MIXED;
      } else {
        type = ContentType.CONTENT_TYPE_ELEMENT_ONLY;
      }
    }

    return type;
  }

  @Override
  public Boolean getEmptyContent(Element node) {
      return null;
  }

  @Override
  public boolean appliesToDescendants() {
      return false;
  }
}
