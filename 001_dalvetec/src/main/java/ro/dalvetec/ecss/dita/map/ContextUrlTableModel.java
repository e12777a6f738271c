package ro.dalvetec.ecss.dita.map;

import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.SortedList;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.conditions.ConditionsTableModel;
import ro.dalvetec.ecss.dita.DitaFileNames;
import ro.dalvetec.exml.modules.dita.project.MasterFileUtil;

/**
 * Contains ditamap and master files URLs.
 *
 */
public class ContextUrlTableModel extends ConditionsTableModel {
  
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(ContextUrlTableModel.class.getName());
  
  /**
   * The list of all URLs containing the DITA map URLs and master file URLs.
   */
  private List<URL> allUrls;
   
  /**
   * The list of filtered URLs corresponding to this search pattern.
   */
  private List<URL> filteredUrls = new ArrayList<URL>();
  
  /**
   * The type of the applied filter, showing all URLs by default.
   */
  private ContextFilterType filterType = ContextFilterType.ALL;
  
  /**
   * The search pattern.
   */
  private String filterText = "";
  
  /**
   * Constructor.
   */
  public ContextUrlTableModel() {
    // Non-master URLs sort before master files. Non-masters sort by file name and masters by
    // display name, both ignoring case.
    allUrls = new SortedList<URL>(new Comparator<URL>() {
      
      /**
       * Compare URLs: other URLs by file name first, then master files by name.
       */
      @Override
      public int compare(URL url1, URL url2) {
        int compare = 0;
        boolean url1IsMaster =  MasterFileUtil.isMasterFile(url1);
        boolean url2IsMaster = MasterFileUtil.isMasterFile(url2);
        
        if (url1IsMaster && url2IsMaster) {
          compare = MasterFileUtil.getDisplayName(url1).compareToIgnoreCase(MasterFileUtil.getDisplayName(url2));
        } else if (url1IsMaster) {
          // A master file sorts after any non-master URL.
          compare = 1;
        } else if (url2IsMaster) {
          compare = -1;
        } else {
          compare = URLUtil.extractFileName(url1).compareToIgnoreCase(URLUtil.extractFileName(url2));
        }
        
        return compare;
      }
    });
  }

  /**
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    return filteredUrls.size();
  }

  /**
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return 1;
  }

  /**
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // There is a single column, so the column index is ignored.
    return filteredUrls.get(rowIndex);
  }
  
  /**
   * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
   */
  @Override
  public Class<?> getColumnClass(int columnIndex) {
    return URL.class;
  }
  
  /**
   * Filters the items matching the search pattern, case insensitive:
   * first the files with name containing the pattern,
   * then the files with the URL containing the pattern.
   */
  @Override
  public boolean isAllowed(String pattern) {
    // The pattern is kept so that a later filter type change reapplies it.
    filterText = pattern;
    return applyFilter(pattern, filterType);
  }

  /**
   * Apply the filter type.
   * @param filterType The type of the filter to apply.
   */
  public void setFilterType(ContextFilterType filterType) {
    // The filter uses the new type from the parameter, so updating the field afterwards does not
    // change the result.
    applyFilter(filterText, filterType);
    this.filterType = filterType;
  }

  /**
   * Apply the filter to the context URLs we have.
   * 
   * @param pattern The search pattern.
   * @param filterType The filter type.
   * @return <code>true</code> if any of the items matches the pattern and filter.
   */
  private boolean applyFilter(String pattern, ContextFilterType filterType) {
    // The list is rebuilt from scratch, and listeners are notified even when nothing matches.
    filteredUrls.clear();
    List<URL> urlsToFilter = getUrlsOfType(filterType);
    boolean foundElements = false;
    // A blank or null pattern shows every URL of the type. The result is true only if that type
    // has any URLs.
    if (pattern == null || pattern.trim().isEmpty()) {
      filteredUrls.addAll(urlsToFilter);
    } else if (!urlsToFilter.isEmpty()) {
      // If there is a pattern, we search matching URLs in the selected type 
      String lowercasePattern = pattern.toLowerCase();
      // Insertion order puts file-name matches before URL-only matches, and the set drops URLs
      // that match both ways.
      Set<URL> matchingUrls = new LinkedHashSet<URL>();
      // Match first the file names
      for (URL ctxUrl : urlsToFilter) {
        // For pattern "guide", "user-guide.ditamap" is listed before ".../guide/intro.ditamap",
        // which matches only in its path.
        String fileName = DitaFileNames.getFileName(ctxUrl.toExternalForm()).toLowerCase();
        if (fileName.contains(lowercasePattern)) {
          matchingUrls.add(ctxUrl);
        }
      }
      
      // The ones matching somewhere else in the URL
      for (URL ctxUrl : urlsToFilter) {
        String uri = ctxUrl.toExternalForm().toLowerCase();
        if (uri.contains(lowercasePattern)) {
          matchingUrls.add(ctxUrl);
        }
      }
      filteredUrls.addAll(matchingUrls);
    }
    
    this.fireTableDataChanged();
    foundElements = !filteredUrls.isEmpty();
    return foundElements;
  }

  /**
   * Get the list of URLs having the desired content-type.
   * @param filterType The filter-type.
   * @return The list of context URLs
   */
  private List<URL> getUrlsOfType(ContextFilterType filterType) {
    List<URL> filteredByType = new ArrayList<URL>();
    // For an unknown filter type, an error is logged once per URL and the result is empty.
    if (!allUrls.isEmpty()) {
      if (ContextFilterType.ALL == filterType) {
        filteredByType.addAll(allUrls);
      } else {
        for (URL ctxUrls : allUrls) {
          boolean isMasterFileContext = MasterFileUtil.isMasterFile(ctxUrls);
          if (filterType == ContextFilterType.DITA_OT_PROJECT_CONTEXT) {
            // Only the master file contexts
            if (isMasterFileContext) {
              filteredByType.add(ctxUrls);
            }
          } else if (filterType == ContextFilterType.DITAMAP) {
            if (!isMasterFileContext) {
              filteredByType.add(ctxUrls);
            }
          } else {
            logger.error("Invalid filter type");
          }
        }
      }
    }
    return filteredByType;
  }
  
  /**
   * @see ro.dalvetec.ecss.conditions.ConditionsTableModel#refresh()
   */
  @Override
  public void refresh() {
    // Clears both lists without firing a table event.
    filteredUrls.clear();
    allUrls.clear();
  }
  
  /**
   * Set the list of context URLs.
   * 
   * @param urlList List of context URLs, may be <code>null</code>.
   */
  public void setUrls(List<URL> urlList) {
    this.allUrls.clear();
    this.filteredUrls.clear();
    // New URLs are shown unfiltered, in sorted order, whatever the current pattern and type.
    if (urlList != null) {
      this.allUrls.addAll(urlList);
      this.filteredUrls.addAll(allUrls);
    }
    this.fireTableDataChanged();
  }

}
