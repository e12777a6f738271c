/*
 * Start page panel with a "Create new" section, recent files and recent projects lists, and a
 * show-at-startup check box at the bottom. refresh rebuilds the whole grid and then refills both
 * recent lists from the stored FileHistory objects. setCurrentEntry supplies those objects and
 * looks up the editor and project managers on first use. Each list is a fixed-size scrolling panel
 * of rows followed by an open link. Every link first calls the subclass hook prepareOpen and then
 * delegates to FileController or the ProjectManager, so project links need setCurrentEntry to have
 * run first.
 */
package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.controllers.FileController;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.options.VersionedOptionTags;
import ro.dalvetec.exml.project.ProjectManager;
import ro.dalvetec.exml.zip.ArchiveBrowser;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.theme.ThemeManager;

@SuppressWarnings("serial")
public abstract class StartPagePanel extends OutlinedPanel {

	protected static final Translator messages = I18nSupport.getTranslator();

	/**
	 * Set at construction; it decides whether the check box is visible and which outline shape is
	 * drawn.
	 */
	private boolean showAtStartup;

	private final JPanel recentFilesPanel;
	private final JPanel recentProjectsPanel;

	private final JCheckBox showAtStartupBox = new JCheckBox(messages.getString("Show_at_startup"));
	
	/**
	 * Kept so refresh can refill the lists after rebuilding the layout.
	 */
	private FileHistory currentEntry;
	private FileHistory currentProjectEntry;
	
	private ProjectManager projectManager;
	private DitaMapEditorManager editorManager;
	private DitaMapEditorManager editorContext;
	private ArchiveBrowser zipManager;
	
	/**
	 * Single instances reused across refreshes; adding one to a rebuilt list panel moves it there
	 * from its old parent.
	 */
	private final ActionLinkLabel openFileAction = new ActionLinkLabel(
			messages.getString("Open_file") + "...",
			Icons.getIcon("/images/Open16.png")) {
		@Override
		protected void performAction() {
			prepareOpen();
			FileController.openFile(editorManager, editorContext, zipManager);
		}
	};
	private final ActionLinkLabel openProjectAction = new ActionLinkLabel(
			messages.getString("Open_project") + "...",
			Icons.getIcon("/images/OpenProject16.png")) {
		@Override
		protected void performAction() {
			prepareOpen();
			projectManager.openProject();
		}
	};

	protected StartPagePanel(boolean showAtStartup) {
		super(new GridBagLayout(), 
				ThemeManager.getInstance().isDarkTheme() ? 
						EventStyle.DARK_GRAY : EventStyle.WHITE);
		this.showAtStartup = showAtStartup;
		recentFilesPanel = new JPanel(new GridBagLayout());
		recentFilesPanel.setOpaque(false);
		recentProjectsPanel = new JPanel(new GridBagLayout());
		recentProjectsPanel.setOpaque(false);
		// currentEntry and currentProjectEntry are still null here, so the recent list panels stay
		// empty until setCurrentEntry fills them.
		refresh();
	}

	public void refresh() {
		// removeAll drops the old sections, but recentFilesPanel and recentProjectsPanel are
		// reused, so their contents survive until they are refilled below.
		removeAll();
		GridBagConstraints constr = new GridBagConstraints();
		constr.gridx = 0;
		constr.gridy = 0;
		constr.gridwidth = 1;
		constr.gridheight = 1;
		constr.weightx = 1.0;
		constr.weighty = 0.0;
		constr.fill = GridBagConstraints.BOTH;
		constr.anchor = GridBagConstraints.WEST;
		// One constraints object is reused for every row; add stores a copy, so later changes such
		// as insets.bottom affect only the rows added after them.
		constr.insets = new Insets(EventStyle.DOUBLE_THUMB, 20, 0, 20);
		add(createNewPanel(), constr);
		
		constr.gridy++;
		add(createRecentSection(messages.getString("Recent_files"), recentFilesPanel), constr);
		
		constr.gridy++;
		add(createRecentSection(messages.getString("Recent_projects"), recentProjectsPanel), constr);
				
		constr.gridy++;
		// The empty filler takes all spare height, which pushes the check box to the bottom edge.
		constr.weighty = 1.0;
		JPanel fillPanel = new JPanel();
		fillPanel.setOpaque(false);
		add(fillPanel, constr);
		
		constr.gridy++;
		constr.weighty = 0.0;
		constr.fill = GridBagConstraints.NONE;
		constr.insets.bottom = 11;
		showAtStartupBox.setForeground(ThemeManager.getInstance().isDarkTheme() ? 
				EventStyle.LIGHT_GRAY : new Color(0, 0, 0));
		showAtStartupBox.setOpaque(false);
		// The initial selection comes from the saved option, not from showAtStartup, which only
		// controls visibility.
		showAtStartupBox.setSelected(Options.getInstance().getBooleanProperty(VersionedOptionTags.showStartPageDialog));
		add(showAtStartupBox, constr);
		showAtStartupBox.setVisible(showAtStartup);
		
		// Refill after the rebuild so each list panel gets its rows and open link again.
		if (currentEntry != null) {
			updateRecentList(currentEntry.getHistoryEntries(), true);
		}
		if (currentProjectEntry != null) {
			updateRecentList(currentProjectEntry.getHistoryEntries(), false);
		}
	}

