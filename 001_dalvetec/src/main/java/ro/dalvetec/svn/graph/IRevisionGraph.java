package ro.dalvetec.svn.graph;

import javax.swing.table.TableModel;

import org.tmatesoft.svn.core.SVNURL;

/**
 * A revision graph view: its nodes in a table, the selected cell and the repository it shows.
 */
public interface IRevisionGraph {

  /**
   * @return The selected cell.
   */
  GraphSelectionModel getGraphSelectionModel();

  /**
   * @return The nodes, GraphNode values by row and column.
   */
  TableModel getGraphTableModel();

  /**
   * @return The graph model, null while nothing is shown.
   */
  Object getRevisionGraphModel();

  /**
   * @return True when the graph is the one of a file.
   */
  boolean isFileResource();

  /**
   * @return The root of the repository.
   */
  SVNURL getRepositoryRootURL();
}
