package ro.dalvetec.ecss.component.ui.actions;

import java.io.IOException;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorDocumentFragmentClipboardObject;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.document.FragmentUtil;
import ro.dalvetec.ecss.dom.CommentNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.FragmentParser;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.pagetext.pairing.EscapeUtil;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Author component utility functions.
 *
 */
public class FragmentPasteUtil {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(
			FragmentPasteUtil.class.getName());
	
	/**
   * Messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * Toggles a comment. A node of type 3 is replaced by its parsed raw text,
   * otherwise the range from <code>start</code> to <code>end</code> is moved
   * into a new comment node inserted at the caret.
   * 
   * @param component
   *          The component.
   * @param node
   *          The node.
   * @param start
   *          The start offset.
   * @param end
   *          The end offset.
   */
  public static void paste(AuthorComponent component, ContainerNode node, int start, int end){
    AuthorDocumentControllerImpl controller = component.getController();
    // Do the updates and save it as a compound edit.
    try {
      // All edits below form one compound edit. The finally block closes it on every path,
      // including the early return after a parse error.
      controller.beginCompoundEdit();
      if (node.getType() == AuthorNode.NODE_TYPE_COMMENT) {
        // Get the raw text of the node.
        String newContent = node.getRawText();
        
        // The raw text is unescaped before parsing, so the parser and any plain-text fallback see
        // the unescaped form.
        StringBuilder buffer = new StringBuilder(newContent);
        EscapeUtil.unescape(buffer, 0);
        newContent = buffer.toString();
        // Keep this text to be parsed.
        AuthorDocumentFragment newFragment = null;
        ContainerNode parent = (ContainerNode) node.getParent();
        
        // A parse failure aborts only when the parent has type 2. Otherwise the node is still
        // deleted and the unescaped text is inserted as plain text instead of a fragment.
        try {
        	// Parse the new node.
          newFragment = parseFragment(node, newContent, parent);
        } catch (Exception e) {
          if (parent.getType() == AuthorNode.NODE_TYPE_DOCUMENT) {
          	reportPasteError(controller, e);
            return;
          }
        }
        // Remove the old node.
        controller.deleteNode(node);
        // Add the new fragment.
        if (newFragment != null) {
          // Fragment and text both go in at the caret offset, which is read after the old node is
          // deleted.
          controller.insertFragment(component.getCaretOffset(), newFragment);
        } else if (newContent != null && !newContent.isEmpty()) {
        	// Empty content inserts nothing, so the node is only removed.
        	controller.insertText(component.getCaretOffset(), newContent);
        }

      } else {
      	AuthorDocumentFragment fragment = null;
      	// An empty range gives an empty comment. Since end - 1 is passed, start 5 and end 9
      	// extract offsets 5 to 8.
      	if (start != end) {
      		AuthorDocumentFragmentClipboardObject[] fragments = 
      				component.getActionsSupport().extractFragments(start, end - 1, false, false).getFragments();
      		// Only the first extracted fragment goes into the comment.
      		if (fragments != null && fragments.length > 0) {
      			fragment = fragments[0].getFragment();
      		}
      	}
      	CommentNode comment = new CommentNode();
      	// If the comment cannot be inserted, nothing else happens in this branch.
      	if (controller.insertElement(component.getCaretOffset(), comment)) {
      		controller.select(component.getCaretOffset(), component.getCaretOffset());
      		if (fragment != null) {
      			// One past the comment's start offset is the first position inside it.
      			controller.insertFragment(comment.getStartOffset() + 1, fragment);
      		}
      		// Selects from the start of the comment's content up to the caret.
      		controller.select(comment.getStartOffset() + 1, component.getCaretOffset());
      		
      		if (component instanceof AuthorComponent4) {
      			((AuthorComponent4) component).afterAction();
      		}
      	}
      }
    } catch (BadLocationException e) {
      LOG.error(e.getMessage(), e);
    } catch (InvalidEditException e) {
      // Only edit failures flagged for the user show a warning. It links to the schema aware
      // preferences when the exception asks for that; other failures are only logged as warnings.
      if(e.isPresentToUser()){
        // The user can see the exception informative message.
        String prefOptionKey = null;
        String prefOptionDescription = null;
        if(e.isShowLinkToSchemaAwarePreferences()){
          // The user can be redirected to the Schema aware options page.
          prefOptionKey = "key.author.editor.schema.aware.option.pane";
          prefOptionDescription = messages.getString("Schema_aware_preferences");
        }

        component.showWarningMessage(
            e.getTitle(),
            e.getMessage(),
            prefOptionKey,
            prefOptionDescription, false);
      } else {
        // The user should not be warned.
        LOG.warn(e.getMessage(), e);
      }
    } finally {
      controller.endCompoundEdit();
    }
  }

