/*
 * Opens a system terminal, through TerminalLauncher.open, in the folder of the project view's
 * current URL, showing a wait cursor on the project tree meanwhile. The work is done by a listener
 * passed to the ProjectCursorAction constructor. Availability is delegated to FileNodeFilter
 * together with the selected object.
 */
package ro.dalvetec.exml.project.actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.project.FileNodeFilter;
import ro.dalvetec.exml.project.ProjectView;

/**
 * Opens a terminal in the folder of the selected resource.
 * 
 */
public class TerminalAction extends ProjectCursorAction {

	/**
	 * Constructor.
	 * 
	 * @param projectView The project view.
	 */
	public TerminalAction(final ProjectView projectView) {
		super(
				projectView, 
				translator.getString("Terminal"), //$NON-NLS-1$
				null,
				null,
				new ActionListener() {
					/**
					 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
					 */
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The wait cursor is set before the launch, and the finally block
							// restores the default cursor even if resolving the file or starting
							// the terminal throws.
							projectView.getProjectOptions().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							URL selectedUrl = projectView.getProjectUrl();
							if (selectedUrl != null) {
								File file = URLUtil.getCanonicalFileFromFileUrl(selectedUrl);
								// For a file, the terminal opens in its parent directory, while a
								// directory is used as it is. A null file is passed on to open
								// unchanged.
								if (file != null && !file.isDirectory()) {
									file = file.getParentFile();
								}
								TerminalLauncher.open(file);
							}
						} finally {
							projectView.getProjectOptions().setCursor(null);
						}
					}
				},
				"Show_in_terminal");
	}
	
	@Override
	public boolean isApplicable(final int flags) {
		return FileNodeFilter.acceptsFlags(flags, projectView.getSelectedObject());
	}
	
}
