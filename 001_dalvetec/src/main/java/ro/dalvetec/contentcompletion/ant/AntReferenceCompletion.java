/*
 * Offers reference ids after ${toString: or ${ant.refid: inside an attribute value, and otherwise
 * defers to the general XML completion of the superclass. computeProposals looks up the token at
 * the caret. If the token has type 3 and its text contains either marker anywhere, the helper's
 * attribute value completions at the caret become the proposals, with the prefix ":". A
 * BadLocationException is logged at debug level and also leads to the superclass path.
 */
package ro.dalvetec.contentcompletion.ant;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CompletionResult;
import ro.dalvetec.contentcompletion.token.TokenAtOffset;
import ro.dalvetec.contentcompletion.token.TokenUtils;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Completion for Ant references.
 * 
 *
 */
public class AntReferenceCompletion extends XmlContentCompletionProcessor {

  /** 
   * Logger for logging. 
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(AntReferenceCompletion.class.getName());

  /**
   * Constructor.
   * 
   * @param componentProvider   Document type provider.
   */
  public AntReferenceCompletion(DocumentTypeProvider componentProvider) {
    super(componentProvider);
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor#computeProposals(ro.dalvetec.document.SyntaxDocumentBase, int, int)
   */
  @Override
  public CompletionResult computeProposals(
      SyntaxDocumentBase contentNode,
      int startIndexInNodeContents,
      int charCountFromIndex) {
    CompletionResult completionResult = null;
    try {
      TokenAtOffset tokenAtOffset = TokenUtils.getTokenAt(contentNode, startIndexInNodeContents);
      if (tokenAtOffset != null  && 
          tokenAtOffset.getType() == 3) {
        String tokenAtOffsetText = tokenAtOffset.getText();
        // The token must contain one of the markers, but the caret can be anywhere within that
        // token.
        if (tokenAtOffsetText != null && 
            (tokenAtOffsetText.contains("${toString:") || 
                tokenAtOffsetText.contains("${ant.refid:"))) {
          // Inside ant property reference like toString: or ant.refid:.
          List proposals =
              getHelper().getAttributeValueCompletions(contentNode, startIndexInNodeContents, 
                  startIndexInNodeContents, "", false, false, null);
          // Prefix will be just :
          completionResult = new CompletionResult(":", proposals, true);
        }
      }
    } catch (BadLocationException e) {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug(e.getMessage(), e);
      }
    }
    
    // Reached when the token did not match or the lookup failed; the superclass result is returned
    // unchanged.
    if (completionResult == null) {
      completionResult = super.computeProposals(contentNode, startIndexInNodeContents, charCountFromIndex);
    }
    return completionResult;
  }
  
}