	private JPanel createNewPanel() {
		JPanel createPanel = new JPanel(new GridBagLayout());
		createPanel.setOpaque(false);
		GridBagConstraints constr = new GridBagConstraints();
		constr.gridx = 0;
		constr.gridy = 0;
		constr.gridwidth = 1;
		constr.gridheight = 1;
		constr.weightx = 1.0;
		constr.weighty = 0.0;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.anchor = GridBagConstraints.WEST;
		// A heading row, then the two create links indented 7 pixels on each side.
		constr.insets = new Insets(0, 0, EventStyle.THUMB_SIZE, 0);
		createPanel.add(new ThemedLabel(messages.getString("Create_new")), constr);
		
		ActionLinkLabel newFileAction = new ActionLinkLabel(
				messages.getString("New_document") + "...",
				Icons.getIcon("/images/New16.png")) {

			@Override
			protected void performAction() {
				prepareOpen();
				FileController.createNewFile(editorManager, editorContext, zipManager);
			}
		};
		constr.gridy++;
		constr.insets = new Insets(0, 7, 7, 7);
		createPanel.add(newFileAction, constr);
		
		ActionLinkLabel newProjectAction = new ActionLinkLabel(
				messages.getString("New_project") + "...",
				Icons.getIcon("/images/NewProject16.png")) {

			@Override
			protected void performAction() {
				prepareOpen();
				projectManager.createNewProject();
			}
		};
		constr.gridy++;
		// Mutates the Insets already passed for the new-document row; that row keeps its copy, so
		// only the last link loses the bottom gap.
		constr.insets.bottom = 0;
		createPanel.add(newProjectAction, constr);
		
		return createPanel;
	}
	
	private JPanel createRecentSection(String name, JPanel contentPanel) {
		JPanel recentSectionPanel = new JPanel(new GridBagLayout());
		recentSectionPanel.setOpaque(false);
		// The section's accessible name repeats its visible heading text.
		ClipboardUtil.setAccessibleName(recentSectionPanel, name, null);
		GridBagConstraints recentConstr = new GridBagConstraints();
		recentConstr.gridx = 0;
		recentConstr.gridy = 0;
		recentConstr.gridwidth = 1;
		recentConstr.gridheight = 1;
		recentConstr.weightx = 1.0;
		recentConstr.weighty = 0.0;
		recentConstr.fill = GridBagConstraints.HORIZONTAL;
		recentConstr.anchor = GridBagConstraints.WEST;
		recentConstr.insets = new Insets(0, 0, EventStyle.THUMB_SIZE, 0);
		recentSectionPanel.add(new ThemedLabel(name), recentConstr);
		
		recentConstr.gridy++;
		recentConstr.fill = GridBagConstraints.BOTH;
		recentConstr.insets = new Insets(0, 7, 0, 7);
		recentSectionPanel.add(contentPanel, recentConstr);
		return recentSectionPanel;
	}
	
