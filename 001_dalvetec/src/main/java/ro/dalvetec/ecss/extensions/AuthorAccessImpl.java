package ro.dalvetec.ecss.extensions;

import java.net.URL;
import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.AuthorComponent;
import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorAccessDeprecated;
import ro.dalvetec.ecss.extensions.api.AuthorClipboardAccess;
import ro.dalvetec.ecss.extensions.api.AuthorConstants;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.ecss.extensions.api.AuthorReviewController;
import ro.dalvetec.ecss.extensions.api.ClassPathResourcesAccess;
import ro.dalvetec.ecss.extensions.api.Content;
import ro.dalvetec.ecss.extensions.api.OptionsStorage;
import ro.dalvetec.ecss.extensions.api.access.AuthorEditorAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorOutlineAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorTableAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorUtilAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorWorkspaceAccess;
import ro.dalvetec.ecss.extensions.api.access.AuthorXMLUtilAccess;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.exml.workspace.references.CustomHrefResolver;

/**
 * The access the framework extensions and the plug-ins get to an Author page: its document
 * controller, its editor (caret, selection), the content completion of its document, and the
 * workspace, utility and review services it was given.
 */
public class AuthorAccessImpl implements AuthorAccess {
  /** The component of the page, may be <code>null</code>. */
  private final AuthorComponent authorComponent;

  /** The controller of the document, may be <code>null</code> (then the component's). */
  private final AuthorDocumentController documentController;

  /** The content completion of the document, may be <code>null</code>. */
  private final ContentCompletionHandler contentCompletionHandler;

  /** The location of the edited document, may be <code>null</code>. */
  private final CustomHrefResolver.EditorLocationAccess editorLocationAccess;

  /** The access to the editor, may be <code>null</code>. */
  private final AuthorEditorAccess editorAccess;

  /** The access to the workspace, may be <code>null</code>. */
  private final AuthorWorkspaceAccess workspaceAccess;

  /** The utilities, may be <code>null</code>. */
  private final AuthorUtilAccess utilAccess;

  /** The XML utilities, may be <code>null</code>. */
  private final AuthorXMLUtilAccess xmlUtilAccess;

  /** The review controller, may be <code>null</code>. */
  private final AuthorReviewController reviewController;

  /**
   * Constructor.
   *
   * @param authorComponent The component of the page, may be <code>null</code>.
   * @param documentController The controller of the document; <code>null</code> for the
   *          component's.
   * @param contentCompletionHandler The content completion of the document, may be
   *          <code>null</code>.
   * @param editorLocationAccess The location of the edited document, may be <code>null</code>.
   * @param editorAccess The access to the editor, may be <code>null</code>.
   * @param workspaceAccess The access to the workspace, may be <code>null</code>.
   * @param utilAccess The utilities, may be <code>null</code>.
   * @param xmlUtilAccess The XML utilities, may be <code>null</code>.
   * @param reviewController The review controller, may be <code>null</code>.
   */
  public AuthorAccessImpl(AuthorComponent authorComponent, AuthorDocumentController documentController,
      ContentCompletionHandler contentCompletionHandler,
      CustomHrefResolver.EditorLocationAccess editorLocationAccess, AuthorEditorAccess editorAccess,
      AuthorWorkspaceAccess workspaceAccess, AuthorUtilAccess utilAccess,
      AuthorXMLUtilAccess xmlUtilAccess, AuthorReviewController reviewController) {
    this.authorComponent = authorComponent;
    this.documentController = documentController;
    this.contentCompletionHandler = contentCompletionHandler;
    this.editorLocationAccess = editorLocationAccess;
    this.editorAccess = editorAccess;
    this.workspaceAccess = workspaceAccess;
    this.utilAccess = utilAccess;
    this.xmlUtilAccess = xmlUtilAccess;
    this.reviewController = reviewController;
  }

  /**
   * @return The location of the edited document, <code>null</code> when it was not given.
   */
  public CustomHrefResolver.EditorLocationAccess getEditorLocationAccess() {
    return editorLocationAccess;
  }

  /**
   * @return The component of the page, <code>null</code> when it was not given.
   */
  public AuthorComponent getAuthorComponent() {
    return authorComponent;
  }

  /**
   * @return The content completion of the document, <code>null</code> when it was not given.
   */
  public ContentCompletionHandler getContentCompletionHandler() {
    return contentCompletionHandler;
  }

