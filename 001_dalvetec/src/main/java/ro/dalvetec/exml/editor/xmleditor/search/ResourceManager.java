package ro.dalvetec.exml.editor.xmleditor.search;

import java.util.Iterator;

import ro.dalvetec.exml.resource.DocumentResource;

/**
 * Gives the documents of a scope to an operation on many documents.
 */
public interface ResourceManager {

  /**
   * @param scope The resource scope to list.
   * @param recursionLevel 0 to take the folders of the scope as they are, more to take the files
   *          of their subfolders too.
   * @param includeHidden <code>true</code> to keep the hidden files.
   * @param progressTracker Told of the listing of the project, a
   *          {@link ro.dalvetec.io.ProgressTrackerInterface}, may be <code>null</code>.
   * @return The documents, read as they are iterated.
   */
  Iterator<DocumentResource> getResources(Object scope, int recursionLevel, boolean includeHidden,
      Object progressTracker);
}
