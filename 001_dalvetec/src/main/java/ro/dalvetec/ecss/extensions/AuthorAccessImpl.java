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
public class AuthorAccessImpl implements ro.dalvetec.ecss.author.AuthorAccess {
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
   * @return The component of the page as an editor component, <code>null</code> when it is not
   *         one.
   */
  public EditorComponent getEditorComponent() {
    return authorComponent instanceof EditorComponent ? (EditorComponent) authorComponent : null;
  }

  /**
   * @return The editor of the document, which gives its editor context: the content completion
   * handler.
   */
  public ContentCompletionHandler getXmlEditor() {
    return getContentCompletionHandler();
  }

  /**
   * Loads the translations of a framework: the <code>translation</code> properties bundle (with its
   * variants for the locale, <code>translation_fr.properties</code>...) found in its class path.
   *
   * @param locale The locale, such as "fr_FR"; "" for the default translations.
   * @param classPathResources The class path of the framework, may be <code>null</code>.
   * @return The translations; with no bundle found, translations that give no messages.
   */
  public static AuthorResourceBundle loadResourceBundle(String locale, URL[] classPathResources) {
    java.util.Properties messages = new java.util.Properties();
    if (classPathResources != null && classPathResources.length > 0) {
      try (java.net.URLClassLoader loader = new java.net.URLClassLoader(classPathResources, null)) {
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("translation",
            locale != null && !locale.isEmpty() ? new java.util.Locale(locale.split("_")[0],
                locale.contains("_") ? locale.substring(locale.indexOf('_') + 1) : "")
                : java.util.Locale.ROOT, loader);
        for (String key : bundle.keySet()) {
          messages.setProperty(key, bundle.getString(key));
        }
      } catch (java.util.MissingResourceException | java.io.IOException e) {
        // The framework has no translations.
      }
    }
    return new PluginResourceBundleImpl(messages);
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
   * @return <code>null</code>: the tables are laid out by no table layout here, so there is no
   *         access to their cells.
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
   * @return <code>null</code>: this access is given no options storage of its own (the plug-ins
   *         use the workspace's).
   */
  public OptionsStorage getOptionsStorage() {
    return null;
  }

  /**
   * @return <code>null</code>: this access is given no outline.
   */
  public AuthorOutlineAccess getOutlineAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: this access is given no class path of a framework.
   */
  public ClassPathResourcesAccess getClassPathResourcesAccess() {
    return null;
  }

  /**
   * @return <code>null</code>: this access is given no translations of a framework.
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
   * @return The Author content of the system clipboard, <code>null</code> when it holds none.
   */
  public AuthorClipboardObject getAuthorObjectFromClipboard() {
    try {
      java.awt.datatransfer.Transferable contents =
          java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
      if (contents != null) {
        for (java.awt.datatransfer.DataFlavor flavor : contents.getTransferDataFlavors()) {
          if (AuthorClipboardObject.class.isAssignableFrom(flavor.getRepresentationClass())) {
            return (AuthorClipboardObject) contents.getTransferData(flavor);
          }
        }
      }
    } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException
        | java.awt.HeadlessException | IllegalStateException e) {
      // The clipboard holds no Author content that can be read.
    }
    return null;
  }

  /**
   * @return The text of the system clipboard, <code>null</code> when it holds none.
   */
  public String getTextFromClipboard() {
    try {
      java.awt.datatransfer.Transferable contents =
          java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
      if (contents != null && contents.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor)) {
        return (String) contents.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor);
      }
    } catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException
        | java.awt.HeadlessException | IllegalStateException e) {
      // The clipboard holds no text that can be read.
    }
    return null;
  }

  /**
   * @param listener Told of the changes of the persistent highlights (comments, tracked changes)
   *          of the document: an {@link ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener}.
   */
  @Override
  public void addAuthorPersistentHighlightListener(Object listener) {
    AuthorDocumentController controller = getDocumentController();
    if (controller instanceof ro.dalvetec.ecss.document.AuthorDocumentControllerImpl
        && listener instanceof ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener) {
      ((ro.dalvetec.ecss.document.AuthorDocumentControllerImpl) controller).addAuthorPersistentHighlightListener(
          (ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlightsListener) listener);
    }
  }

  /**
   * @param listener Told of each caret move of the component.
   */
  @Override
  public void addCaretListener(java.util.function.Consumer<ro.dalvetec.ecss.extensions.api.AuthorCaretEvent> listener) {
    if (authorComponent instanceof ro.dalvetec.ecss.component.AuthorComponent4) {
      ((ro.dalvetec.ecss.component.AuthorComponent4) authorComponent).addCaretListener(
          new ro.dalvetec.ecss.component.CaretHighlightListener() {
            @Override
            public void caretMovedCoalesced(ro.dalvetec.ecss.extensions.api.AuthorCaretEvent event) {
              listener.accept(event);
            }
          });
    }
  }

  /**
   * @param listener Told of the changes of the document: an
   *          {@link ro.dalvetec.ecss.extensions.api.AuthorListener}.
   */
  @Override
  public void addDocumentChangeListener(Object listener) {
    AuthorDocumentController controller = getDocumentController();
    if (controller != null && listener instanceof ro.dalvetec.ecss.extensions.api.AuthorListener) {
      controller.addAuthorListener((ro.dalvetec.ecss.extensions.api.AuthorListener) listener);
    }
  }
}
