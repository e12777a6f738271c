package ro.dalvetec.ecss.editor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import ro.dalvetec.ecss.UrlProvider;
import ro.dalvetec.ecss.component.CatalogResolverProvider;
import ro.dalvetec.ecss.component.ExpansionResult;
import ro.dalvetec.ecss.component.ReferenceExpander;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.css.CssEditorKit;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.DocumentChangeListener;
import ro.dalvetec.ecss.dom.EditorListenerAdapter;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;

/**
 * The document controller of the web author: the author document controller, with the members
 * the web author reads under its own names.
 */
public class AuthorEditor extends AuthorDocumentControllerImpl {
  /** Expands and resets the references of the document; <code>null</code> until one is set. */
  private ReferenceExpander referenceExpander;

  /**
   * Constructor.
   *
   * @param urlProvider Where the document's URLs are resolved.
   * @param undoLimit The number of edits kept for undo.
   * @param editorAccess The editor access.
   * @param contentCompletionSupplier Gives the content completion handler.
   * @param extensionsBundleSupplier Gives the extensions bundle.
   * @param contentProvider The provider of the content reader, or the editor state.
   * @param ready <code>true</code> when the controller is ready to edit.
   * @param catalogResolverProvider Resolves the catalogs.
   * @param editorContext Gives the editor context.
   */
  public AuthorEditor(UrlProvider urlProvider, int undoLimit, Object editorAccess,
      Supplier<?> contentCompletionSupplier, Supplier<ExtensionsBundle> extensionsBundleSupplier,
      Object contentProvider, boolean ready, CatalogResolverProvider catalogResolverProvider,
      Supplier<?> editorContext) {
    super(urlProvider, undoLimit, editorAccess, contentCompletionSupplier,
        extensionsBundleSupplier, contentProvider, ready, catalogResolverProvider, editorContext);
  }

  /** Customizes the web author's editor, <code>null</code> until one is set. */
  private Object customizer;

  /** Told when the whole document is replaced and when its styles are computed by another kit. */
  private final List<EditorListenerAdapter> editorListeners = new CopyOnWriteArrayList<>();

  /**
   * @param customizer Customizes the web author's editor.
   */
  public void setCustomizer(Object customizer) {
    this.customizer = customizer;
  }

  /**
   * Add editor listener.
   */
  /**
   * Adds a listener told of the changes of the document model (nodes inserted, deleted or
   * changed, attributes, styles).
   *
   * @param listener The listener.
   */
  public void addModelListener(DocumentChangeListener listener) {
    addDocumentChangeListener(listener);
  }

  /**
   * Adds a listener told when the whole document is replaced and when its styles are computed
   * by another kit.
   *
   * @param listener The listener.
   */
  public void addEditorListener(EditorListenerAdapter listener) {
    editorListeners.add(listener);
  }

  /**
   * Replaces the document: the listeners learn that all was invalidated and, when the new
   * document is styled by another kit, of the new kit.
   *
   * @param newDocument The document.
   */
  @Override
  public void setDocument(AuthorDocumentImpl newDocument) {
    AuthorDocumentImpl old = getDocument();
    CssEditorKit oldKit = old != null ? old.getEditorKit() : null;
    super.setDocument(newDocument);
    CssEditorKit newKit = newDocument != null ? newDocument.getEditorKit() : null;
    for (EditorListenerAdapter listener : editorListeners) {
      listener.allInvalidated(true);
      if (oldKit != newKit) {
        listener.editorKitChanged(oldKit, newKit);
      }
    }
  }

  /**
   * Keeps the reference expander that expands and resets the references of this document.
   */
  @Override
  public void setReferenceExpander(ReferenceExpander referenceExpander) {
    super.setReferenceExpander(referenceExpander);
    this.referenceExpander = referenceExpander;
  }

  /**
   * Expands, with the reference expander, the references under a node and in what they bring.
   *
   * @param containerNode The node whose references are expanded.
   * @param flag <code>true</code> to expand them as a document.
   * @return What the expansion gave, or <code>null</code> when no reference expander is set.
   */
  public ExpansionResult expandReferences(ContainerNode containerNode, boolean flag) {
    return referenceExpander == null ? null
        : referenceExpander.expandReferences(containerNode, null, null, flag, true);
  }

  /**
   * @return The extensions of the document type.
   */
  public ExtensionsBundle getExtensions() {
    return getExtensionsBundle();
  }

  /**
   * Removes, with the reference expander, the expanded references under a node, so that they can
   * be expanded again.
   *
   * @param containerNode The node whose references are reset.
   * @param flag <code>true</code> to check the attributes of the references too.
   */
  public void resetReferences(ContainerNode containerNode, boolean flag) {
    if (referenceExpander != null) {
      referenceExpander.removeReferences(containerNode, flag, null);
    }
  }
}
