package ro.dalvetec.ecss.extensions.api.access;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * The unsaved content reference manager: keeps the edits made inside the references of a
 * document (content shown from other documents) until they are saved into those documents.
 */
public interface UnsavedContentReferenceManager {

  /**
   * The content a referenced document would have with the unsaved edits made in its reference.
   *
   * @param refResolvedURL The URL of the referenced document.
   * @return The content with the edits, <code>null</code> when no reference to that URL holds
   * unsaved edits or it cannot be resolved.
   * @throws IOException When the referenced document cannot be opened.
   */
  InputStream getUnsavedReferenceInputStream(URL refResolvedURL) throws IOException;

  /**
   * @return The URLs of the referenced documents that hold unsaved edits.
   */
  List<URL> getUnsavedReferencesList();

  /**
   * The referenced document at the URL was saved: its references hold no unsaved edits any more.
   *
   * @param url The URL of the saved referenced document.
   */
  void markReferenceAsSaved(URL url);

  /**
   * @return The descriptors of the reference nodes that hold unsaved edits.
   */
  List<UnsavedReferenceNodeDescriptor> getUnsavedReferencedNodeDescriptors();

  /**
   * @return <code>true</code> when the document itself, outside its references, holds edits
   * not saved yet.
   */
  boolean isDocumentUnsaved();
}
