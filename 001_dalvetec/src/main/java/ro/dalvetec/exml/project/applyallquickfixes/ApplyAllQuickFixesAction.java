package ro.dalvetec.exml.project.applyallquickfixes;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;

import ro.dalvetec.basic.contenttypes.ContentTypeChecker;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.project.actions.ProjectAction;
import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;

/**
 * Applies all quick fix proposals for a selected set of resources.
 */
public class ApplyAllQuickFixesAction extends ProjectAction {

	/**
	 * Default constructor.
	 * 
	 * @param projectView          ProjectView to be associate to this action.
	 */
	public ApplyAllQuickFixesAction(ProjectView projectView) {
		super(projectView, "XML_Refactoring", translator.getString("Apply_all_default_quick_fix_proposals"), "Tools",
				null, null, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void performAction(ActionEvent event) {
		// Always starts with the project selection scope and no refactoring scope; the dialog lets
		// the user change both.
		new QuickFixApplier(ApplyAllQuickFixesDialog.getInstance()).validate(ResourceScope.PROJECT_SELECTION,
				RefactoringScope.NONE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabledFor(int fileTypes) {
		boolean ret = false;
		// Project selected: enabled when any of the flagged file kinds is selected,
		// otherwise when the project itself is XML.
		// Otherwise enabled when a directory or an XML file is selected.
		if ((fileTypes & 0x40) != 0) {
			if ((fileTypes & 0x20) != 0 || (fileTypes & 0x10) != 0
					|| (fileTypes & 4) != 0 || (fileTypes & 0x80) != 0
					|| (fileTypes & 1) != 0) {
				ret = true;
			} else {
				URL projectURL = projectView.getProjectUrl();
				ret = ContentTypeChecker.isXMLContentType(MimeTypeUtil.getContentType(projectURL));
			}
		} else {
			File[] selectedFiles = projectView.getSelectedFiles();
			// A null selection leaves the action disabled; one matching entry is enough to enable
			// it.
			if (selectedFiles != null) {
				ret = Arrays.stream(selectedFiles)
						.anyMatch(selectedFile -> (!selectedFile.isFile()
								|| ContentTypeChecker.isXMLContentType(MimeTypeUtil.getContentType(selectedFile.getPath()))));
			}
		}

		return ret;
	}
}
