/*
 * Adds a resizable welcome card that shows a RecentFilesPanel inside a scroll pane, on a
 * background that matches the theme. The history and the list of actions are forwarded to that
 * panel as they arrive. A component listener calls updateLayout on show and on resize, which caps
 * the panel's preferred width so the list keeps a compact column.
 */
package ro.dalvetec.ecss.dita.mapeditor.recent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import ro.dalvetec.exml.FileHistory;
import ro.dalvetec.exml.editor.welcome.WelcomeCard;
import ro.dalvetec.exml.editor.jb.cards.EventStyle;
import ro.dalvetec.ui.application.TableScrollPane;
import ro.dalvetec.ui.theme.ThemeManager;

public class RecentFilesContainer
	extends WelcomeCard {
	
	/**
	 * The recent files panel.
	 */
	private RecentFilesPanel filesPanel;
	
  /**
   * Constructor.
   */
  @SuppressWarnings("serial")
  public RecentFilesContainer () {
  	super (new BorderLayout());
  	
    JPanel centralPanel = new JPanel (new GridBagLayout());
    // The background is chosen once, at construction, from the current theme: dark gray for a dark
    // theme and white otherwise.
    centralPanel.setBackground(ThemeManager.getInstance().isDarkTheme() ? EventStyle.DARK_GRAY: EventStyle.WHITE);
    
    filesPanel = new RecentFilesPanel();
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = gbc.gridy = 0;
    gbc.gridwidth = gbc.gridheight = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    // Weights of 1 with fill NONE and a NORTHWEST anchor keep the files panel at its preferred
    // size in the top-left corner, and the spare space stays empty instead of stretching it.
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.insets = new Insets (0, 0, 0, 0);
    centralPanel.add (filesPanel, gbc);

    add (new TableScrollPane (centralPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		
		addComponentListener (
				new ComponentAdapter() {
					// Resize events are ignored until the card has been shown once. The width cap
					// is first applied by componentShown and is only then kept up on each resize.
					private boolean shown = false;
					public void componentResized (ComponentEvent e) {
						if (shown) updateLayout (RecentFilesContainer.this);
					}

					public void componentShown (ComponentEvent e) {
						shown = true;
						updateLayout (RecentFilesContainer.this);
					}

					public void componentHidden (ComponentEvent e) {
					}
				});
	}
	
  /**
   * Set the recent files history.
   * @param recentFiles HISTORY to set.
   */
	public void setRecentFiles (FileHistory recentFiles) {
	  filesPanel.setRecentFiles(recentFiles);
	}

	@Override
	public void updateLayout(Component component) {
		// Delegates to the panel, which recomputes its preferred size and caps the width at 250
		// pixels.
		filesPanel.limitPreferredWidth(component);
	}

	@Override
	public boolean isResizable() {
		return true;
	}
	
    /**
     * Set the actions to be shown in the card.
     * @param actions The list of actions to set.
     */
    public void setActions (List<Action> actions) {
        filesPanel.setActions (actions);
    }
}
