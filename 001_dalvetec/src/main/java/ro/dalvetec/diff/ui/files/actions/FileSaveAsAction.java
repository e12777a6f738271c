/*
 * Saves the left or right editor's document under a new location, with the side fixed at
 * construction, then points the matching source or target panel at the returned URL. The action is
 * enabled only while not disabled and the chosen editor has a location.
 */
package ro.dalvetec.diff.ui.files.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.ui.files.VisualDiffPanel;
import ro.dalvetec.exml.editor.EditorException;
import ro.dalvetec.exml.editor.SaveErrorReporter;

/**
 * Save as action for files. 
 *
 */
public class FileSaveAsAction extends DiffAction {
	
	private static final Logger logger = LoggerFactory.getLogger(FileSaveAsAction.class.getName());
	
	/**
	 * <code>true</code> means save as for the left file
	 */
	private final boolean leftSide;
	
	public FileSaveAsAction(VisualDiffPanel visualDiffPanel, boolean leftSide) {
		super("File_Save_As", "File", null, null, true, visualDiffPanel);
		this.leftSide = leftSide;
	}

	@Override
	public void updateEnabled() {
		boolean enabled = !disabled && (leftSide ? diffFrame.getLeftEditor() : diffFrame.getRightEditor()).getEditorLocation() != null;
		setEnabled(enabled);
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			URL newURL = (leftSide ? diffFrame.getLeftEditor() : diffFrame.getRightEditor()).saveDocumentAs();
			// A null URL leaves the panel's current URL unchanged.
			if (newURL != null) {
				(leftSide ? ((VisualDiffPanel)diffFrame).getSourcePanel() : ((VisualDiffPanel)diffFrame).getTargetPanel()).setURL(newURL);
			}
		} catch (IOException  ex) {
			SaveErrorReporter.reportError(ex);
		} catch (EditorException ex) {
			// Editor exceptions are only logged at debug level, unlike IO errors, which are
			// reported.
			if (logger.isDebugEnabled()) {
				logger.debug(ex.getMessage());
			}
		}
	}

}
