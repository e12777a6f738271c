/*
 * Resolves the display text or link text of a DITA element whose subtree carries conref, conkeyref
 * or keyref attributes. Both public methods first push the element on a per-thread stack, which
 * cuts off deeply nested resolution of the same node. When references exist, they find the owner
 * document's document type and build a new extension context around the given keys manager. They
 * then ask the document type's extension state for a resolver. Each method pops the element from
 * the stack in a finally block, so a successful push always has a matching pop.
 */
package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.Iterator;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.css.CssStyleTree;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dita.map.checker.condition.ElementFilter;
import ro.dalvetec.ecss.dita.reference.keyref.AuthorElementAttributes;
import ro.dalvetec.ecss.extensions.AuthorExtensionContext;
import ro.dalvetec.ecss.extensions.AuthorExtensionState;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorExtensionStateListener;
import ro.dalvetec.ecss.extensions.api.AuthorReferenceResolver;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.DITAConrefsResolverBase;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.ecss.extensions.api.access.EditingSessionContext;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.workspace.authorpreview.EditingAccess;
import ro.dalvetec.exml.workspace.authorpreview.KeyManagerAccess;
import ro.dalvetec.exml.workspace.transformaccess.TransformerAccessImpl;

public class ReferenceResolver
{
  private static final Logger LOG = LoggerFactory.getLogger(ReferenceResolver.class.getName());

  /**
   * The nodes currently being resolved on each thread, used to avoid infinite recursion.
   */
  private static final ThreadLocal<Stack<AuthorNode>> resolvingNodes = new ThreadLocal();

  /**
   * Returns an empty string when the element is already on this thread's stack twice. If the
   * element or a descendant has a reference attribute, a ReferenceExpander is built with the
   * document type's reference resolver. Any exception during that setup or expansion is logged,
   * and the text is still computed from the tree as it stands.
   */
  public String resolveReference(AuthorElement element, CssStyleTree cssStyleTree, KeysManagerBase manager, ElementFilter elementFilter)
  {
    Object resourceBundle = null;

    Stack nodeStack = pushNode(element);
    // A null stack means the push was refused, so the method returns before the try block and no
    // pop is made for a push that never happened.
    if (nodeStack == null) {
      return "";
    }
    try
    {
      if (hasKeyReferences(element)) {
        AuthorReferenceResolver authorReferenceResolver = null;

        AuthorExtensionContext extensionContext = createExtensionContext(manager);

        ReferenceExpander referenceExpander = new ReferenceExpander(new UrlProvider(), extensionContext);
        try
        {
          DocumentTypePO documentTypePO = findDocumentTypePO(element);
          if (documentTypePO != null) {
            String systemID = getSystemId(element);
            // getSystemId never returns null, so the URL constructor always gets a value; a
            // malformed system ID throws and is caught below.
            AuthorExtensionState extensionState = new AuthorExtensionState(documentTypePO, new URL(systemID));
            AuthorExtensionStateListener listener = extensionState.createAuthorExtensionStateListener();
            if (listener != null) {
              listener.activated(extensionContext);
            }
            authorReferenceResolver = extensionState.createAuthorReferenceResolver();

            if (authorReferenceResolver != null) {
              referenceExpander.addResolver(authorReferenceResolver);
            }
          }

          // References are expanded into the element only when no style tree is given; with a
          // style tree the expander is built but never run.
          if (cssStyleTree == null) {
            // The keyrefs-to-metadata-as-conrefs flag is switched on just for the expandReferences
            // call below and switched off once it returns normally.
            if (authorReferenceResolver instanceof DITAConrefsResolverBase)
            {
              ((DITAConrefsResolverBase)authorReferenceResolver).setResolveKeyrefsToMetaContentAsConrefs(true);
            }

            referenceExpander.expandReferences((ContainerNode)element, null, null, false, true);

            if (authorReferenceResolver instanceof DITAConrefsResolverBase)
            {
              ((DITAConrefsResolverBase)authorReferenceResolver).setResolveKeyrefsToMetaContentAsConrefs(false);
            }

          }

        }
        catch (Exception e)
        {
          LOG.error(e.toString(), e);
        }

      }

      // The layout context comes from the owner document only when that document is an
      // AuthorDocumentImpl; otherwise computeText receives null.
      LayoutContext sharedDocRenderContext = null;
      AuthorDocument authorDocument = element.getOwnerDocument();
      if ((authorDocument instanceof AuthorDocumentImpl)) {
        sharedDocRenderContext = ((AuthorDocumentImpl)authorDocument).getLayoutContext();
      }

      String text = DitaElementUtil.computeText(element, cssStyleTree, sharedDocRenderContext, elementFilter, null, manager);

      return text;
    }
    finally
    {
      // Runs on every exit, including an exception from computeText, so this element does not stay
      // on the thread's stack.
      popNode(nodeStack);
    }
  }

