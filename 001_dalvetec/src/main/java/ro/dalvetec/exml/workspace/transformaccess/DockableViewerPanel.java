/*
 * Shows, inside a border-layout panel, the dockable viewer that the editor's current page supplies
 * for one fixed viewer type, and swaps it whenever the editor reports a page change. The
 * constructor fills the panel once. It then registers a page listener that calls refreshViewer,
 * and a hierarchy listener that reacts when the panel starts or stops showing. Both paths go
 * through updateViewerVisibility, which keeps viewerShown and lastPageId so that a viewer is
 * activated or deactivated only when the page or the wanted state differs from the last one
 * applied.
 */
package ro.dalvetec.exml.workspace.transformaccess;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.EditorSettings;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.AdditionalDockableViewer;
import ro.dalvetec.exml.editor.EditorPage2;
import ro.dalvetec.exml.editor.DocumentEventAdapter;

/**
 * A panel that hosts one of the dockable viewers of an editor.
 * 
 */
public class DockableViewerPanel extends JPanel {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DockableViewerPanel.class.getName());
  /**
   * The editor
   */
  private final XmlEditor editor;
  /**
   * The viewer that will be shown.
   */
  private final int viewerType;
  /**
   * State: viewer is shown or not.
   */
  private boolean viewerShown = false;
  /**
   * Last shown page ID, or null.
   */
  private String lastPageId;
  
  /**
   * Constructor
   * 
   * @param editor The editor
   * @param viewerType The viewer type.
   */
  public DockableViewerPanel(XmlEditor editor, int viewerType) {
    this.editor = editor;
    this.viewerType = viewerType;
    setLayout(new BorderLayout());
    // Runs before any listener is attached, so the panel already holds the current page's viewer
    // when it is first laid out.
    refreshViewer();
    editor.addEditorListener(new DocumentEventAdapter() {
      /**
       * @see ro.dalvetec.exml.editor.DocumentEventAdapter#editorPageChanged(ro.dalvetec.exml.editor.EditorPage2)
       */
      @Override
      public void editorPageChanged(EditorPage2 ep) {
        refreshViewer();
      }
    });
 
    addHierarchyListener(new HierarchyListener() {
      // Starts false, so the first hierarchy event that finds the panel showing counts as a change
      // and activates the viewer.
      private boolean wasShowing = false;

      @Override
      public void hierarchyChanged(HierarchyEvent arg0) {
        boolean isCurrentlyShowing = isShowing();
        if (wasShowing != isCurrentlyShowing) {
          // Only the component at index 0 is checked, because refreshViewer adds at most one
          // viewer to this panel.
          if(DockableViewerPanel.this.getComponentCount() > 0) {
            if(DockableViewerPanel.this.getComponent(0) instanceof AdditionalDockableViewer) {
              AdditionalDockableViewer addViewer = (AdditionalDockableViewer)DockableViewerPanel.this.getComponent(0);
              updateViewerVisibility(addViewer, isCurrentlyShowing);
            } else {
              logger.error("AdditionalDockableViewer not found!");
            }
          }
          wasShowing = isCurrentlyShowing;
        }
      }
    });
  }

  /**
   * Updates an additional viewer visibility.
   * 
   * @param addViewer The additional viewer.
   * @param isVisible <code>true</code> to be visible, <code>false</code> to hide it.
   */
  private void updateViewerVisibility(AdditionalDockableViewer addViewer, boolean isVisible) {
    // Repeated calls are skipped. With lastPageId and the current page ID both "p1" and
    // viewerShown already true, a call with true does nothing. A new page ID or a flipped state
    // passes the new flag to the viewer and records both values.
    if(!Equaler.verifyEquals(lastPageId, editor.getCurrentPageID()) || isVisible != viewerShown) {
      addViewer.setViewerActive(isVisible);
      viewerShown = isVisible;
      lastPageId = editor.getCurrentPageID();
    }
  }

  /**
   * Refreshes the viewer shown in this panel by showing the appropriate one.
   */
  private void refreshViewer() {
    AdditionalDockableViewer addViewer = null;
    if(getComponentCount() > 0) {
      if(getComponent(0) instanceof AdditionalDockableViewer) {
        addViewer = (AdditionalDockableViewer) getComponent(0);
        // The outgoing viewer is deactivated before removeAll, so it is told to stop even though
        // the next viewer may come from another page.
        updateViewerVisibility(addViewer, false);
        addViewer = null;
      }
    }
    
    removeAll();
    
    // Each type first asks EditorSettings to validate its component name. If the name is rejected,
    // or the type is outside 0 to 5, addViewer stays null and the panel is left empty.
    switch(viewerType) {
      case 0:
        if( EditorSettings.getInstance().validateComponent( "Outline" ) ) {
          addViewer = editor.getCurrentPage().getAdditionalDockableViewer( 4 ); 
        }
        break;
      case 1:
        if( EditorSettings.getInstance().validateComponent( "Attributes" ) ) {
          addViewer = editor.getCurrentPage().getAdditionalDockableViewer( 5 );
        }
        break;
      case 2:
        if( EditorSettings.getInstance().validateComponent( "Model" ) ) {
          addViewer = editor.getCurrentPage().getAdditionalDockableViewer( 6 );
        }
        break;
      case 3:
        if( EditorSettings.getInstance().validateComponent( "Elements" ) ) {
          addViewer = editor.getCurrentPage().getAdditionalDockableViewer( 7 );
        }
        break;
      case 4:
        if( EditorSettings.getInstance().validateComponent( "Entities" ) ) {
          addViewer = editor.getCurrentPage().getAdditionalDockableViewer( 8 );
        }
        break;
        
      case 5:
        if( EditorSettings.getInstance().validateComponent( "Review" ) ) {
          addViewer = editor.getCurrentPage().getAdditionalDockableViewer( 11 );
        }
        break;
    }
    if(addViewer != null) {
      updateViewerVisibility(addViewer, true);
      JComponent theViewer = addViewer.getViewerComponent();
      // A viewer can be activated without supplying a component; in that case nothing is added and
      // only a repaint follows.
      if(theViewer != null) {
        add(theViewer, BorderLayout.CENTER);
        revalidate();
        invalidate();
      }
      repaint();
    }
  }
}