	private void updateRecentList(List<FileHistory.HistoryEntry> list, final boolean files) {
		// The rebuild is handed to runOnEventThread because it touches Swing components; the list
		// and the flag are captured by the runnable.
		ClipboardUtil.runOnEventThread(new Runnable() {
			
			@Override
			public void run() {
				JPanel targetPanel = files ? recentFilesPanel : recentProjectsPanel;
				targetPanel.removeAll();
				
				GridBagConstraints constr = new GridBagConstraints();
				constr.gridx = 0;
				constr.gridy = 0;
				constr.gridwidth = 1;
				constr.gridheight = 1;
				constr.weightx = 1.0;
				constr.weighty = 1.0;
				constr.fill = GridBagConstraints.BOTH;
				constr.anchor = GridBagConstraints.WEST;
				constr.insets = new Insets(0, 0, 5, 0);
				// A null or empty history adds no scroll panel, which leaves the open link as the
				// only item; RecentItemsPanel needs at least one row to measure.
				if (list != null && !list.isEmpty()) {
					targetPanel.add(new RecentItemsScrollPanel(list, files), constr);
				}
				constr.gridy++;
				constr.weighty = 0.0;
				constr.fill = GridBagConstraints.NONE;
				// The open link always sits in the second grid row, below the list when there is
				// one.
				targetPanel.add(files ? openFileAction : openProjectAction, constr);
			}
		});
		revalidate();
		repaint();
	}
	
	
	public void setCurrentEntry(FileHistory entry) {
		this.currentEntry = entry;
		if (entry != null) {
			updateRecentList(entry.getHistoryEntries(), true);
		}
		
		// The managers are looked up once from ApplicationContext and cached, but the project
		// history is read again on every call.
		if (editorManager == null) {
			editorManager = (DitaMapEditorManager) ApplicationContext.getInstance().getEditorManager();
		}
		if (projectManager == null) {
			projectManager = editorManager.getProjectManager();
		}
		currentProjectEntry = projectManager.getProjectHistory();
		if (currentProjectEntry != null) {
			updateRecentList(currentProjectEntry.getHistoryEntries(), false);
		}
	}
	
	public void updateRecentEntries(List<FileHistory.HistoryEntry> list, File file) {
		// A change goes to the list whose history file equals the given file, with files checked
		// first; a file matching neither list is ignored.
		if (currentEntry != null 
				&& currentEntry.getHistoryFile() != null
				&& currentEntry.getHistoryFile().equals(file)) {
			updateRecentList(list, true);
		} else if (currentProjectEntry != null 
				&& currentProjectEntry.getHistoryFile() != null
				&& currentProjectEntry.getHistoryFile().equals(file)) {
			updateRecentList(list, false);
		}
	}
	
	public void setEditorContext(DitaMapEditorManager context) {
		this.editorContext = context;
	}
	public void setZipManager(ArchiveBrowser zipManager) {
		this.zipManager = zipManager;
	}
	
	public boolean isShowAtStartup() {
		// Reports the check box's current state, which can differ from the value given to the
		// constructor.
		return showAtStartupBox.isSelected();
	}
	
	/**
	 * Hook run before every create or open link delegates its work.
	 */
	public abstract void prepareOpen();
	
	
	/**
	 * Scrollable column of recent-entry rows whose viewport shows at most maxVisibleRows rows and
	 * scrolls one row at a time.
	 */
	private class RecentItemsPanel extends JPanel implements Scrollable {

		private static final int ROW_TOP_INSET = 3;
		private static final int ROW_BOTTOM_INSET = 4;
		
		private final List<FileHistory.HistoryEntry> items;
		private final int maxVisibleRows;

		public RecentItemsPanel(List<FileHistory.HistoryEntry> items1, int maxVisibleRows1) {
			super(new GridBagLayout());
			this.items = items1;
			this.maxVisibleRows = maxVisibleRows1;
			setOpaque(false);
			GridBagConstraints constr = new GridBagConstraints();
			constr.gridx = 0;
			constr.gridy = 0;
			constr.gridwidth = 1;
			constr.gridheight = 1;
			constr.weightx = 1.0;
			constr.weighty = 0.0;
			constr.fill = GridBagConstraints.NONE;
			constr.anchor = GridBagConstraints.WEST;
			constr.insets.top = ROW_TOP_INSET;
			constr.insets.bottom = ROW_BOTTOM_INSET;
			// Each row is anchored left at its preferred width, with 3 pixels above and 4 below.
			for (int i = 0, len = items.size(); i < len; i++) {
				add(new RecentItemRow(items.get(i)), constr);
				constr.gridy++;
			}
		}

		@Override
		public Dimension getPreferredScrollableViewportSize() {
			// Row height comes from the first row, so the list must not be empty. Example: a
			// 20-pixel row gives 27; eight items with six visible give 162 and two items give 54;
			// the one-item branch gives the same result as the product.
			int rowHeight = 0 + getComponent(0).getPreferredSize().height + ROW_TOP_INSET + ROW_BOTTOM_INSET;
			int rowCount = items.size();
			if (rowCount > maxVisibleRows) {
				rowCount = maxVisibleRows * rowHeight;
			} else {
				if (rowCount == 1) {
					rowCount = rowHeight;
				} else {
					rowCount = rowCount * rowHeight;
				}
			}
			
			return new Dimension(getMaxButtonWidth(), rowCount);
		}
		