  /**
   * Pushes the node on the current thread stack.
   * Returns <code>null</code> if the node is already being resolved twice.
   */
  private synchronized Stack<AuthorNode> pushNode(AuthorNode node)
  {
    Stack stack = (Stack)resolvingNodes.get();

    // The recursion check happens before the push. With the stack [A, B, A], pushing A is refused
    // because A is already found twice. With [A, B], A is pushed, which allows one nested
    // re-entry.
    if (isRecursive(stack, node)) {
      LOG.debug("Recursivity avoided for resolving references " + node, new Exception());

      return null;
    }

    // The stack is created on a thread's first push and stored in the ThreadLocal, so nested calls
    // on that thread see the same stack.
    if (stack == null) {
      stack = new Stack();
      resolvingNodes.set(stack);
    }
    stack.push(node);

    return stack;
  }

  /**
   * Counts matches by identity (==, not equals) and stops at the second one. A null stack means
   * nothing is being resolved on this thread, so it is never recursive.
   */
  private static boolean isRecursive(Stack<AuthorNode> stack, AuthorNode node)
  {
    boolean recursive = false;
    if (stack != null) {
      int countFound = 0;
      int i = 0;
      for (int size = stack.size(); i < size; i++) {
        if ((stack.get(i) == node) && 
          (++countFound == 2))
        {
          recursive = true;
          break;
        }

      }

    }

    return recursive;
  }

  /**
   * Pops only the top entry, which belongs to the element pushed by the same call because calls
   * are nested. When the stack empties, the ThreadLocal entry is removed, so the next push starts
   * a new stack.
   */
  private synchronized void popNode(Stack<AuthorNode> stack)
  {
    if (stack != null) {
      if (!stack.isEmpty()) {
        stack.pop();
      }
      if (stack.isEmpty())
        resolvingNodes.remove();
    }
  }

  /**
   * Returns an empty string when recursion is refused. Returns null when the subtree has no
   * reference attribute, no document type or link text resolver is found, or resolution throws.
   * Otherwise returns the resolver's result. Failures here are logged only at debug level.
   */
  public String resolveLinkText(AuthorElement element, KeysManagerBase manager)
  {
    String linkText = null;

    Stack nodeStack = pushNode(element);
    if (nodeStack == null) {
      return "";
    }
    try
    {
      if (hasKeyReferences(element)) {
        AuthorExtensionState extensionState = null;
        AuthorExtensionContext extensionContext = createExtensionContext(manager);
        try
        {
          DocumentTypePO documentTypePO = findDocumentTypePO(element);
          if (documentTypePO != null) {
            String systemID = getSystemId(element);
            extensionState = new AuthorExtensionState(documentTypePO, new URL(systemID));
            AuthorExtensionStateListener listener = extensionState.createAuthorExtensionStateListener();
            if (listener != null) {
              listener.activated(extensionContext);
            }
            LinkTextResolver linkTextResolver = extensionState.createLinkTextResolver();

            if (linkTextResolver != null) {
              linkTextResolver.activated(extensionContext);
              linkText = linkTextResolver.resolveReference(element);
            }
          }
        }
        catch (Exception e)
        {
          if (LOG.isDebugEnabled())
            LOG.debug(e.toString(), e);
        }
      }
    }
    finally {
      popNode(nodeStack);
    }

    return linkText;
  }

