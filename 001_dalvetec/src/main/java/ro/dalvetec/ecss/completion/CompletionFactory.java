package ro.dalvetec.ecss.completion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import ro.dalvetec.ecss.extensions.api.AuthorAccessProvider;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.exml.editor.XmlEditorContext;

/**
 * The completion factory: makes the suppliers of completion candidates for the Author page and
 * keeps one completion source per document type, dropped when the editor caches are cleared.
 */
public class CompletionFactory {
  /**
   * The shared instance.
   */
  private static final CompletionFactory instance = new CompletionFactory();

  /**
   * The completion sources made so far, by the ID of the document type they serve.
   */
  private final Map<String, CompletionSource> sources = new ConcurrentHashMap<>();

  /**
   * Gets the instance.
   */
  public static CompletionFactory getInstance() {
    return instance;
  }

  /**
   * Creates the supplier of the completion source for the document that the access edits.
   *
   * @param accessProvider Gives the access to the edited document.
   * @return The supplier; it asks for the source of the current document type on each call.
   */
  public Supplier<CompletionSource> createCompletionSupplier(AuthorAccessProvider accessProvider) {
    return () -> sources.computeIfAbsent(
        keyOf(accessProvider.getAuthorAccess().getEditorAccess().getExtensionsBundle()),
        key -> {
          // No document type contributes completion candidates yet, so the list starts empty.
          List<CompletionCandidate> candidates = new ArrayList<>();
          return () -> candidates;
        });
  }

  /**
   * Drops the completion source kept for the document type of the given editor context.
   *
   * @param editorContext The editor context whose caches are cleared.
   */
  public void invalidateFor(XmlEditorContext editorContext) {
    sources.remove(keyOf(editorContext.getExtensionsBundle()));
  }

  /**
   * The key of a document type: the ID of its extensions bundle, empty when there is none.
   */
  private static String keyOf(ExtensionsBundle bundle) {
    String id = bundle != null ? bundle.getDocumentTypeID() : null;
    return id != null ? id : "";
  }
}
