/*
 * Builds a go-to-definition hyperlink for the XML attribute under the given offset, using the
 * schema behind content completion. getHyperlinks needs a schema manager and a live tree model. It
 * finds the token at the offset's line and column, resolves the attribute there with the
 * document's prefix mappings, and picks the text range to underline. It then asks the schema
 * manager where that attribute is defined and wraps the answer in a DefinitionHyperlink. At each
 * failed step the method falls through and returns null.
 */
package ro.dalvetec.exml.editor.xmleditor.hyperlink;

import java.text.MessageFormat;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.hyperlink.Hyperlink;
import ro.dalvetec.exml.editor.hyperlink.HyperlinkProvider;
import ro.dalvetec.exml.editor.xmleditor.page.XmlEditor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;

/**
 * Provider for hyperlinks to attribute definitions.
 */
public class AttributeDefinitionHyperlinkProvider implements HyperlinkProvider {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(AttributeDefinitionHyperlinkProvider.class.getName());
  /**
   * Message bundle translator.
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  /**
   * The XML editor.
   */
  private final XmlEditor xmlEditor;

  /**
   * Constructor.
   * 
   * @param xmlEditor The XML editor.
   */
  public AttributeDefinitionHyperlinkProvider(XmlEditor xmlEditor) {
    this.xmlEditor = xmlEditor;
  }


  /**
   * @see HyperlinkProvider#getHyperlinks(JTextComponent, int)
   */
  @Override
  public Hyperlink[] getHyperlinks(JTextComponent textComponent, int offset) {
    // Stays null unless every check below passes, and null means this provider offers no link at
    // this offset.
    Hyperlink[] result = null;
    
    // So far we can call the schema manager using the current context.
    XmlContentCompletionProcessor ccManager = xmlEditor.getCCManager();
    // Both the processor and its completion provider must exist, because the schema manager
    // resolves the definition location and there is nothing to ask without it.
    if (ccManager != null && ccManager.getCompletionProvider() != null) {
      // With content completion available
      SchemaManager schemaManager = ccManager.getCompletionProvider();
      SyntaxDocumentBase doc = xmlEditor.getSyntaxDocument();
      try {
        LiveTreeModel ltm = doc.getLiveTreeModel();
        // Without a live tree model the token at the offset cannot be found, so no link is
        // produced.
        if (ltm != null) {
          // Obtain the token item at the current offset.
          int offsetLine = doc.getLineOfOffset(offset);
          int offsetColumn = doc.getColumnOfOffset(offset);
          // The lookup works by line and column, so the absolute offset is converted first.
          ITokenItem tokenItem = ltm.getTokenItemAt(offsetLine, offsetColumn, false);
          // Only tokens of type 1 go on, and the cast to XmlTokenItem below relies on this check.
          if (tokenItem != null && tokenItem.getType() == 1) {
            XmlContextProvider xmlContextProvider = new XmlContextProvider(offset, doc);
            Context context = xmlContextProvider.createContext();
            // The prefix mapping lets the attribute lookup resolve a prefixed name, such as
            // xsi:type, to its namespace URI.
            ProxyNamespaceMapping prefixNamespaceMapping = context.getPrefixNamespaceMapping();
            // Search for the attribute on the context.
            XmlTokenItem xmlToken = (XmlTokenItem)tokenItem;
            Attribute attribute = AttributeUtil.getAttributeAtOffset(doc, xmlToken, prefixNamespaceMapping, offset, false);
            if (attribute != null) {
              // True only for the xsi:type attribute, meaning local name "type" in the XML Schema
              // instance namespace. For it the value range is also linkable, and the message names
              // the type value rather than the attribute.
              boolean isDoubleClickOnTypeAttribute = "type".equals(attribute.getLocalName()) &&
                  "http://www.w3.org/2001/XMLSchema-instance".equals(attribute.getNamespace());
              int [] locationInEditor = null;
              boolean doAddHyperlink = false;
              // Both bounds are inclusive, so a caret just after the last character of the name
              // still matches. For a name from 10 to 14 the offsets 10 through 14 match and the
              // location becomes {10, 4}.
              if (attribute.getNameStartOffset() <= offset 
                      && offset <= attribute.getNameEndOffset()) {
                // Caret is inside the attribute name.
                int startOffset = attribute.getNameStartOffset();
                int length = attribute.getNameEndOffset() - startOffset;
                locationInEditor = new int [] {startOffset, length};
                doAddHyperlink = true;
              } else if (isDoubleClickOnTypeAttribute
                  && attribute.getValueStartOffset() <= offset 
                              && offset <= attribute.getValueEndOffset()) {
                // The value range is considered only for xsi:type; clicking the value of any other
                // attribute gives no link.
                int startOffset = attribute.getValueStartOffset();
                int length = attribute.getValueEndOffset() - startOffset;
                locationInEditor = new int [] {startOffset, length};
                doAddHyperlink = true;
              }
              if (doAddHyperlink) {
                // We can add the hyperlink
                XmlContextProvider xmlContextProviderForAttribute = new XmlContextProvider(attribute.getValueEndOffset(), doc);
                Context contextForAttribute = xmlContextProviderForAttribute.createPossibleValuesHasAttributeContext(null);
                DocumentPositionedInfo dpi = schemaManager.getDefinitionLocation(contextForAttribute);
                // A null location means the schema has no definition for this attribute, and
                // result stays null.
                if (dpi != null) {
                  String message;
                  if (isDoubleClickOnTypeAttribute) {
                    // For xsi:type the message shows the value, for example the type name, instead
                    // of the attribute's qualified name.
                    message = MessageFormat.format(messages.getString("Go_to_definition_of_type"), attribute.getValue());
                  } else {
                    message = MessageFormat.format(messages.getString("Go_to_definition_of_attribute"), attribute.getQName());
                  }
                  result = new Hyperlink[] {
                      new DefinitionHyperlink(
                          locationInEditor, 
                          messages.getString("Go_to_definition"), 
                          message, 
                          xmlEditor, 
                          dpi) };
                }
              }
            }
          }
        }
      } catch (BadLocationException e) {
        // A bad offset is only logged, and the method still returns null.
        logger.warn(e.getMessage(), e);
      }
    }
    
    return result;
  }

  /**
   * @see HyperlinkProvider#getPriority()
   */
  @Override
  public int getPriority() {
    // Same priority as DefinitionHyperlinkProvider and lower than DeclarationHyperlinkProvider's
    // 20.
    return 10;
  }
}