		private int getMaxButtonWidth() {
			Component[] comps = getComponents();
			// Width starts at 150, so narrow lists still get that width; only children that are
			// ActionLinkLabel instances can raise it.
			int maxWidth = 150;
			for (int i = 0, len = comps.length; i < len; i++) {
				if (comps[i] instanceof ActionLinkLabel) {
					int width = comps[i].getPreferredSize().width;
					if (width > maxWidth) {
						maxWidth = width;
					}
					
				}
			}
			return maxWidth;
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
			// Vertical scrolling moves by one row height, matching the row-based viewport height;
			// horizontal scrolling returns 0.
			switch(orientation) {
				case SwingConstants.VERTICAL:
					return getComponent(0).getPreferredSize().height + ROW_TOP_INSET + ROW_BOTTOM_INSET;
				default:
					return 0;
			}
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
			switch(orientation) {
			case SwingConstants.VERTICAL:
				// Block scrolling also moves exactly one row.
				return getComponent(0).getPreferredSize().height + ROW_TOP_INSET + ROW_BOTTOM_INSET;
			default:
				return 0;
		}
		}

		@Override
		public boolean getScrollableTracksViewportWidth() {
			Container parent = this.getParent();
			if (parent instanceof JViewport) {
				// Stretches to the viewport width only when the viewport is wider than the rows;
				// otherwise it keeps its preferred width.
				return ((JViewport) parent).getWidth() > getPreferredSize().width;
			}
			return false;
		}

		@Override
		public boolean getScrollableTracksViewportHeight() {
			Container parent = this.getParent();
			if (parent instanceof JViewport) {
				// The same rule applies to height, so a short list fills the viewport while a long
				// one keeps its height and scrolls.
				return ((JViewport) parent).getHeight() > getPreferredSize().height;
			}
			return false;
		}
	}
	
	/**
	 * Recent-list wrapper with no navigation buttons, vertical scrolling as needed and no
	 * horizontal bar, fixed to a size that fits the visible rows.
	 */
	private class RecentItemsScrollPanel extends NavigableScrollPanel {

		public RecentItemsScrollPanel(List<FileHistory.HistoryEntry> items, boolean files) {
			super(false, false, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, 
					ThemeManager.getInstance().isDarkTheme() ? 
							EventStyle.MID_GRAY : EventStyle.BG_GRAY);
			int historyEntries = items.size();
			// Recent files show more rows than recent projects before scrolling.
			int visibleRows = files ? 6 : 3;
			JPanel historyList = new RecentItemsPanel(items, visibleRows);
			setContentView(historyList);
			// Called after setContentView so the rows also carry the hover listener.
			installHoverListeners();
			
			// Repeats the viewport-height calculation and then adds 2 for the pane's 1-pixel top
			// and bottom border. Example: eight files with 27-pixel rows give 6 × 27 + 2 = 164.
			int rowHeight = 0 + historyList.getComponent(0).getPreferredSize().height 
					+ RecentItemsPanel.ROW_TOP_INSET + RecentItemsPanel.ROW_BOTTOM_INSET;
			int rowCount = historyEntries;
			if (rowCount > visibleRows) {
				rowCount = visibleRows * rowHeight;
			} else {
				if (rowCount == 1) {
					rowCount = rowHeight;
				} else {
					rowCount = rowCount * rowHeight;
				}
			}
			rowCount += 2;
			
			int wdth = ((RecentItemsPanel) historyList).getMaxButtonWidth();
			// When entries exceed the visible rows the vertical bar appears, so its width is added
			// to keep the rows from being narrowed.
			if (historyEntries > visibleRows) {
				wdth += scrollPane.getVerticalScrollBar().getPreferredSize().width;
			}
			
			Dimension historySize = new Dimension(wdth, rowCount);
			// Equal preferred, minimum and maximum sizes pin the pane to this size in layouts that
			// respect them.
			scrollPane.setPreferredSize(historySize);
			scrollPane.setMinimumSize(historySize);
			scrollPane.setMaximumSize(historySize);
		}
		
		@Override
		protected WelcomeContentType getContentKind() {
			return WelcomeContentType.HISTORY;
		}
		
	}
	
	@Override
	protected GeneralPath createOutline() {
		int docW = getWidth();
		int docH = getHeight();
		GeneralPath outline = new GeneralPath();
		outline.moveTo(0f, 0f);
		outline.lineTo(docW, 0f);
		outline.lineTo(docW, docH);
		if (showAtStartup) {
			outline.lineTo(0f, docH);
			outline.lineTo(0f, 0f);
		} else {
			outline.lineTo(4f, docH);
			outline.quadTo(0f, docH, 0f, docH - 4);
			outline.lineTo(0f, 4f);
			outline.quadTo(0f, 0f, 4f, 0f);
		}
		outline.closePath();
		return outline;
	}
}
