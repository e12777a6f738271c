/*
 * Resolves Ant reference ids at the caret. identifyItem first tokenizes the attribute value under
 * the caret with the Ant property token marker, and a token of id 7 covering the caret becomes a
 * reference use. Otherwise an element with an id attribute yields that id as a definition. Only an
 * element without an id is checked for a refid or torefid attribute under the caret, which is
 * taken as a use. isIdentified returns the definition flag, so uses report false.
 */
package ro.dalvetec.exml.editor.ant.links;

import ro.dalvetec.lexer.ant.AntPropertyLexerTokenMarker;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * This component identifies a symbolic link of type {@link #REFERENCE_KIND}.
 */
public class ReferenceLinkDetector 
    extends AbstractAntLinkDetector
    implements ReferenceDetector {
  
  @Override
  protected void identifyItem(
      ITokenItem item,
      SyntaxDocumentBase documentBase, 
      int currOffset
  ) throws BadLocationException, CannotRecognizeIDException {

    XmlTokenItem xmlTokenItem = (XmlTokenItem)item;
    Attribute[] attributes =
        AttributeUtil.getAttributes(namespaceMapping, xmlTokenItem, documentBase);

    // The attribute under the current offset, if any.
    Attribute foundAttr = AttributeUtil.getAttributeAtOffset(attributes, currOffset, true);
    if (foundAttr != null) {
        String value = foundAttr.getValue();
        // At what offset are we in the attribute value?
        int localOffset = currOffset - foundAttr.getValueStartOffset();
        // A negative localOffset means the caret is before the value start, so tokenizing is
        // skipped.
        if (localOffset >= 0) {
          // Use the Ant property token marker to identify what we have
          AntPropertyLexerTokenMarker tokenMarker = new AntPropertyLexerTokenMarker();
          // Prepare a single line for marking
          tokenMarker.insertLines(0, 1);
          Token token = tokenMarker.markTokens(value, 0);
          while (token != null) {
            int startOffset = token.offsetInLine;
            int endOffset = token.offsetInLine + token.length;
            // Inclusive at both ends; e.g. a token at 5 with length 3 covers local offsets 5
            // through 8, and the first covering token wins.
            if (localOffset >= startOffset && localOffset <= endOffset) {
              // Id 7 is the value getTokenId returns; a covering token with any other id ends the
              // scan without a name.
              if (token.id == 7) {
                String text = value.substring(
                    token.offsetInLine,
                    token.offsetInLine + token.length
                );
                if (isNonBlank(text)) {
                  definition = false;
                  identified = true;
                  name = text;
                  setPositionFromAttribute(
                      foundAttr, documentBase, new TextMatch(name, token.offsetInLine)
                  );
                }
              }
              break;
            }
            token = token.next;
          }
        }
      }
      
      // The id attribute is found by name, whatever attribute the caret is on.
      if (!identified) { 
        // Check if the attributes has an ID
        Attribute attr = AttributeUtil.findAttribute(
            "id",
            attributes
        );
        if (attr != null) {
          String value = attr.getValue();
          if (isNonBlank(value)) {
            definition = true;
            identified = true;
            name = value;
            setPositionFromAttribute(attr, documentBase, new TextMatch(name, 0));
          }
        } else {
          // This is a reference only if the element does not have an ID
          attr = AttributeUtil.getAttributeAtOffset(attributes, currOffset, false);
          // Both refid and torefid are matched by local name, and the whole value becomes the name
          // at offset 0.
          if (attr != null
              && ("refid".equals(attr.getLocalName())
              || "torefid".equals(attr.getLocalName()))) {
            String value = attr.getValue();
            if (isNonBlank(value)) {
              definition = false;
              identified = true;
              name = value;
              setPositionFromAttribute(
                  attr, documentBase, new TextMatch(name, 0)
              );
            }
          }
        }
      }
  }

  @Override
  public String getType() {
    return REFERENCE_KIND;
  }

  @Override
  public boolean isIdentified() {
    // Only an id attribute sets definition, so this is true just for id definitions.
    return definition;
  }

  @Override
  protected byte getTokenId() {
    // Matched against the marker's sId in isIdentifierToken and against token ids in identifyItem.
    return 7;
  }
  
  @Override
  public final boolean supportsFallback() {
    return true;
  }
}
