/*
 * Creates a go-to-definition hyperlink for the element token at the offset, using the schema
 * behind content completion. getHyperlinks takes the token to the left of the offset and accepts
 * only four token types. It checks that the offset falls within the token's span, builds a context
 * at the offset and asks the schema manager for the definition location. The link covers the whole
 * token, and its message names the element at the top of the context's element stack.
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

/**
 * Provider for hyperlinks to definitions.
 */
public class DefinitionHyperlinkProvider implements HyperlinkProvider {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DefinitionHyperlinkProvider.class.getName());
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The XML editor holding the document.
   */
  private final XmlEditor xmlEditor;

  /**
   * Constructor.
   * 
   * @param xmlEditor Editor.
   */
  public DefinitionHyperlinkProvider(XmlEditor xmlEditor) {
    this.xmlEditor = xmlEditor;
  }

  /**
   * @see HyperlinkProvider#getHyperlinks(JTextComponent, int)
   */
  @Override
  public Hyperlink[] getHyperlinks(JTextComponent textComponent, int offset) {
    // Returned as null whenever a condition fails, meaning no link at this offset.
    Hyperlink[] result = null;

    XmlContentCompletionProcessor ccManager = xmlEditor.getCCManager();
    // A schema manager from content completion is required, since it supplies the definition
    // location.
    if (ccManager != null && ccManager.getCompletionProvider() != null) {
      // With content completion available
      SchemaManager schemaManager = ccManager.getCompletionProvider();
      // A context from which we extract the schema definition.
      Context context = null;
      SyntaxDocumentBase doc = xmlEditor.getSyntaxDocument();
      try {
        // See if the offset is fit to display a hyperlink
        ITokenItem tokenItem = doc.getLeftTokenItem(offset);
        // Only token types 6, 4, 2 and 1 qualify, and any other token gives no link.
        if (tokenItem != null
            && (tokenItem.getType() == 6 || tokenItem.getType() == 4
                || tokenItem.getType() == 2 || tokenItem.getType() == 1)) {
          // The token's absolute start is the start of line getLine() + 1 plus the token's column,
          // and the range check below and the link location both use it.
          int lineOffsetStart = doc.getOffsetOfLineStart(tokenItem.getLine() + 1);
          // Inclusive at both ends. With a line start of 100, column 5 and length 3, offsets 105
          // to 108 match and the link location is {105, 3}.
          if (lineOffsetStart + tokenItem.getColumn() <= offset
              && offset <= lineOffsetStart + tokenItem.getColumn() + tokenItem.getLength()) {
            // Inside the token.
            XmlContextProvider xmlContextProvider = new XmlContextProvider(offset, doc);
            context = xmlContextProvider.createContext();
            // A null location leaves result null, so no link is shown when the schema has no
            // definition.
            DocumentPositionedInfo dpi = schemaManager.getDefinitionLocation(context);
            if (dpi != null) {
              // The message names the element at the top of the context's element stack.
              String message = MessageFormat.format(messages.getString("Go_to_definition_of_element"),
                  context.getElementStack().peek().getQName());
              result = new Hyperlink[] { new DefinitionHyperlink(
                  new int[] {lineOffsetStart + tokenItem.getColumn(), tokenItem.getLength()},
                  messages.getString("Go_to_definition"), message, xmlEditor, dpi) };
            }
          }
        }
      } catch (BadLocationException e) {
        // A bad offset is logged as a warning and the method returns null.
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
    // Same priority as AttributeDefinitionHyperlinkProvider.
    return 10;
  }

}
