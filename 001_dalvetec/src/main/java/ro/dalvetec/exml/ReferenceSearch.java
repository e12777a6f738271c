package ro.dalvetec.exml;

import ro.dalvetec.exml.editor.finders.SearchReferencesScopePO;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * A search for references over a set of resources (the current file, the project, working sets),
 * as prepared for one search request. The editors create it and the finders run it.
 */
public interface ReferenceSearch {

  /**
   * @return The scope the search runs on, as the user chose it.
   */
  SearchReferencesScopePO getScopeOptions();

  /**
   * Collects the resources of the scope with the given content types.
   *
   * @param contentTypes The content types (for example "text/json") of the resources wanted.
   * @param progress Reports progress and tells when the user cancels.
   * @return The resources found, or null when the search was cancelled.
   */
  DocumentResource[] findResources(String[] contentTypes, ProgressTrackerInterface progress);
}