  /**
   * Log the error that occurred.
   * 
   * @param controller
   *          Author document controller.
   * @param e
   *          Exception.
   */
  private static void reportPasteError(AuthorDocumentControllerImpl controller, Exception e) {
    // Reported against the document's system ID with the exception message appended.
    controller.getErrorReporter().report(2, 2, 
        "Toggle comment failed due to: " + e.getMessage(), 
        controller.getDocumentNode().getSystemID(), e);
  }

  /**
   * Parse the fragment.
   * 
   * @param node
   *          The initial node.
   * @param newContent
   *          Contents.
   * @param parent
   *          Parent of the new Author element.
   * @return Parsed fragment.
   * @throws IOException Problem parsing.
   * @throws SAXException Problem parsing.
   * @throws BadLocationException Problem parsing.
   */
  private static AuthorDocumentFragment parseFragment(ContainerNode node,
      String newContent, ContainerNode parent) throws IOException,
      SAXException, BadLocationException {
    // Parse and create the new text
    AuthorDocumentFragment newFragment = FragmentParser.parse(newContent,
        parent);
   
    // The parsed fragment is attached to the node it replaces before it is inserted.
    attachFragment(newFragment, node);

    return newFragment;
  }

  /**
   * Attaches the new fragment to the initial node.
   *
   * @param newFragment The new fragment.
   * @param initialNode The initial node.
   */
  public static void attachFragment(AuthorDocumentFragment newFragment,
      AuthorNode initialNode) {
    FragmentUtil.attach(newFragment, initialNode);
  }
  
  /**
   * Tells if the current selection is in an editable region.
   * 
   * @param c The component.
   * 
   * @return <code>true</code> if editable.
   */
  public static boolean isSelectionEditable(AuthorComponent4 c) {
	return isRangeEditable(c, c.getSelectionStart(), c.getSelectionEnd());  
  }
  
  /**
   * Tells if the range from <code>start</code> to <code>end</code> is fully editable.
   * @param c The component.
   * @param start The start offset.
   * @param end The end offset.
   * @return <code>true</code> if editable.
   */
  public static boolean isRangeEditable(AuthorComponent c, int start, int end) {
	// Stays false when there is no document node, when an offset is not below the length, or on a
	// BadLocationException. It also stays false when either end's node type is not 0, 2 or 3.
	boolean editable = false;
	try {
	  if (c.getController().getDocumentNode() != null) {
		int length = c.getController().getDocumentNode().getLength();
		// Both offsets must be below the document length; with length 100, end 99 passes and end
		// 100 fails.
		if (start < length && end < length) {
		  int type = c.getController().getNodeAtOffset(start).getType();
		  editable = type == 0 
				  || type == 2
				      || type == 3;
		  // The end node is checked only when the start node passed.
		  if (editable) {
			type = c.getController().getNodeAtOffset(end).getType(); 
			editable = type == 0 
					|| type == 2
					|| type == 3;
		  }
		}
	  }
	} catch (BadLocationException e) {
	  LOG.error(e.getMessage(), e);
	}
	
	return editable;
	  
  }
}