  /**
   * Matches a document type by the root element's namespace and name, the document's system ID,
   * the DOCTYPE public ID when there is a DOCTYPE, and the root's attributes. If nothing matches,
   * DitaElementUtil's default is used. The owner document must be an AuthorDocumentImpl, or the
   * cast fails.
   */
  private static DocumentTypePO findDocumentTypePO(AuthorElement element)
  {
    AuthorDocumentImpl ownerDocument = (AuthorDocumentImpl)element.getOwnerDocument();
    AuthorElement rootElement = ownerDocument.getRootElement();
    DocumentTypePO documentTypePO = DocumentTypeRepository.getInstance().getDocumentTypePO(rootElement.getNamespace(), 
            rootElement.getName(), 
            ownerDocument.getSystemID(), 
            null, 
            ownerDocument.getDocType() != null ? ownerDocument.getDocType().getPublicId() : null, 
            new AuthorElementAttributes(rootElement),
            null);
    if (documentTypePO == null) {
      documentTypePO = DitaElementUtil.getDefaultDocumentTypePO();
    }
    return documentTypePO;
  }

  /**
   * Falls back to a fixed file URL when the element has no owner document or the document has no
   * system ID.
   */
  private static String getSystemId(AuthorElement element) {
    String systemId = null;
    AuthorDocument document = element.getOwnerDocument();
    if ((document != null) && (document.getSystemID() != null)) {
      systemId = element.getOwnerDocument().getSystemID();
    }
    if (systemId == null) {
      systemId = "file:///fake.dita";
    }
    return systemId;
  }

  /**
   * Wraps the keys manager in a TimedKeyManager, so slow lookups are logged, and exposes it as the
   * key manager of the editing session context. Each getXMLUtilAccess call makes a new
   * TransformerAccessImpl, and the resource bundle returns an empty string for every key.
   */
  private static AuthorExtensionContext createExtensionContext(KeysManagerBase manager)
  {
    final TimedKeyManager keyManager = new TimedKeyManager(manager);
    final AuthorDocumentControllerImpl documentController = new AuthorDocumentControllerImpl(null, 1, true);
    final KeyManagerAccess keyManagerAccess = new KeyManagerAccess()
    {
      @Override
      public ContextKeyManager getContextKeyManager()
      {
        return keyManager;
      }
    };
    final EditingAccess editingAccess = new EditingAccess()
    {
      @Override
      public EditingSessionContext getEditingContext()
      {
        return keyManagerAccess;
      }
    };
    return new AuthorExtensionContext()
    {
      @Override
      public AuthorXMLUtilAccess getXMLUtilAccess() {
        return new TransformerAccessImpl();
      }

      @Override
      public AuthorEditorAccess getEditorAccess() {
        return editingAccess;
      }

      @Override
      public AuthorDocumentController getDocumentController() {
        return documentController;
      }

      @Override
      public AuthorResourceBundle getAuthorResourceBundle() {
        return new AuthorResourceBundle()
        {
          @Override
          public String getMessage(String key)
          {
            return "";
          }

          @Override
          public String composeMessage(String key)
          {
            return "";
          }
        };
      }
    };
  }

  /**
   * True if the element or any descendant element has a conref, conkeyref or keyref attribute. The
   * depth-first search stops at the first match and skips children that are not elements.
   */
  private static boolean hasKeyReferences(AuthorElement element)
  {
    boolean result = false;
    if ((element.getAttribute("conref") != null) || (element.getAttribute("conkeyref") != null) || (element.getAttribute("keyref") != null)) {
      result = true;
    }
    if (!result) {
      // Look for references in the child elements
      for (Iterator i = element.getContentNodes().iterator(); i.hasNext(); ) {
        AuthorNode child = (AuthorNode)i.next();
        if ((child.getType() == AuthorNode.NODE_TYPE_ELEMENT) && (hasKeyReferences((AuthorElement)child))) {
          result = true;
          break;
        }
      }
    }
    return result;
  }
}
