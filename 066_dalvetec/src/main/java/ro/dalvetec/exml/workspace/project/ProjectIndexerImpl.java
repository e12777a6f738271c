package ro.dalvetec.exml.workspace.project;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.queryparser.classic.ParseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.UrlUtils;
import ro.dalvetec.exml.options.OpenFindResourceIndexingOptions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.project.resourcecache.index.ResourceCache;
import ro.dalvetec.exml.project.resourcecache.index.ResourceCacheListener;
import ro.dalvetec.exml.workspace.api.standalone.project.IndexedReusableComponent;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectIndexer;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectIndexerException;
import ro.dalvetec.exml.workspace.api.standalone.project.ProjectIndexerProgressMonitor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.io.ProgressEvent;
import ro.dalvetec.textsearch.SearchOptions;
import ro.dalvetec.textsearch.SearchResult;

/**
 * Wrapper on top of the {@link ro.dalvetec.exml.project.resourcecache.index.ResourceCache} class.
 * Allows to set some properties or to listen to some events. 
 */
public class ProjectIndexerImpl implements ProjectIndexer {

  /**
   * The translator messages. 
   */
  protected static final Translator messages = I18nSupport.getTranslator();
  
  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProjectIndexerImpl.class.getName());
  
  /**
   * The resource cache.
   */
  private ResourceCache resourceCache;
  
  /**
   * Adapts a project indexer progress monitor to a resource cache listener.
   */
  static class ProgressMonitorAdapter implements ResourceCacheListener {

    /**
     * The adapted progress monitor.
     */
    private ProjectIndexerProgressMonitor monitor;
    
    /**
     * Constructor.
     * 
     * @param monitor The adapted progress monitor.
     */
    ProgressMonitorAdapter(ProjectIndexerProgressMonitor monitor) {
      // A null monitor is accepted here but fails on the first event, hashCode or equals.
      this.monitor = monitor;
    }
    
    
    @Override
    public void change(ProgressEvent e) {
      this.monitor.updateIndexedResourcesCount(e.getCount());
    }

    @Override
    public void changeDetailsMessage(String message) {
      this.monitor.updateDetailsMessage(message);
    }

    @Override
    public void done() {
    }

    @Override
    public boolean isCanceled() {
      return this.monitor.isCanceled();
    }

    @Override
    public void indexingStarted() {
      this.monitor.startIndexing();
    }

    @Override
    public void indexingEnded() {
      this.monitor.endIndexing();
    }

    @Override
    public void indexingCanceled() {
      this.monitor.cancel();
    }
    
    @Override
    public int hashCode() {
      return this.monitor.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
      boolean result = false;
      if(obj instanceof ProgressMonitorAdapter) {
        result = this.monitor.equals(((ProgressMonitorAdapter)obj).monitor);
      }
      return result;
    }
  }
  
  /**
   * Create new instance, which wraps the resource cache.
   * 
   * @param resourceCache The actual resource cache.
   */
  public ProjectIndexerImpl(ResourceCache resourceCache) {
    this.resourceCache = resourceCache;
  }
  
  /**
   * Add progress monitor.
   * 
   * @param listener The progress monitor.
   */
  @Override
  public void addProgressMonitor(ProjectIndexerProgressMonitor listener) {
    // Each call adds a new adapter; adding the same monitor twice registers it twice if the
    // resource cache allows duplicates.
    this.resourceCache.addListener(new ProgressMonitorAdapter(listener));
  }
  
  /**
   * Remove the progress monitor.
   * 
   * @param listener The progress monitor to remove.
   */
  @Override
  public void removeProgressMonitor(ProjectIndexerProgressMonitor listener) {
    // A new adapter is built for removal; it matches the added one through equals on the monitor.
    this.resourceCache.removeListener(new ProgressMonitorAdapter(listener));
  }
  
  /**
   * Update index.
   * 
   * @param recreateIndex <code>true</code> to recreate index, <code>false</code> to only update the current index.
   */
  @Override
  public void updateIndex(boolean recreateIndex) {
    this.resourceCache.updateIndex(recreateIndex);
  }
  
  /**
   * Cancel update index, if indexing is in process.
   * 
   * @see #updateIndex(boolean)
   */
  @Override
  public void cancelUpdateIndex() {
    this.resourceCache.cancelUpdateIndex();
  }
  
  /**
   * Clear the index.
   * 
   * @throws IOException If a problem occurred while clearing the index.
   */
  @Override
  public void clearIndex() throws IOException {
    this.resourceCache.clearIndex();
  }
  
  /**
   * Return true if the indexing is in progress.
   * 
   * @return True if the indexing is in progress.
   */
  @Override
  public boolean isIndexingInProgress() {
    return this.resourceCache.isIndexingInProgress();
  }
  
  /**
   * Checks if the resource cache contains some data that could be searched.
   * 
   * @return <code>true</code> if the resource cache contains data.
   */
  @Override
  public boolean hasData() {
    return this.resourceCache.hasData();
  }
  
  /**
   * Run a command from the resource cache.
   * 
   * @param command The command to be executed.
   */
  @Override
  public void runAsync(Runnable command) {
    this.resourceCache.runAsync(command);
  }
  
  /**
   * @return <code>true</code> if the indexing in content is enabled.
   */
  private boolean isContentSearchEnabled() {
    // Throws a ClassCastException if the stored option is of another type, and a
    // NullPointerException if it is missing.
    return ((OpenFindResourceIndexingOptions) Options.getInstance()
        .getObjectProperty("open.find.resource.indexing.options")).isSearchInContent();
  }
  
  @Override
  public List<URL> search(String query, int maxHitNumber) throws ProjectIndexerException {
    // Returns null when there is no result or no documents, but an empty list when every hit is an
    // archive entry or a malformed URL.
    SearchResult searchResult = searchInternal(query, SearchOptions.SearchScope.IN_CONTENT,  maxHitNumber);
    if (searchResult != null) {
      Document[] docs = searchResult.getDocs();
      if (docs != null) {
        List<URL> hitURLs = new ArrayList<URL>(docs.length);
        for (int i = 0; i < docs.length; i++) {
          String hit = docs[i].getField("__uri__").stringValue();
          // Archive entries are skipped, so the list may be shorter than the number of hits.
          if (!UrlUtils.isArchiveEntry(hit)) {
            try {
              hitURLs.add(new URL(hit));
            } catch (MalformedURLException e) {
              // A malformed stored URI is logged and skipped, so one bad entry does not fail the
              // whole search.
              logger.error("Could not create URL for indexed resource." + e,e);
            }
          }
        }
        return hitURLs;
      }
    }
    
    return null;
  }
  
  /**
   * Internal search method.
   * 
   * @param query        Query.
   * @param searchScope  The search scope.
   * @param maxHitNumber Maximum hit number.
   * @return             The search result.
   * 
   * @throws ProjectIndexerException If content indexing is disabled or the search fails.
   */
  private SearchResult searchInternal(String query, SearchOptions.SearchScope searchScope, int maxHitNumber) 
      throws ProjectIndexerException {
    if(isContentSearchEnabled()) { 
      SearchResult searchResult = null;
      try {
        SearchOptions searchOptions = new SearchOptions.Builder()
            .withSearchScope(searchScope)
            .withMaximumHitsNumber(maxHitNumber).build();
        searchResult = resourceCache.search(query, searchOptions);

        // A query with no hits is run again with OR as the default join, so that documents
        // matching only some of the terms are returned.
        if (searchResult == null || searchResult.getDocs() == null || searchResult.getDocs().length == 0) {
          searchOptions = new SearchOptions.Builder()
              .withSearchScope(searchScope)
              .withDefaultJoinOperator(SearchOptions.DefaultJoinOperator.OR)
              .withMaximumHitsNumber(maxHitNumber).build();
          searchResult = resourceCache.search(query, searchOptions);
        }
      } catch (ParseException | IOException e) {
        // Parse and I/O failures are wrapped so that callers see only the indexer exception.
        throw new ProjectIndexerException(e.getMessage(), e);
      }
      return searchResult;
    } else {
      // Searching reusable components also requires content search to be enabled.
      throw new ProjectIndexerException("Content indexing is disabled." +
          " Please enable the \"Enable searching in content\" checkbox in the " +
          "application Preferences->\"Open/Find Resource\" page", null);
    }
  }
  
  @Override
  public List<IndexedReusableComponent> searchInReusableComponents(String query, int maxHitNumber) throws ProjectIndexerException {
    SearchResult searchResult = searchInternal(query, SearchOptions.SearchScope.IN_REUSABLE_COMPONENTS,  maxHitNumber);
    if (searchResult != null) {
      Document[] docs = searchResult.getDocs();
      if (docs != null) {
        List<IndexedReusableComponent> results = new ArrayList<IndexedReusableComponent>(docs.length);
        for (int i = 0; i < docs.length; i++) {
          Document hit = docs[i];
          String componentID = hit.get("__reusable_name__");
          String componentDescription = hit.get("__reusable_description__");
          String facet = hit.get("__reusable_path__");
          String componentURL = hit.get("__uri__");
          // The fields are read with get, so a field missing from a document gives null in the
          // component.
          results.add(new IndexedReusableComponentImpl(componentID, componentURL, facet, componentDescription));
        }
        return results;
      }
    }
    return null;
  }
}
