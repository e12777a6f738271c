package ro.dalvetec.exml.options.documenttypes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.log.ErrorLog;

/**
 * Cache for a framework document type list.
 */
public class DocumentTypeCache {

  /**
   * Document type compiler.
   */
  private final FrameworkCompiler loader = new FrameworkCompiler(
      FrameworkCompiler.CompileMode.DYNAMIC);
  /**
   * Document type scripts indexed by path.
   */
  private final Map<String, FrameworkScript> documentTypesByPath = new LinkedHashMap<>();
  /**
   * Document types cache.
   */
  private List<DocumentTypePO> documentTypes = Collections.emptyList();

  /**
   * Load all document types in the specified directory.
   * <p>
   * Load all document types in the directory.
   * <p>
   * {@link #documentTypes} need to be invalidated.
   * 
   * @param dir        Directory.
   * @param loadErrors Accumulate here the path of the documents that couldn't be loaded.
   */
  protected final void loadDocumentTypes(File dir, Collection<String> loadErrors) {
    // Scripts found in the directory, in the order the scan returns them.
    List<FrameworkScript> scripts = new LinkedList<>();
    List<CompileError> loadMessages = new ArrayList<>();
    FrameworkFiles.collectScriptsInDir(dir, scripts, loadMessages);
    for (FrameworkScript complexDocumentTypeObject : scripts) {
      // Keyed by absolute path, so loading the same file again replaces its script but keeps its
      // first position in the map.
      this.documentTypesByPath.put(complexDocumentTypeObject
          .getFile().getAbsolutePath(), complexDocumentTypeObject);
    }
    // Problems are reported to the caller and then the compiled list is marked stale, so the next
    // read recompiles with the new scripts.
    collectLoadErrors(loadMessages, loadErrors);
    invalidateCache();
  }

  private static void collectLoadErrors(
      List<CompileError> loadMessages, Collection<String> loadErrors) {
    for (CompileError o : loadMessages) {
      // A message without a file is dropped. One without info is still reported to the caller,
      // only not logged.
      if (o.getFile() != null) {
        String fn = o.getFile().getAbsolutePath();
        loadErrors.add(fn);
        if (o.getInfo() != null) {
          ErrorLog.log("Failed to load: " + fn + ". " + o.getInfo().getMessage());
        }
      }
    }
  }

  /**
   * @param baseDocTypes Base document types.
   * @param selected     Filter passed to the compiler.
   * @param loadErrors   Collect here loading errors.
   * @return The cached document types, compiled again if the cache was invalidated.
   */
  public List<DocumentTypePO> getDocumentTypes(
      List baseDocTypes,
      Predicate<String> selected,
      Collection<String> loadErrors) {
    // An empty list is the "invalid" marker, so a compilation that yields no document types is
    // redone on every call. With no loaded scripts, nothing is compiled.
    if (documentTypes.isEmpty() && !documentTypesByPath.isEmpty()) {
      // The base types are passed to the compiler ordered by the repository comparator, whatever
      // order the caller gave.
      List sortedDocTypes = new SortedList(DocumentTypeRepository.DOCUMENT_TYPE_COMPARATOR);
      sortedDocTypes.addAll(baseDocTypes);
      var result = loader.compileScripts(
          (DocumentTypePO[]) sortedDocTypes.toArray(new DocumentTypePO[0]),
          new LinkedList<>(documentTypesByPath.values()),
          selected);
      collectLoadErrors(result.getErrors(), loadErrors);
      // The compiler's list is copied so later clearing of the cache does not touch it.
      documentTypes = new ArrayList<>(result.getDocumentTypes());
    }
    // Callers get a copy and cannot alter the cached list.
    return new ArrayList<>(documentTypes);
  }

  /**
   * @param path Document type file path
   * @return {@code true} if the document type has been loaded.
   */
  public boolean isLoaded(String path) {
    // Keys are absolute paths, so a relative path for a loaded file returns false.
    return documentTypesByPath.containsKey(path);
  }

  /**
   * Clear all loaded document types and the document type cache.
   */
  public void clearAll() {
    this.documentTypesByPath.clear();
    this.documentTypes.clear();
  }

  /**
   * Invalidate document type cache. The cache will be re-loading the next time an attempt to access it is made.
   */
  public void invalidateCache() {
    documentTypes.clear();
  }
}
