package ro.dalvetec.exml.controllers.search.findresource;

import javax.swing.JLabel;

import org.apache.commons.io.FileUtils;

import ro.dalvetec.exml.project.resourcecache.index.ResourceIndex;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Shows, on the event dispatch thread, how many resources the index of a
 * {@link FindResourcePanel} holds and its size, unless an indexing runs (its progress is shown
 * then).
 */
public class IndexedCountUpdate implements Runnable {
  /** i18n translator. */
  private static final Translator translator = I18nSupport.getTranslator();
  /** The find resource panel. */
  private final FindResourcePanel findResourcePanel;
  /** The count. */
  private final int count;
  /** The indexed size. */
  private final long indexedSize;
  /** The resource index. */
  private final ResourceIndex resourceIndex;

  /**
   * Constructor.
   * @param findResourcePanel The find resource panel.
   * @param count The count.
   * @param indexedSize The indexed size.
   * @param resourceIndex The resource index.
   */
  public IndexedCountUpdate(FindResourcePanel findResourcePanel, int count, long indexedSize, ResourceIndex resourceIndex) {
    this.findResourcePanel = findResourcePanel;
    this.count = count;
    this.indexedSize = indexedSize;
    this.resourceIndex = resourceIndex;
  }

  @Override
  public void run() {
    if (!resourceIndex.isIndexing()) {
      JLabel status = findResourcePanel.getStatusLabel();
      status.setText(translator.getString("Indexed_resources") + ": " + count + " ("
          + FileUtils.byteCountToDisplaySize(indexedSize) + ")");
      status.setVisible(true);
    }
  }
}
