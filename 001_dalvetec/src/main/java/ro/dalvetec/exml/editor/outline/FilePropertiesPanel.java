/*
 * Shows the properties of the current editor's document as a two-column table whose second column
 * is the value. Editor activation, closing, page, state, save and master-file events, plus changes
 * to two scenario-association options, all funnel into updateForEditor, which hands off to
 * scheduleUpdate. scheduleUpdate reads the editor's properties map at once into currentProperties
 * and restarts a single-shot timer. When the timer fires, that map is pushed into the table model.
 * currentEditor is swapped in onCurrentEditorChanged, and the trackingEnabled flag decides whether
 * updates run at all.
 */
package ro.dalvetec.exml.editor.outline;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.LinkedHashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;

import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.ui.application.HelpPageProvider;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorChangeListener;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPage2;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.masterfiles.MasterFilesService;
import ro.dalvetec.exml.masterfiles.MasterFilesSource;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.views.TrackingView;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.options.KeyedOptionListener;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.application.ApplicationTable;
import ro.dalvetec.ui.application.PanelBorders;
import ro.dalvetec.ui.application.PopupMenu;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.application.action.EditorAction;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;
import ro.dalvetec.ui.theme.ThemeUtil;

/**
 * View that displays a table with the properties of the currently 
 * selected document.
 */
