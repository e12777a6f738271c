/*
 * Shows the schema information of the outline token the user selects. attachEditor stores the
 * editor holder and resets the panel, so it has to be called before the other methods, which all
 * read that holder. tokenSelected gets the schema manager from the editor's content completion
 * manager and builds an XML context at the token's position. It then looks up the element
 * declaration, shows it, and highlights the attribute under the caret. selectTokenAtCaret turns
 * the caret into a line and column, finds the token in the live tree model and passes it to
 * tokenSelected. A structure change resets the panel; node data changes and replacements leave it
 * as it is.
 */
package ro.dalvetec.exml.editor.outline;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.CompositeCompletionHandler;
import ro.dalvetec.contentcompletion.CCManager;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.XmlContentCompletionProcessor;
import ro.dalvetec.contentcompletion.xml.XmlContentUtil;
import ro.dalvetec.contentcompletion.xml.XmlContextProvider;
import ro.dalvetec.document.HighlightDocument;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.editor.outline.view.OutlineViewBase;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.AttributeUtil;
import ro.dalvetec.outline.xml.XmlTokenItem;

/**
 * Outline view presenting the schema information of the selected token.
 */
public class OutlineViewImpl extends OutlineViewBase implements OutlineEventListener {

	/**
	 * Logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(OutlineViewImpl.class.getName());
	
	/**
	 * Selection holder.
	 */
	private CCEditorHolder editor;

	@Override
	public JComponent getViewComponent() {
		return this;
	}

	@Override
	protected boolean isSchemaAware() {
		return true;
	}

	@Override
	public void attachEditor(CCEditorHolder editor) {
		this.editor = editor;
		// Starts with the no-info state, with no schema defined or loaded, until a token is
		// selected.
		showNoInfo(false, false);
	}	
	

	@Override
	public void tokenSelected(ITokenItem selectedToken) {
		if (editor.getCCEditor() != null) {
			CCManager ccm = editor.getCCEditor().getCCManager();
			// A composite handler wraps several managers, and only its primary one is tested for
			// being an XML processor.
			if(ccm instanceof CompositeCompletionHandler) {
				CompositeCompletionHandler cch = (CompositeCompletionHandler)ccm;
				ccm = cch.getPrimary();
			}
			if (ccm != null) {
				if (ccm instanceof XmlContentCompletionProcessor) {
					XmlContentCompletionProcessor ccp = (XmlContentCompletionProcessor) ccm;
          SchemaManager sm = ccp.getCompletionProvider();
          if (sm != null && sm.isAvailable()) {
            HighlightDocument htmlDoc = (HighlightDocument) editor.getCCEditor().getDocument();
            try {
              if(selectedToken != null && !selectedToken.isIgnorable()){
                // The token's line is passed plus one and its column is added to that line start,
                // so a line start of 120 and column 4 give offset 124. The context is then built
                // one character further, at 125.
                int lineStartOffset = htmlDoc.getOffsetOfLineStart(selectedToken.getLine() + 1);
                int offset = lineStartOffset + selectedToken.getColumn();
                
                Context context = new XmlContextProvider(offset + 1, selectedToken, htmlDoc).createContext(); 
              
                if(logger.isDebugEnabled()) {
                  logger.debug("Element stack : " + context.getElementStack());
                }              
                
                if(logger.isDebugEnabled()) {
                  logger.debug("Element proxy stack : " + context.getPrefixNamespaceMapping());
                }              
                
                // A null element means the schema declares nothing for this context, which shows
                // the no-info state with the schema's defined and loaded flags.
                CIElement element = sm.findElement(context);

                if (element != null) {
                  String qName = XmlContentUtil.resolveNamespace(
                      element, context, selectedToken.getName(), htmlDoc, offset);
                  showElementInfo(element, qName, sm.isSchemaDefined());
                  // The caret position, not the token offset, picks the attribute, so only an
                  // attribute whose range holds the caret is highlighted.
                  int selectionStart = editor.getCCEditor().getCaretPosition();
                  if (selectedToken instanceof XmlTokenItem) {
                    Attribute att = AttributeUtil.getAttributeAtOffset(
                        AttributeUtil.getAttributes(
                            context.getPrefixNamespaceMapping(), (XmlTokenItem)selectedToken, htmlDoc),
                            selectionStart, false);
                    if (att != null) {
                      selectAttribute(att.getQName());
                    }
                  }
                } else {
                  showNoInfo(sm.isSchemaDefined(), sm.isSchemaLoaded());
                }
              } else {
                // Null or ignorable tokens, such as whitespace, show the no-info state instead of
                // element details.
                showNoInfo(sm.isSchemaDefined(), sm.isSchemaLoaded());
              }
            } catch (BadLocationException e1) {
              logger.error(e1.toString(), e1);
              // An offset outside the document is logged and falls back to the no-info state, so
              // stale details are not left on screen.
              showNoInfo(sm.isSchemaDefined(), sm.isSchemaLoaded());
            }
          } else {
            // Clears the panel, rather than showing no-info, when there is no usable schema
            // manager, when the manager is not an XML processor, or when there is no manager at
            // all.
            clearInfo();
          }
				} else {
					clearInfo();
				}
			} else {
				clearInfo();
			}
		} else {
			// No completion editor is attached, so nothing can be resolved.
			showNoInfo(false, false);
		}
	}

  @Override
  public void selectTokenAtCaret() {
    if (editor.getCCEditor() != null) {
      int selectionStart = editor.getCCEditor().getCaretPosition();
      int selectionEnd = 0;
      int lineNumber = 0;
      int colNumber = 0;
      Document document = editor.getCCEditor().getDocument();
      if (document instanceof SyntaxDocumentBase) {
        SyntaxDocumentBase hDoc = (SyntaxDocumentBase) document;
        try {
          lineNumber = hDoc.getLineOfOffset(selectionStart);
          colNumber = hDoc.getColumnOfOffset(selectionStart);
          // If no token is found at the caret, the panel keeps whatever it showed before.
          ITokenItem item = hDoc.getLiveTreeModel().findTokenAt(lineNumber, colNumber, true, true);
          if(item != null){
            tokenSelected(item);
          }
        } catch (BadLocationException e) {
          logger.warn("Cannot compute the token to be selected : " + e, e);
        }
      }
    } else {
      showNoInfo(false, false);
    }
  }

  @Override
  public void nodesChanged(Object[] pathToChangedNode) {
    // Called when the data changes, not the structure.
  }

  @Override
  public void structureChanged(Object[] pathToChangedNode) {
    // A structure change may move or remove the token being shown, so the panel goes back to the
    // no-info state until the next selection.
    showNoInfo(false, false);
  }

  @Override
  public void nodeReplaced(Object[] pathToChangedNode) {
    // Nothing to do.
  }
}
