package ro.dalvetec.exml.controllers.search.findresource;

import java.util.List;

import org.apache.lucene.document.Document;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.ui.SwingTasks;

/**
 * The results model of a {@link FindResourcePanel}: shows its results on the event dispatch
 * thread and tells the panel when they change.
 */
public class FindResourcePanelListModel extends FindResourceListModel {
  /** The find resource panel. */
  private final FindResourcePanel findResourcePanel;

  /**
   * Constructor.
   * @param findResourcePanel The find resource panel.
   * @param recentUrls The recent urls.
   * @param resourceCache The resource cache.
   */
  public FindResourcePanelListModel(FindResourcePanel findResourcePanel, String[] recentUrls, ResourceIndex resourceCache) {
    super(recentUrls, resourceCache);
    this.findResourcePanel = findResourcePanel;
  }

  @Override
  protected void invokeOnUIThread(Runnable task) {
    SwingTasks.invokeLater(task);
  }

  @Override
  protected void onResultsUpdated(List<Document> results, boolean hasMore) {
    findResourcePanel.onResultsUpdated(results, hasMore);
  }
}