public class FilePropertiesPanel extends TableScrollPane 
       implements EditorManagerListener, EditorChangeListener, HelpPageProvider, TrackingView {
  
  /**
   * Translates the texts of the view.
   */
  private static final Translator panelMessages = I18nSupport.getTranslator();

  /**
   * The editor manager.
   */
  private DitaMapEditorManager editorManager;
  
  /**
   * Table model for the list of properties.
   */
  private PropertiesTableModel propertiesModel;
  
  /**
   * Refresh timer.
   */
  private Timer refreshTimer;
  
  /**
   * Delay in ms.
   */
  private static final int REFRESH_DELAY_MS = 2000;

  /**
   * The current editor instance
   */
  private EditorPageHost currentEditor;
  
  /**
   * True if tracking is enabled. 
   */
  private boolean trackingEnabled = true;
  
  /**
   * The properties of the current editor. 
   */
  private LinkedHashMap currentProperties;
  
  /**
   * Constructor.
   * 
   * @param editorManager the editor manager
   */
  public FilePropertiesPanel(DitaMapEditorManager editorManager) {
    // Build the properties table
    final ApplicationTable propertiesTable = new ApplicationTable();
    getViewport().setView(propertiesTable);
    // Giving the viewport the table's background keeps the empty area below the last row the same
    // color as the rows.
    getViewport().setBackground(
      propertiesTable.getBackground());
    
    // Adding a tooltip to the property value
    propertiesTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer() {
      @Override
      public Component getTableCellRendererComponent (
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cast holds because DefaultTableCellRenderer is itself a JLabel and returns itself
        // from this call.
        final JLabel labelComp = (JLabel) super.getTableCellRendererComponent(
          table, value, isSelected, hasFocus, row, column);
        // The tooltip shows the full value even when the column cuts it short. A null value
        // removes the tooltip.
        labelComp.setToolTipText((String) value);
        return labelComp;
      }
    });
    // The popup menu
    final PopupMenu popupMenu = new PopupMenu(null);
    // The copy action
    EditorAction copyAction = new EditorAction(
            panelMessages.getString("Edit_Copy"),
            Icons.getIcon("/images/Copy16.png")) {

      @Override
      public void actionPerformed(ActionEvent e) {
        int selectedRow = propertiesTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected, so the copy does nothing in that
        // case.
        if (selectedRow != -1) {
          // Copy the value column of the selected row.
          String text = (String)propertiesTable.getModel().getValueAt(selectedRow, 1);
          StringSelection stringSelection = new StringSelection(text); 
          // A null clipboard owner means no callback is made when another copy replaces this text.
          ClipboardHelper.setContents(stringSelection, null);
        }
      }
    };
    popupMenu.add(copyAction);
    
    propertiesTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // Popup triggers come on press on some platforms and on release on others, so both events
        // go through the same check.
        mouseReleased(e);
      }
      
      @Override
      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
          int row = propertiesTable.rowAtPoint(new Point(e.getX(), e.getY()));
          // Select this row
          ListSelectionModel selectionModel = propertiesTable.getSelectionModel();
          // The row under the pointer is selected first, so the Copy action copies the value the
          // user right-clicked.
          selectionModel.setSelectionInterval(row, row);      
          // show the popup
          popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }
      }
    });
    
    
    this.editorManager = editorManager;
    // With a null manager no editor events arrive, and the panel only refreshes through option and
    // master-file changes.
    if (this.editorManager != null) {
      this.editorManager.addEditorManagerListener(this);
    } 
    
    // Build the model
    propertiesModel = new PropertiesTableModel();
    propertiesTable.setModel(propertiesModel);

    // Build the timer
    refreshTimer = new Timer(REFRESH_DELAY_MS, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // currentProperties is read when the timer fires, not when it was scheduled, so the table
        // shows the map from the latest scheduleUpdate.
        if (currentProperties != null) {
          // Create the file properties list.
          propertiesModel.setProperties(currentProperties);
        } else {
          // no properties
          propertiesModel.setProperties(null);
        }
      }
    });
    // Single-shot, so each restart postpones the one refresh instead of queueing several.
    refreshTimer.setRepeats(false);
    refreshTimer.setCoalesce(true);

    // currentProperties becomes null here, so the table starts empty once the first delay passes.
    updateForEditor(null);
    
    // Register options listeners
    Options.getInstance().addPropertyListener(
      new KeyedOptionListener("scenario.associations") {
      @Override
      public void update() {
        updateForEditor(currentEditor);
      }
    });

    Options.getInstance().addPropertyListener(
      new KeyedOptionListener("validation.scenario.associations") {
      @Override
      public void update() {
        updateForEditor(currentEditor);
      }
    });
    MasterFilesService masterFilesSupport = ApplicationContext.getInstance().getMasterFilesSupport();
    if (masterFilesSupport != null) {
      // The source reports the system id and content type of whichever editor is current when
      // asked, with no master id. A change in master files refreshes the table.
      masterFilesSupport.addSource(new MasterFilesSource() {
        @Override
        public String getSystemId() {
          return currentEditor != null ? currentEditor.getSystemId() : null;
        }
        @Override
        public String getMasterSystemId() {
          return null;
        }
        @Override
        public void masterFilesChanged() {
          updateForEditor(currentEditor);
        }
        @Override
        public void dispose() {
        }
        @Override
        public String getContentType() {
          return currentEditor != null ? currentEditor.getContentType(): null;
        }
      });
    }
    if (ThemeUtil.isViewTabsTheme()) {
      // Top border line using the view tabs border color.
      setBorder(
        PanelBorders.createMatteBorder(
          1, 0, 0, 0, 
          ColorUtil.toColor(
            ThemeManager.getInstance().getViewTabsBorderColor())));
    }
    
    setPreferredSize(new Dimension(200, 300));
  }
  
  /**
   * Can detach callback.
   */
  @Override
  public boolean canDetach() {
    // The view can be detached only when the view-tabs theme is off.
    return !ThemeUtil.isViewTabsTheme();
  }
  
  
  @Override
  public void onEditorActivated(EditorHandle handle) {
    updateForEditor(handle.getEditor(false));
  }

  @Override
  public void onEditorsClosed(EditorHandle handle) {
    // The table is cleared only when the last editor has closed. Closing one of several editors
    // changes nothing here.
    if (editorManager.getAllEditors() == null ||
        editorManager.getAllEditors().length == 0){
      // No editors are open, reset the view
      updateForEditor(null);
    } 
  }

  @Override
  public void onCurrentEditorChanged(EditorPageHost editor) {
    updateForEditor(editor);
    // The editor listener moves from the old editor to the new one, so state and page events come
    // only from the current editor.
    if (currentEditor != null) {
      // Remove from old editor.
      currentEditor.removeEditorListener(this);
    }
    currentEditor = editor;
    if (currentEditor != null) {
      // Add to new editor.
      currentEditor.addEditorListener(this);
    }
  }

  @Override
  public void onEditorStateChanged(
      EditorPageHost editor, 
      boolean dirty, 
      int errors, 
      int allErrors) {
    updateForEditor(editor);
  }
  
  /**
   * Called when the editor changes or the project changes.
   * 
   * @param editor the editor
   */
  private void updateForEditor(EditorPageHost editor) {
    // Every update shares the same 2000 ms delay, so a burst of events leads to a single table
    // refresh.
    scheduleUpdate(editor, REFRESH_DELAY_MS);
  }

  /**
   * Schedule an update for the given editor.
   * 
   * @param editor The editor.
   * @param delay The requested delay.
   */
  private void scheduleUpdate(EditorPageHost editor, int delay) {
    // Stopping a running timer makes the later start reset the countdown. For example, events at
    // 0, 500 and 1000 ms give one refresh at about 3000 ms.
    if (refreshTimer != null && refreshTimer.isRunning()) {
      refreshTimer.stop();
    }
    // Clearing first means disabled tracking, a null editor, or an editor without a location all
    // end in an empty table.
    currentProperties = null;
    if (trackingEnabled) {
      // The properties for a specific editor.
      if (editor != null && editor.getEditorLocation() != null) {
        // The map is taken now, from the editor passed in, which may differ from currentEditor.
        currentProperties = editor.getPropertiesMap();
      } 
      // The timer runs only while tracking is on. When tracking is off, the table keeps whatever
      // it last showed.
      refreshTimer.start();
    }
  }
  
  @Override
  public void editorPageChanged(EditorPage2 currentPage) {
    // On page change properties may be refreshed.
    updateForEditor(currentPage.getPageHost());
  }

  @Override
  public void loadedFileChanged(Descriptor descriptor) {
    // The descriptor must be an EditorPageHost, or this cast throws ClassCastException.
    updateForEditor((EditorPageHost) descriptor);
  }

  @Override
  public void refreshCurrentEditor() {
    // With no current editor there is nothing to refresh.
    if (currentEditor != null) {
      updateForEditor(currentEditor);
    }
  }

  @Override
  public String getHelpPageID() {
    return "viewing-file-properties";
  }
  
  @Override
  public JComponent getPanelComponent() {
    return this;
  }
  
  @Override
  public void setTrackingEnabled(boolean enabled) {
    if (enabled) {
      // The order matters. When enabling, the flag is set before scheduling so the selected
      // editor's properties are read and the timer starts.
      trackingEnabled = enabled;
      scheduleUpdate(editorManager.getSelectedEditor(), 0);
    } else {
      // When disabling, scheduling runs while the flag is still true, so the timer starts with
      // null properties and clears the table. Only then is tracking switched off.
      scheduleUpdate(null, 0);
      trackingEnabled = enabled;
    }
  }

  @Override
  public boolean isActive() {
    // Always true, whatever the tracking state.
    return true;
  }

  @Override
  public void editorSaved(URL systemID) {
    // Saving can change file properties, so the current editor is refreshed. The saved URL is not
    // used.
    this.updateForEditor(currentEditor);
  }
}
