package ro.dalvetec.db.nxd.explorer;

import java.util.Iterator;

import ro.dalvetec.find.FindFileEntry;

/**
 * The view that browses the data sources.
 */
public interface DataSourceExplorer {

  /**
   * @param recurse <code>true</code> to take the resources inside the selected containers too.
   * @return The resources selected in the view.
   */
  Iterator<FindFileEntry> getSelectedFiles(boolean recurse);
}