  /**
   * Gets the editing context.
   */
  public Object getEditingContext() {
    return null;
  }

  /**
   * Gets the editor component.
   */
  public EditorComponent getEditorComponent() {
    return null;
  }

  /**
   * @return The editor of the document, which gives its editor context: the content completion
   * handler.
   */
  public ContentCompletionHandler getXmlEditor() {
    return getContentCompletionHandler();
  }

  /**
   * Load resource bundle.
   */
  public static AuthorResourceBundle loadResourceBundle(Object value, URL[] uRLs) {
    return null;
  }

  /**
   * @return The access to the editor, <code>null</code> when it was not given.
   */
  public AuthorEditorAccess getEditorAccess() {
    return editorAccess;
  }

  /**
   * @return The controller of the document: the one given, else the component's;
   *         <code>null</code> with neither.
   */
  public AuthorDocumentController getDocumentController() {
    if (documentController != null) {
      return documentController;
    }
    return authorComponent != null ? authorComponent.getController() : null;
  }

  /**
   * @return The access to the workspace, <code>null</code> when it was not given.
   */
  public AuthorWorkspaceAccess getWorkspaceAccess() {
    return workspaceAccess;
  }

  /**
   * @return The utilities, <code>null</code> when they were not given.
   */
  public AuthorUtilAccess getUtilAccess() {
    return utilAccess;
  }

  /**
   * @return The XML utilities, <code>null</code> when they were not given.
   */
  public AuthorXMLUtilAccess getXMLUtilAccess() {
    return xmlUtilAccess;
  }

  /**
   * Gets the table access.
   */
  public AuthorTableAccess getTableAccess() {
    return null;
  }

  /**
   * @return The review controller, <code>null</code> when it was not given.
   */
  public AuthorReviewController getReviewController() {
    return reviewController;
  }

  /**
   * Gets the options storage.
   */
  public OptionsStorage getOptionsStorage() {
    return null;
  }

  /**
   * Gets the outline access.
   */
  public AuthorOutlineAccess getOutlineAccess() {
    return null;
  }

  /**
   * Gets the class path resources access.
   */
  public ClassPathResourcesAccess getClassPathResourcesAccess() {
    return null;
  }

  /**
   * Gets the author resource bundle.
   */
  public AuthorResourceBundle getAuthorResourceBundle() {
    return null;
  }

  /**
   * @param anchor The ID of an element, with or without a leading <code>#</code>.
   * @return The element of the document whose <code>id</code> (or <code>xml:id</code>) attribute
   *         has the value, <code>null</code> when none has.
   */
  public AuthorElement getElementByAnchor(String anchor) {
    AuthorDocumentController controller = getDocumentController();
    if (anchor == null || controller == null || controller.getAuthorDocumentNode() == null) {
      return null;
    }
    String id = anchor.startsWith("#") ? anchor.substring(1) : anchor;
    return findById(controller.getAuthorDocumentNode().getRootElement(), id);
  }

  /**
   * @return The element with the ID in a subtree, <code>null</code> for none.
   */
  private static AuthorElement findById(AuthorElement element, String id) {
    if (element == null) {
      return null;
    }
    for (String name : new String[] {"id", "xml:id"}) {
      ro.dalvetec.ecss.extensions.api.node.AttrValue value = element.getAttribute(name);
      if (value != null && id.equals(value.getValue())) {
        return element;
      }
    }
    for (ro.dalvetec.ecss.extensions.api.node.AuthorNode child : element.getContentNodes()) {
      if (child instanceof AuthorElement) {
        AuthorElement found = findById((AuthorElement) child, id);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /**
   * @param anchor The ID of an element.
   * @return The offset inside the element with the ID, where the caret goes to show it; -1 when no
   *         element has the ID.
   */
  public int getCaretOffsetByAnchor(String anchor) {
    AuthorElement element = getElementByAnchor(anchor);
    return element != null ? element.getStartOffset() + 1 : -1;
  }

  /**
   * Gets the author object from clipboard.
   */
  public AuthorClipboardObject getAuthorObjectFromClipboard() {
    return null;
  }

  /**
   * Gets the text from clipboard.
   */
  public String getTextFromClipboard() {
    return null;
  }
}
