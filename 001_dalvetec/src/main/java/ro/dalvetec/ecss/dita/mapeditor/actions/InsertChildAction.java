package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.project.ProjectDropHandler;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.action.BasicAction;

/**
 * Action that inserts a topic reference in the map,<br>
 * optionally creating a new topic file.
 */
@SuppressWarnings("serial")
public class InsertChildAction extends BasicAction {
	
	/**
	 * The controller.
	 */
	private final MapEditorController controller;
	
	/**
	 * The editor where the action is executed.
	 */
	private final DocumentTypeProvider editor;
	
	/**
	 * The insertion index.
	 */
	private final int index;
	
	/**
	 * The insertion position.
	 */
	private final DITATopicInsertionPosition insertionPosition;
	
	/**
	 * The key reference.
	 */
	private String referenceKey;
	
	/**
	 * Indicates if a new topic file should be created.
	 */
	private final boolean newTopicFile;
	
	/**
	 * The URL used for getting some resources when inserting topic files.
	 */
	private URL referenceUrl;

	/**
	 * The map editor.
	 */
	private MapEditorManager mapEditor;

	/**
	 * The opener that opens DITA maps.
	 */
	private DitaMapEditorManager opener;

	/**
	 * Constructor.
	 * 
	 * @param controller Map editor controller.
	 * @param editor The editor where the action is executed.
	 * @param index insertion index.
	 * @param insertionPosition insertion position.
	 * @param referenceKey Reference key.
	 * @param newTopicFile <code>true</code> if the action will create a new topic file.
	 */
	public InsertChildAction(final MapEditorController controller, DocumentTypeProvider editor, 
			int index, DITATopicInsertionPosition insertionPosition,
			String referenceKey, boolean newTopicFile) {
		// Label, icon and resource key are all derived from the same referenceKey and newTopicFile
		// pair, so they always stay consistent.
		super(
		    getMenuLabel(referenceKey, newTopicFile), 
        null,
		    getMenuIcon(referenceKey, newTopicFile), 
        null,
				getResourceKey(referenceKey, newTopicFile));
		this.controller = controller;
		this.editor = editor;
		this.index = index;
		this.insertionPosition = insertionPosition;
		this.referenceKey = referenceKey;
		this.newTopicFile = newTopicFile;
		
		// Initialize the enabled state
		AuthorNode[] selectedNodes = controller.getSelectedNodes(false);
		// Enabled only when exactly one node is selected and that node is not locked. The state is
		// computed once, at construction.
		setEnabled(selectedNodes != null && selectedNodes.length == 1);
		if (isEnabled()) {
		  // Check if the node is read-only
		  if (selectedNodes != null) {
        if (AuthorNodeActions.isNodeLocked(controller.getAuthorComponent(), selectedNodes[0])) {
          setEnabled(false);
        }
      }
		}
		
		// Add the listener for the entire action implementation
		setActionHandler(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Avoid selection change
				controller.setSelectionLocked(true);
				try {
				  performInsertion();
				} finally {
					// Allow selection change
					controller.setSelectionLocked(false);
				}
			}
		});
	}

  /**
   * Get the icon for the menu item that acts like the action.
   * 
   * @param referenceKey The reference key.
   * @param newTopicFile If new topic file will be created.
   * 
   * @return The icon.
   */
  private static Icon getMenuIcon(String referenceKey, boolean newTopicFile) {
    // Only the plain reference variant gets an icon.
    return referenceKey == null && !newTopicFile ? Icons.getIcon("/images/Topicref16.png") : null;
  }
  
  /**
   * Get the label for the menu item that acts like the action.
   * 
   * @return The label.
   */
  private static String getMenuLabel(String referenceKey, boolean newTopicFile) {
    String resourceKey = getResourceKey(referenceKey, newTopicFile);
    return resourceKey != null ? translator.getString(resourceKey) + "..." : null;
  }
  
  /**
   * Get the resource key.
   * 
   * @param referenceKey The reference key.
   * @param newTopicFile If new topic file will be created.
   * 
   * @return The resource key.
   */
  private static String getResourceKey(String referenceKey, boolean newTopicFile) {
    // newTopicFile takes priority over referenceKey.
    String labelKey = null;
    if (newTopicFile) {
      labelKey = "New_topic_file_as_reference";
    } else {
      if (referenceKey != null) {
        labelKey = "Reference_to_current_edited_file";
      } else {
        labelKey = "Reference";
      }
    }
    return labelKey;
  }

  /**
   * Perform the action.
   */
  public void performInsertion() {
    if(newTopicFile) {
      // One-element holder that the deferred Runnable reads.
      final URL[] url = new URL[] {null};
      
      // Trigger new file wizard. Open the file and add the reference.
      url[0] = NewFileFactory.createTopicFile(
          this.referenceUrl,  
          this.controller, 
          this.controller, 
          this.mapEditor,
          this.opener,
          null);
      
      // Allow selection updates; else the post-process seems to be called after pressing Enter
      ClipboardUtil.runLater(new Runnable() {
        @Override
        public void run() {
          // Runs even when the URL is null. The project refresh in afterInsertion then does
          // nothing.
          afterInsertion(url[0]);
        }
      });
    } else {
      // Allow selection updates
      ClipboardUtil.runLater(new Runnable() {
        @Override
        public void run() {
          try {
            RefactoringOperations.insertReference(
                controller, 
                editor, 
                index, 
                insertionPosition, 
                referenceKey, 
                null);
          } catch (IOException e) {
            // A failed insertion shows an error and leaves the map unchanged by this action.
            ApplicationContext.getInstance().showErrorMessage(e);
          }
        }
      });
    }
  }

  /**
   * @param referenceUrl URL used for getting some resources.
   * @param mapEditor The map editor.
   * @param opener The opener that opens DITA maps.
   */
  public void setContext(URL referenceUrl, MapEditorManager mapEditor, DitaMapEditorManager opener) {
    this.referenceUrl = referenceUrl;
    this.mapEditor = mapEditor;
    this.opener = opener;
  }
  
  /**
   * Select and edit the new reference.
   * 
   * @param referencedURL The referenced file URL.
   */
  private void afterInsertion(URL referencedURL) {
    // Select and edit the inserted reference.
    RefactoringOperations.selectInsertedReference(referencedURL, controller, insertionPosition);
    
    if(referencedURL != null) {
      // Add the file to project.
      File referenceAsFile = URLUtil.getCanonicalFileFromFileUrl(referencedURL);
      // The project is refreshed only when the URL maps to a local file.
      if(referenceAsFile != null) {
        ApplicationContext.getInstance().refreshFilesInProject(new ProjectDropHandler(referenceAsFile, null));
      }
    }
  }
}
