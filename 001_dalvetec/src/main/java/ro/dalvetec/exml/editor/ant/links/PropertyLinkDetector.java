/*
 * Resolves the Ant property name at the caret and tells uses from definitions. identifyItem tries
 * several sources in order, and each later one runs only while identified is still false. The
 * order is: a property token inside the attribute value under the caret, then a property-type
 * attribute of a task, then the name of a property element, then the name of a local element, and
 * last the property attribute of condition, available or uptodate. Definitions set the inherited
 * definition flag, and isIdentified returns that flag.
 */
package ro.dalvetec.exml.editor.ant.links;

import ro.dalvetec.lexer.ant.AntPropertyLexerTokenMarker;

import javax.swing.text.BadLocationException;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.ant.AntNameUtil;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.ecss.extensions.api.link.CannotRecognizeIDException;
import ro.dalvetec.exml.editor.component.TextMatch;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.syntaxhighlight.marker.Token;

/**
 * This component identifies a symbolic link of type {@link #PROPERTY_KIND}.
 */
public class PropertyLinkDetector 
    extends AbstractAntLinkDetector
    implements PropertyDetector {
  
  @Override
  protected void identifyItem(
      ITokenItem item,
      SyntaxDocumentBase documentBase, 
      int currOffset
  ) throws BadLocationException, CannotRecognizeIDException {
    XmlTokenItem xmlTokenItem = (XmlTokenItem)item;
    Attribute[] attributes =
        AttributeUtil.getAttributes(namespaceMapping, xmlTokenItem, documentBase);
    String elementName = BasicXmlUtil.getLocalName(item.getName());

    // The attribute under the current offset, if any.
    Attribute foundAttr = AttributeUtil.getAttributeAtOffset(attributes, currOffset, true);
    if (foundAttr != null) {
        String value = foundAttr.getValue();
        // At what offset are we in the attribute value?
        int localOffset = currOffset - foundAttr.getValueStartOffset();
        // A negative localOffset means the caret lies before the value start, so tokenizing is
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
            // Both ends are inclusive, so the caret just after a token still selects it; e.g. a
            // token at 2 with length 4 matches local offsets 2 through 6.
            if (localOffset >= startOffset && localOffset <= endOffset) {
              // Id 3 is the value getTokenId returns here; the token's own text is taken as the
              // name, and its offset is used for the position.
              if (token.id == 3) {
                String text = value.substring(
                    token.offsetInLine,
                    token.offsetInLine + token.length
                );
                if (isNonBlank(text)) {
                  definition = false;
                  identified = true;
                  name = text;
                  setPositionFromAttribute(
                      foundAttr, documentBase, 
                      new TextMatch(name, token.offsetInLine)
                  );
                }
              } else if (token.id == 4) {
                // On a token of id 4 the name comes from the following token, when that token has
                // id 3, using that token's offset.
                Token next = token.next;
                if (next != null && next.id == 3) {
                  String text = value.substring(
                      next.offsetInLine,
                      next.offsetInLine + next.length
                  );
                  if (isNonBlank(text)) {
                    definition = false;
                    identified = true;
                    name = text;
                    setPositionFromAttribute(
                        foundAttr, documentBase, 
                        new TextMatch(name, next.offsetInLine)
                    );
                  }
                }
              }
              // The scan stops at the first token whose range covers the caret, whether or not it
              // yielded a name.
              break;
            }
            token = token.next;
          }
        }
      }
      
      if (!identified) {
        // Check if a task property attribute
        Attribute attr = AttributeUtil.getAttributeAtOffset(attributes, currOffset, true);
        // AntNameUtil decides by the attribute's local name; the whole value becomes the name at
        // offset 0.
        if (attr != null && AntNameUtil.isPropertyAttribute(attr.getLocalName())) {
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
      // This step needs only a non-empty value, so unlike the other steps a whitespace-only name
      // is accepted.
      if (!identified && "property".equals(elementName)) {
        // Property definition, if it has a non-empty name attribute
        Attribute attr = AttributeUtil.findAttribute("name", attributes);
        if (attr != null) {
          String value = attr.getValue();
          if (value != null && !value.isEmpty()) {
            // Only this step and the condition, available and uptodate step set definition to
            // true.
            definition = true;
            identified = true;
            name = value;
            setPositionFromAttribute(
                attr, documentBase, new TextMatch(name, 0)
            );
          }
        }
      }
      
      // A local element's name is recorded as a use, not a definition.
      if (!identified && "local".equals(elementName)) {
        // Local property reference
        Attribute attr = AttributeUtil.findAttribute("name", attributes);
        if (attr != null) {
          String value = attr.getValue();
          if (value != null && isNonBlank(value)) {
            definition = false;
            identified = true;
            name = value;
            setPositionFromAttribute(
                attr, documentBase, new TextMatch(name, 0)
              );
          }
        }
      }
      if (!identified && ("condition".equals(elementName)
          || "available".equals(elementName)
          || "uptodate".equals(elementName))) {
        // Property defined by the 'property' attribute of the task
        Attribute attr = AttributeUtil.findAttribute("property", attributes);
        if (attr != null) {
          String value = attr.getValue();
          if (value != null && isNonBlank(value)) {
            definition = true;
            identified = true;
            name = value;
            setPositionFromAttribute(
                attr, documentBase, new TextMatch(name, 0)
              );
          }
        }
      }
  }

  @Override
  public String getType() {
    return PROPERTY_KIND;
  }

  @Override
  public boolean isIdentified() {
    // Returns definition rather than identified, so a recognised property use reports false.
    return definition;
  }

  @Override
  protected byte getTokenId() {
    // Matched against the marker's sId in isIdentifierToken and against token ids in identifyItem.
    return 3;
  }

  @Override
  public final boolean supportsFallback() {
    // Final, so subclasses cannot turn fallback off.
    return true;
  }
}
