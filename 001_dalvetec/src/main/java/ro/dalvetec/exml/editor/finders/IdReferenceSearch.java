package ro.dalvetec.exml.editor.finders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.ReferenceSearch;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * A search for the references to some IDs: over the entries of the anonymous working set of the
 * scope when it has some, else over the document the search starts from.
 */
public class IdReferenceSearch implements ReferenceSearch {

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(IdReferenceSearch.class.getName());

  /**
   * The IDs searched.
   */
  private final String[] ids;

  /**
   * Makes the resources searched.
   */
  private final SearchContext context;

  /**
   * The scope of the search.
   */
  private final SearchReferencesScopePO scope;

  /**
   * <code>true</code> to search the content of the documents open in editors.
   */
  private final boolean useOpenEditors;

  /**
   * The system ID of the document the search starts from.
   */
  private final String baseSystemID;

  /**
   * <code>true</code> when the IDs are searched as ID values.
   */
  private boolean idSearch;

  /**
   * Constructor.
   *
   * @param ids The IDs searched.
   * @param context Makes the resources searched.
   * @param scope The scope of the search.
   * @param useOpenEditors <code>true</code> to search the content of the documents open in
   *        editors rather than their saved files.
   * @param baseSystemID The system ID of the document the search starts from.
   */
  public IdReferenceSearch(String[] ids, SearchContext context, SearchReferencesScopePO scope,
      boolean useOpenEditors, String baseSystemID) {
    this.ids = ids;
    this.context = context;
    this.scope = scope;
    this.useOpenEditors = useOpenEditors;
    this.baseSystemID = baseSystemID;
  }

  /**
   * @param idSearch <code>true</code> when the IDs are searched as ID values.
   */
  public void setIdSearch(boolean idSearch) {
    this.idSearch = idSearch;
  }

  /**
   * @see ro.dalvetec.exml.ReferenceSearch#getScopeOptions()
   */
  @Override
  public SearchReferencesScopePO getScopeOptions() {
    return scope;
  }

  /**
   * @see ro.dalvetec.exml.ReferenceSearch#findResources(java.lang.String[], ro.dalvetec.io.ProgressTrackerInterface)
   */
  @Override
  public DocumentResource[] findResources(String[] contentTypes, ProgressTrackerInterface progress) {
    Set<String> systemIds = new LinkedHashSet<>();
    String[] entries = scope != null ? scope.getAnonymousWorkingSetEntries() : null;
    if (entries != null && entries.length > 0) {
      systemIds.addAll(Arrays.asList(entries));
    } else if (baseSystemID != null) {
      systemIds.add(baseSystemID);
    }
    List<String> wanted = contentTypes != null ? Arrays.asList(contentTypes) : null;
    List<DocumentResource> resources = new ArrayList<>();
    for (String systemId : systemIds) {
      if (progress != null && progress.isCanceled()) {
        return null;
      }
      String contentType = MimeTypeUtil.getContentType(systemId);
      if (wanted == null || wanted.contains(contentType)) {
        try {
          // Highlighted, with its syntax tree: the component finders read the elements there.
          DocumentResource resource = context.createResource(systemId, contentType, true, true,
              true, useOpenEditors);
          if (resource != null) {
            resources.add(resource);
          }
        } catch (IOException e) {
          logger.debug("Cannot search " + systemId + " for " + Arrays.toString(ids)
              + (idSearch ? " (ID values)" : "") + ": " + e.getMessage(), e);
        }
      }
    }
    return resources.toArray(new DocumentResource[0]);
  }
}
