/*
 * Saves one revision of a file, taken at the node selected in the revision graph, to a local file.
 * Unlike the export action, runAction enables it only when the graph shows a file resource.
 * doAction builds the node URL and takes a default file name from the last path segment. The
 * target file is the one set by setSaveFile, or else one chosen by the user. The save then runs
 * through the client operations.
 */
package ro.dalvetec.svn.graph.action;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;

import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.wc.SVNRevision;

import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.action.SvnActionId;
import ro.dalvetec.svn.action.SvnErrorHandler;
import ro.dalvetec.svn.graph.GraphNode;
import ro.dalvetec.svn.graph.GraphSelectionModel;
import ro.dalvetec.svn.graph.IRevisionGraph;
import ro.dalvetec.svn.util.SvnFileUtil;

/**
 * Save revision of a resource.
 */
public class SaveRevisionAsAction extends GraphAction {

  /**
   * Graph passed in explicitly, separate from the component given to the superclass.
   */
  private final IRevisionGraph graph;

  /**
   * File to save as. If <code>null</code> the file is obtained starting
   * from the url basename.
   */
  private File saveFile = null;
  
  
  public SaveRevisionAsAction(IRevisionGraph graph, SVNContext context, JComponent comp, int group) {
    
    super(messages.getString("File_Save_As") + "...", null, null, context, comp, group, "File_Save_As", "File");
    this.graph = graph;
    
  }
  
  @Override
	public SvnActionId createModel() {
    return SvnActionId.ACTION_REVISION_GRAPH_SAVE_AS_ID;
  }

  @Override
  public void runAction() {
    GraphSelectionModel selectionModel = graph.getGraphSelectionModel();
    // The action needs a loaded model, a selected cell and a file resource.
    this.setEnabled(! running &&
        graph.getRevisionGraphModel() != null && 
        selectionModel.getSelectedColumn() != -1 &&
        selectionModel.getSelectedRow() != -1 &&
        graph.isFileResource());
  }
  
  @Override
protected void doAction(ActionEvent e) {
    runAction();
    if (isEnabled()) {
      GraphSelectionModel selectionModel = graph.getGraphSelectionModel();
      GraphNode node = (GraphNode)graph.getGraphTableModel().getValueAt(selectionModel.getSelectedRow(),selectionModel.getSelectedColumn());
      // An empty cell gives a null node, and then nothing happens.
      if (node != null) {
        try {
          // URL of the selected resource.
          SVNURL fileURL = SVNURL.parseURIDecoded(graph.getRepositoryRootURL().toDecodedString())
              .appendPath(node.getPath(), false);
          // Get file name
          String filename = node.getPath();
          // For "trunk/src/Main.java" the name becomes "Main.java". A path with no slash is used
          // as it is.
          int index = filename.lastIndexOf('/');
          if (index != -1) {
            filename = filename.substring(index+1);
          }
          // Get destination file.
          File file = saveFile != null ? saveFile :
              SvnFileUtil.chooseSaveFile(filename);
          // A null file, whether none was set or none was chosen, skips the save.
          if (file != null) {
            long x = node.getRevision();
            // A deleted node is saved from the previous revision.
            if (node.getAction() == 'D') {
              x--;
            }
            svnClient.getOperations().saveRevision(
                    fileURL,
                    SVNRevision.create(x),
                    file,
                    true);
          }
        } catch (SVNException ex) {
          // Errors go to the shared SvnErrorHandler rather than the console.
          SvnErrorHandler.handle(ex);
        }
      }
    }
  }
  
  /**
   * Sets the file to save as.
   * 
   * @param saveFile The file to save as.
   */
  public void setSaveFile(File saveFile) {
    // While this is non-null, every later run skips the chooser and writes to this file.
    this.saveFile = saveFile;
  }
  
}
