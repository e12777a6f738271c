package ro.dalvetec.exml.editor.xslt;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Links character map names between xsl:character-map declarations and use-character-maps
 * references on character-map, result-document and output.
 */
public class CharacterMapFinder extends XslTokenHandler implements CharacterMapInfo {
  /**
   * Attach this handler to a <b>character-map</b>, <b>result-document</b> or <b>output</b>
   * element to get possible links to their internal declaration.
	 */
  @Override
  protected void processElement(ITokenItem tokenItem, SyntaxDocumentBase doc, int offset)
      throws BadLocationException {
    hasName = false;
    // See if we have a name attribute
    Attribute[] allAttrs = AttributeUtil.getAttributes(namespaceMapping, 
            (XmlTokenItem) tokenItem, doc);
    String localNm = BasicXmlUtil.getLocalName(tokenItem.getName());
    // Only elements in the XSLT namespace are handled, resolved through the element prefix.
    String namespace = namespaceMapping.getNamespaceForPrefix(BasicXmlUtil.getProxy(tokenItem.getName()));
    if ("http://www.w3.org/1999/XSL/Transform".equals(namespace)) {
      if ("character-map".equals(localNm)) {
        Attribute attr = AttributeUtil.getAttributeAtOffset(allAttrs, offset, false);
        // When the offset is on no attribute, the unqualified name attribute is used, so the
        // element is taken as a declaration.
        if (attr == null) {
          // This is a name declaration
          attr = AttributeUtil.findAttribute("name", null, allAttrs);
        }
        if (attr != null) {
          String attName = attr.getLocalName();
          if ("name".equals(attName)) {
            // isIdentified returns this flag, set here before setComponentName decides
            // identification.
            hasName = true;
            setComponentName(attr.getValue());
            if (identified) {
              // This is a character map declaration
              setPositionFromAttribute(attr, doc, null);
            }
          } else if ("use-character-maps".equals(attName)) {
            // This is an application. There must be AT LEAST
            // one token...
            TextMatch match = findTokenAt(attr, offset);
            if (match != null) {
              setComponentName(match.match);
              if (identified) {
                // We found a character map application
                setPositionFromAttribute(attr, doc, match);
              }
            }
          }
        }
      } else {
        // The attribute is fetched by name, not by offset. findTokenAt then decides whether the
        // offset falls inside one of its entries.
        if ("result-document".equals(localNm) || "output".equals(localNm)) {
          // One must find the name regardless of position
          Attribute cmA = 
            AttributeUtil.findAttribute("use-character-maps", allAttrs);
          if (cmA != null) {
            TextMatch match = findTokenAt(cmA, offset);
            if (match != null) {
              // The offset is in a token: capture it
              setComponentName(match.match);
              if (identified) {
                setPositionFromAttribute(cmA, doc, match);
              }
            }
          }
        }
      }
    }
  }

  @Override
  public String getType() {
		return "Character-map";
	}

  @Override
  public boolean isIdentified() {
    return hasName;
  }

  @Override
  protected void setAnchorInfo(ITokenItem tokenItem,	SyntaxDocumentBase doc) throws BadLocationException {
    // Nothing more to do: all handled by the superclass
  }

  /**
   * Tell whether the given namespace is the XSLT namespace.
	 */
  @Override
  protected boolean isXsltNamespace(String namespace) {
		return "http://www.w3.org/1999/XSL/Transform".equals(namespace);
	}

  // //////////////////////////////
  // Instance data
  // //////////////////////////////
  /**
   * Flag indicating the character map has a name.
	 */
  private boolean hasName = false;
}
