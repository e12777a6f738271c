package ro.dalvetec.ecss.common;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.AuthorDocumentFragmentClipboardObject;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.ui.actions.FragmentPasteUtil;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.AuthorNodeImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.dom.DocumentProviderImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorActionEventHandler;
import ro.dalvetec.ecss.extensions.api.AuthorOperationException;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentProvider;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.XIncludeUtil;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.strictediting.ContentDescription;
import ro.dalvetec.exml.serialize.XPathExpression;
import ro.dalvetec.exml.UIThreadInvoker;
import ro.dalvetec.exml.xinclude.XIncludeReference;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.i18n.I18nSupport;

/**
 * Common utility methods for the Author editing API.
 */
@API(type=APIType.INTERNAL, src=SourceType.PRIVATE)
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class CommonAccess {

  /**
   * This is an internal customizer that modifies the default behavior of the common API.
   */ 
  private static CommonAccessCustomizer customizer;
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CommonAccess.class.getName());
  /**
   * Messages bundle.
   */
  protected static final Translator messages =
      I18nSupport.getTranslator();
  
  /**
   * Constructor.
   */
  private CommonAccess() {
    ;
  }
  
  /**
   * Set the customizer.
   * 
   * @param commonAccessCustomizer The common access customizer.
   */
  public static void setCommonAccessCustomizer( CommonAccessCustomizer commonAccessCustomizer ) {
    // The customizer is a static field shared by every caller. Setting it replaces the reference
    // source for all later insertXInclude calls.
    CommonAccess.customizer = commonAccessCustomizer;
  }
  
  /**
   * Inserts at the given offset an XInclude reference obtained from the customizer.
   * Nothing is inserted if the customizer provides no reference.
   * 
   * @param authorAccess The author access.
   * @param offset the offset of the node detected as a current node.
   * 
   * @throws AuthorOperationException If the operation fails.
   */
  public static void insertXIncludeAtOffset(AuthorAccess authorAccess, int offset) throws AuthorOperationException {
    // A customizer must have been set before this is called. If the customizer returns null,
    // nothing is inserted and no error is raised.
    XIncludeReference includeRef = customizer.getXIncludeReference(authorAccess);
    if (includeRef != null) {
      insertXIncludeAtOffset(authorAccess, offset, includeRef);
    }
  }
  
  /**
   * Compute an X-Include string for the given node offset.
   * 
   * @param offset The offset of the node.
   * @param includeRef The XInclude reference.
   * 
   * @return The string representing the X-Include element.
   */
  public static String computeXIncludeStringForNodeAtOffset(
      AuthorAccess authorAccess,
      int offset, 
      XIncludeReference includeRef) {
    // The prefix falls back to "xi" in two cases: the node's namespace context binds no prefix to
    // the XInclude namespace, or the offset is invalid.
    String xIncludePrefix = "xi"; //$NON-NLS-1$
    try {
      AuthorNode currentNode = authorAccess.getDocumentController().getNodeAtOffset(offset);
      String wantedPrefix = currentNode.getNamespaceContext().getPrefixForNamespace("http://www.w3.org/2001/XInclude");
      if (wantedPrefix != null) {
        xIncludePrefix = wantedPrefix;
      }
    } catch (BadLocationException e) {
      // An invalid offset is only logged. The reference is still produced, using the default
      // prefix.
      logger.error(e.getMessage(), e);
    }
    return includeRef.toXIncludeString(xIncludePrefix, true);
  }

  /**
   * Inserts at the given offset the given XInclude reference.
   * 
   * @param authorAccess The author access.
   * @param offset the offset of the node detected as a current node.
   * @param includeRef The XInclude reference.
   * 
   * @throws AuthorOperationException If the operation fails.
   */
  public static void insertXIncludeAtOffset(
      AuthorAccess authorAccess,
      int offset, 
      XIncludeReference includeRef) throws AuthorOperationException {
    // Same prefix resolution as computeXIncludeStringForNodeAtOffset. Reusing the prefix already
    // bound at the target node keeps the inserted element in that node's namespace context.
    String xIncludePrefix = "xi"; //$NON-NLS-1$
    try {
      AuthorNode currentNode = authorAccess.getDocumentController().getNodeAtOffset(offset);
      String wantedPrefix = currentNode.getNamespaceContext().getPrefixForNamespace("http://www.w3.org/2001/XInclude");
      if (wantedPrefix != null) {
        xIncludePrefix = wantedPrefix;
      }
    } catch (BadLocationException e) {
      logger.error(e.getMessage(), e);
    }
    
    String xmlFragment = includeRef.toXIncludeString(xIncludePrefix, true);
    // The insert is schema aware. It can fail with AuthorOperationException, which propagates to
    // the caller.
    authorAccess.getDocumentController().insertXMLFragmentSchemaAware(xmlFragment, offset);
  }
  
  
  
  /**
   * Inserts at the caret offset an XInclude reference obtained from the customizer.
   * 
   * @param authorAccess The author access.
   * @throws AuthorOperationException if the operation fails.
   */
  public static void insertXInclude(AuthorAccess authorAccess) throws AuthorOperationException {
    int caretOffset = authorAccess.getEditorAccess().getCaretOffset();
    insertXIncludeAtOffset(authorAccess, caretOffset);
  }
  
  /**
   * Pastes the clipboard content as XInclude references to the copied elements.
   * 
   * @param authorAccess The authorAccess.
   */
  public static void pasteContentAsXInclude(AuthorAccess authorAccess) {
    // An empty string means "no valid reference". It triggers the warning at the end, so any abort
    // resets it to empty.
    String textRefToInsert = ""; //$NON-NLS-1$
    
    // Requires the AuthorAccessImpl implementation; any other AuthorAccess fails this cast.
    AuthorComponent authorComponent = ((AuthorAccessImpl) authorAccess).getAuthorComponent();
    
    AuthorWorkspaceAccess workspaceAccess = authorAccess.getWorkspaceAccess();
    AuthorClipboardObject clipboardObject = authorAccess.getAuthorObjectFromClipboard();
    if (clipboardObject != null) {
      AuthorDocumentFragmentClipboardObject[] authorDocumentFragments = clipboardObject.getFragments();
      if (authorDocumentFragments != null) {
        try {
          // Grouping the selection deletion and the insertion lets them be undone as one edit. The
          // finally block always ends the edit.
          authorComponent.getController().beginCompoundEdit();
          textRefLoop: for (int i = 0; i < authorDocumentFragments.length; i++) {
            AuthorDocumentFragmentClipboardObject docFragmentClipObject = authorDocumentFragments[i];
            AuthorDocumentFragment docFragment = docFragmentClipObject.getFragment();
            
            // A fragment with no content nodes aborts the whole paste.
            List contentNodes = docFragment.getContentNodes();
            if (contentNodes.size() > 0) {
              for(int j = 0; j < contentNodes.size(); j++) {
                AuthorNode node = docFragment.getContentNodes().get(j);
                // A content node must be an element carrying xml:id or, failing that, id. Any
                // other node, such as text, clears the result and aborts all fragments.
                if (node.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
                  AuthorElement elem = (AuthorElement) node;
                  AttrValue elemIdValue = elem.getAttribute("xml:id"); //$NON-NLS-1$
                  if (elemIdValue == null) {
                    // Try the id attribute
                    elemIdValue = elem.getAttribute("id");  //$NON-NLS-1$
                  }
                  if (elemIdValue != null) {
                    String elemId = elemIdValue.getValue();
                    ContentDescription contentDescription = docFragmentClipObject.getContentDescription();
                    // An element with an id but no content description or system ID adds nothing,
                    // yet the loop continues.
                    if(contentDescription != null) {
                      String copyFromSystemID = contentDescription.getSystemID();
                      if(copyFromSystemID != null) {
                        // A system ID that is not a valid URL throws MalformedURLException. The
                        // error is shown and nothing is inserted.
                        URL copyFromURL = new URL(copyFromSystemID);
                        //The copy-from file of the fragment
                        String inRelToEditor = URLUtil.makeRelative(authorAccess.getEditorAccess().getEditorLocation(),
                            URLUtil.clearUserInfo(copyFromURL));
                        // The href is relative to the edited document, with user info stripped
                        // from the source URL. The target is the element id.
                        XIncludeReference includeRef =
                            new XIncludeReference(inRelToEditor, elemId, true, false);
                        // Each prefix is resolved at the caret, where the references will be
                        // inserted. References from several elements are concatenated.
                        textRefToInsert += computeXIncludeStringForNodeAtOffset(authorAccess, authorComponent.getCaretOffset(), includeRef);
                      }
                    }
                    continue;
                  }
                }
                // we could not compute a valid reference for the current fragment
                textRefToInsert = ""; //$NON-NLS-1$
                break textRefLoop;
              }
            } else {
              textRefToInsert = ""; //$NON-NLS-1$
              break;
            }
          }
    
          if(! "".equals(textRefToInsert)) { //$NON-NLS-1$
            // The caret offset is read after the deletion, so the references replace the
            // selection.
            authorAccess.getEditorAccess().deleteSelection();
            authorAccess.getDocumentController().insertXMLFragmentSchemaAware(
                textRefToInsert, authorComponent.getCaretOffset());
          }
          
        } catch (AuthorOperationException e) {
          // If this exception occurs after the selection was deleted, the deletion stays within
          // the compound edit.
          workspaceAccess.showErrorMessage(e.getMessage());
        } catch (MalformedURLException e) {
          workspaceAccess.showErrorMessage(e.getMessage());
        } finally {
          authorComponent.getController().endCompoundEdit();
        }
      }
    }
    
    // The warning is also shown when the clipboard holds no Author object or no fragments. It is
    // shown after an error too, if nothing had been accumulated.
    if("".equals(textRefToInsert)) { //$NON-NLS-1$
      showPasteAsReferenceWarning(workspaceAccess);
    }
  }

  /**
   * Show warning message that in fact the paste action failed.
   * @param workspaceAccess   The workspace access.
   */
  private static void showPasteAsReferenceWarning(
      AuthorWorkspaceAccess workspaceAccess) {
    String warningMessage = messages.getString("Invalid_paste_as_reference_result_message") + '\n'
        + messages.getString("Invalid_paste_as_reference_result_message_hint");
    workspaceAccess.showWarningMessage(warningMessage);
  }

  /**
   * Obtain the extension that wants to know action events from Author actions.
   * 
   * <p>Returns the event handler as it was obtained from the extensions bundle.
   * 
   * @param  authorAccess The author access
   * @return The handler or <code>null</code> if no handler is available.
   */
  
  public static AuthorActionEventHandler getAuthorActionEventHandler(AuthorAccess authorAccess) {
    // Requires AuthorAccessImpl. The handler stays null when the document type has no extensions
    // bundle.
    ExtensionsBundle bundle = ((AuthorAccessImpl) authorAccess).getEditingContext().getDocumentTypeSupport().getExtensionsBundle();
    AuthorActionEventHandler handler = null;
    if (bundle != null) {
      handler = bundle.getAuthorActionEventHandler();
    }
    
    return handler;
  }
  
  
  /**
   * Obtain the node referenced or included in the given node.
   * 
   * @param authorNode  The node.
   * @return The referenced node or <code>null</code>.
   */
  public static AuthorNode getContentReferencedNode(ExtensionsBundle eb, AuthorNode authorNode) {
    // Here we take care of the XInclude reference. 
    return XIncludeUtil.getFirstIncludedNode(eb, authorNode);
  }
  
  /**
   * Comments the given selection or uncomments it if it is commented already.
   * 
   * @param selectionOffset The selection offset.
   * @param length The selection length.
   */
  public static void toggleComment(AuthorAccess authorAccess, AuthorNode authorNode, int selectionOffset, int length) {
    // Delegates to FragmentPasteUtil.paste over the given range. Both casts require the internal
    // controller and node implementations.
    FragmentPasteUtil.paste(
        ((AuthorDocumentControllerImpl)authorAccess.getDocumentController()).getDocumentModel(),
        (AuthorNodeImpl)authorNode,
        selectionOffset,
        length);
  }
  
  /**
   * Returns <code>true</code> if a toggle comment operation is possible for the current selection.
   * 
   * @return <code>true</code> if it is possible to comment / uncomment the current selection.
   */
  public static boolean isToggleCommentPossibleOnSelection(AuthorAccess authorAccess, int selectionOffset, int length) {
    // Only reports whether the range is editable in the document model; it does not check for
    // existing comments.
    return FragmentPasteUtil.isRangeEditable(
        ((AuthorDocumentControllerImpl)authorAccess.getDocumentController()).getDocumentModel(),
        selectionOffset,
        length);
  }
  
  /**
   * Returns true if the given node is covered by a simple selector.
   * 
   * @param node The initial node.
   * @param expressions A simple path expression.
   * 
   * @return true if the given node is covered by a simple selector.
   */
  public static boolean isNodeCoveredBySimplePathExpression(AuthorNode node, List<String> expressions) {
    // Each string is wrapped as an XPathExpression. An empty list yields an empty array.
    return AuthorReferenceUtil.isNodeCoveredByExpressions(node, 
        expressions.stream().map(i-> new XPathExpression(i)).toArray(XPathExpression[]::new), false);
  }
  
  /**
   * Invoke the given runnable later.
   * 
   * @param runnable The {@link Runnable} to be executed.
   */
  public static void invokeLater(Runnable runnable) {
    // Queues the runnable on the UI thread and returns without waiting for it.
    UIThreadInvoker.getInstance().invokeLater(runnable);
  }

  /**
   * Creates a document provider on the given system id.
   * 
   * @param systemID The document system id.
   * 
   * @return the in-memory model.
   * @throws IOException If I/O problems occur.
   */
  public static AuthorDocumentProvider createAuthorDocumentProvider(URL systemID, Reader reader, boolean isXmlDocument)
      throws IOException {
    // The reader supplies the content; systemID identifies the document.
    return new DocumentProviderImpl(systemID, reader, null, isXmlDocument);
  }
}
