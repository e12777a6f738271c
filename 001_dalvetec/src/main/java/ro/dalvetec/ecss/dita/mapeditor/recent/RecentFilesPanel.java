/*
 * Builds a themed panel with one clickable link per configured action, followed by a titled
 * section that lists the entries of a file history. rebuild lays out the links and the section.
 * showRecentFiles fills the section's inner container with one row per entry. Once a history is
 * set, this panel listens to it and redraws the list only when a change names the same history
 * file. Every call to rebuild recreates the section, so the list is shown again from the stored
 * history afterwards.
 */
package ro.dalvetec.ecss.dita.mapeditor.recent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.FileHistory.HistoryEntry;
import ro.dalvetec.exml.editor.jb.cards.ActionLinkLabel;
import ro.dalvetec.exml.editor.jb.cards.EventStyle;
import ro.dalvetec.exml.editor.jb.cards.RecentItemRow;
import ro.dalvetec.exml.editor.jb.cards.ThemedLabel;
import ro.dalvetec.exml.editor.jb.cards.ThemedPanel;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;

public class RecentFilesPanel 
	extends ThemedPanel
	implements FileHistory.HistoryListener {

    /**
     * Translator for this class.
     */
    protected static final Translator translator = I18nSupport.getTranslator();
	
	/**
	 * The recent files history.
	 */
	private FileHistory recentFilesSource;

    /**
     * The list of actions.
     */
    private List<Action> actions;
	
	/**
	 * THe panel containing the recent files.
	 */
	private JPanel recentFilesPanel;
	
	/**
	 * Constructor.
	 */
	public RecentFilesPanel () {
		// No actions and no history are set yet, so the first rebuild shows only the section title
		// with an empty list.
		super (new GridBagLayout(), null);
		
		rebuild();
	}
	
	/**
	 * Rebuild the component.
	 */
	public void rebuild () {
		// Everything is discarded and recreated, including the section and its recentFilesPanel
		// field, so the file list has to be filled again below.
		removeAll();
		
		GridBagConstraints gbc = new GridBagConstraints ();
		gbc.gridx = gbc.gridy = 0;
		gbc.gridwidth = gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets (5, 20, 0, 10);
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		
		// Each action gets its own row in column 0. Clicking a link calls actionPerformed with a
		// null event.
		if (actions != null) {
		    for (final Action action : actions) {
		        add (new ActionLinkLabel ((String) action.getValue (Action.NAME),
		        		(Icon) action.getValue (Action.SMALL_ICON)) {
		            @Override
		            protected void performAction() {
		                action.actionPerformed(null);
		            }  
		        }, gbc);
		        gbc.gridy ++;
		    }
		}
		
		gbc.insets = new Insets (
		        EventStyle.CARD_SPACING / 2,
		        20,
		        0,
		        10);
		gbc.fill = GridBagConstraints.BOTH;
		// The loop leaves gridy equal to the action count, and this step moves one past it. With
		// two actions, the links sit in rows 0 and 1 and the section in row 3; with none, the
		// section sits in row 1.
		gbc.gridy ++;
		
		// createSection must run before showRecentFiles, because it assigns the recentFilesPanel
		// field that showRecentFiles fills.
		add (createSection (translator.getString("Recent_files")), gbc);
		
	    if (recentFilesSource != null) {
	      showRecentFiles (recentFilesSource.getHistoryEntries());
	    }
	}
	
	/**
	 * Create a section.
	 * 
	 * @param title SECTION title.
	 * 
	 * @return The new created section.
	 */
	private JPanel createSection (String title) {
		// Side effect: replaces the shared recentFilesPanel container that showRecentFiles later
		// clears and refills.
		recentFilesPanel = new JPanel (new GridBagLayout());
		recentFilesPanel.setOpaque(false);

		JPanel panel = new JPanel (new GridBagLayout());
		panel.setOpaque(false);

		ClipboardUtil.setAccessibleInfo (panel, title, null);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = gbc.gridy = 0;
		gbc.gridwidth = gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		// The bottom inset of THUMB_SIZE separates the title label from the file list below it.
		gbc.insets = new Insets (0, 0, EventStyle.THUMB_SIZE, 0);

		panel.add (new ThemedLabel (title), gbc);

		gbc.gridy++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets (0, 0, 0, 7);
		panel.add (recentFilesPanel, gbc);

		return panel;
	}
	
	/**
	 * Display the recent files.
	 * @param entries FILES to display.
	 */
	private void showRecentFiles (final List<HistoryEntry> entries) {
	    // The list is rebuilt from scratch on every call, through ClipboardUtil.invokeOnEdt,
	    // because it changes Swing components.
	    ClipboardUtil.invokeOnEdt (new Runnable() {
            public void run() {
                JPanel panel = recentFilesPanel;
                panel.removeAll();
                
                GridBagConstraints gbc = new GridBagConstraints ();
                gbc.gridx = gbc.gridy = 0;
                gbc.gridwidth = gbc.gridheight = 1;
                gbc.weightx = 1.0;
                gbc.weighty = 1;
                gbc.fill = GridBagConstraints.BOTH;
                gbc.anchor = GridBagConstraints.WEST;
                gbc.insets = new Insets (0, 0, 5, 0);
                
                // A null or empty list leaves the container cleared, so only the section title
                // remains.
                if (entries != null && !entries.isEmpty()) {
                    panel.add (new RecentFilesWrapper (entries), gbc);
                }
            }
        });
	    revalidate();
	    repaint();
	}
	
	/**
	 * Set the recent files history.
	 * @param recentFilesSource HISTORY to set.
	 */
	public void setRecentFiles (FileHistory recentFilesSource) {
	    this.recentFilesSource = recentFilesSource;
	    if (recentFilesSource != null) {
	        // Registers this panel for change notifications, then shows the current entries. A
	        // null history only clears the field and leaves the last shown list in place.
	        this.recentFilesSource.addHistoryListener (this);
	        showRecentFiles (this.recentFilesSource.getHistoryEntries());
	    }
	}
	
	/**
	 * Panel containing the recent files.
	 */
	private class RecentFilesWrapper
		extends JPanel {
		
		/**
		 * Constructor.
		 * 
		 * @param entries FILE entries to display.
		 */
		public RecentFilesWrapper (List<HistoryEntry> entries) {
			super (new BorderLayout());
			setOpaque(false);
			add (new RecentFilesList (entries), BorderLayout.CENTER);
		}
	}
	
	/**
	 * List of recent files.
	 */
	private class RecentFilesList extends JPanel {
	  
	  /**
	   * The top inset for a recent file.
	   */
	  private static final int topInset = 2;
    
    /**
     * The bottom inset fpr a file.
     */
    private static final int bottomInset = 4;
	  
		/**
		 * Constructor - Create a list of recent files and
		 * add them to a panel.
		 * @param files THE FILES to add.
		 */
    public RecentFilesList(List<HistoryEntry> files) {
      super(new GridBagLayout());
      setOpaque(false);
      GridBagConstraints c =
          new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
              new Insets(0, 0, 0, 0), 0, 0);
      // Each row gets 2 pixels above and 4 below, stays at its own width because fill is NONE, and
      // is left-aligned. Rows stack downward in column 0 as gridy grows.
      c.insets.top = RecentFilesList.topInset;
      c.insets.bottom = RecentFilesList.bottomInset;
      int size = files.size();
      for (int i = 0; i < size; i++) {
        RecentItemRow item = new RecentItemRow(files.get(i));
        add(item, c);
        c.gridy++;
      }
    }
	}

	@Override
	public void onHistoryChanged(List<HistoryEntry> newList, File file) {
		// Only notifications for the same history file as the current source refresh the list.
		// With no source, or a source whose history file is null, every notification is ignored.
		if (recentFilesSource != null
				&& recentFilesSource.getHistoryFile() != null
				&& recentFilesSource.getHistoryFile().equals(file)) {
        showRecentFiles(newList);
      }
	}

	@Override
	protected GeneralPath getOutlineShape() {
		return null;
	}
	
    public void limitPreferredWidth (Component parent) {
    	// Clearing the preferred size first makes getPreferredSize compute the natural size from
    	// the layout instead of returning the last capped value. For example, a natural width of
    	// 400 becomes 250, while 180 stays 180; the height is kept.
    	setPreferredSize (null);
        Dimension dim = getPreferredSize ();
        dim.width = Math.min (250, dim.width);
        setPreferredSize (dim);
    }
    
    /**
     * Set the list of actions to be shown in the card.
     * @param actions The list of actions to set.
     */
    public void setActions (List<Action> actions) {
        this.actions = actions;
        // Rebuilds at once so the new action links appear above the recent files section.
        rebuild();
    }
}
