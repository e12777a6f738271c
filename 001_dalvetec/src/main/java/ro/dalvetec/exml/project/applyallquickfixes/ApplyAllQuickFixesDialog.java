package ro.dalvetec.exml.project.applyallquickfixes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.changes.MergeCallback;
import ro.dalvetec.exml.editor.changes.QuickFixDialog;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.ResourceScope;
import ro.dalvetec.exml.xmlrefactory.RefactoringScope;
import ro.dalvetec.ui.application.BaseDialog;

/**
 * Dialog that allows the selection of the resource and refactoring scope
 * and sends all the data necessary to perform the detection of validation errors.
 */
public final class ApplyAllQuickFixesDialog extends BaseDialog implements ValidationCallback {

	/**
	 * The shared instance.
	 */
	private static ApplyAllQuickFixesDialog instance;
	
	/**
	 * A dialog that shows the diff between the states of the original and changed document.
	 */
	QuickFixDialog diffPreview;
	
	/**
	 * The action that started this dialog.
	 */
	QuickFixApplier applier;
	
	/**
	 * The panel in which resource and refactoring scope are selected.
	 */
	private final ScopePanel panel;

	/**
	 * Is busy while waiting for the quick fix proposals or
	 * determining the files to be affected.
	 */
	private boolean busy = false;

	/**
	 * Returns the shared dialog, creating it on first use.
	 * @return the Apply all quick fixes dialog.
	 */
	public static ApplyAllQuickFixesDialog getInstance() {
		// A single dialog is shared and reused; each startValidation call reloads its state.
		if (instance == null) {
			instance = new ApplyAllQuickFixesDialog();
		}
		return instance;
	}

	/**
	 * Constructor, sets the OK button title as 'Preview' and 
	 * adds this dialogs listener to the 'Apply' and 'OK' buttons.
	 */
	private ApplyAllQuickFixesDialog() {
		super(true, 19);
		diffPreview = QuickFixDialog.createDialog();
		diffPreview.setPreviewEnabled(true);
		setOkButtonText(messages.getString("Preview"));
		setOtherButtonText(messages.getString("Apply"));
		setTitle(messages.getString("Apply_all_default_quick_fix_proposals"), "Apply_all_default_quick_fix_proposals");

		// Create the scope panel
		panel = new ScopePanel();
		getContentPane().add(panel.buildPanel(), BorderLayout.CENTER);

		// Preview starts the applier with true, Apply with false; both need startValidation to
		// have set the applier first.
		getOkButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				// Start validation for the selected resources
				applier.start(panel.waitPanel, true);
			}
		});
		getOtherButton().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

				// Start validation for the selected resources
				applier.start(panel.waitPanel, false);
			}
		});

		setMinimumWidthForPack(PlatformDetector.isMacOS() ? 700 : 600);
		setMinimumHeightForPack(400);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startValidation(QuickFixApplier applier, ResourceScope scope, RefactoringScope refactoringScope) {
		this.applier = applier;
		
		// Restore saved state
		panel.loadState(scope, refactoringScope);
		pack();

		setVisible(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVisible(boolean visible) {
		// Disable closing the dialog from the UI 
		// while checking for validation errors (e.g. user can press ESC).
		if (!visible && busy) {
			return;
		}
		super.setVisible(visible);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onValidationStart() {
		busy = true;
		// Disable options, button and tree selection
		panel.disableControls();
		getOkButton().setEnabled(false);
		getOtherButton().setEnabled(false);
		getCancelButton().setEnabled(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onValidationEnd(boolean completed, boolean found, boolean filtered) {
		busy = false;
		// Enable options, button and tree selection
		panel.enableControls();
		getOkButton().setEnabled(true);
		getOtherButton().setEnabled(true);
		getCancelButton().setEnabled(true);

		// An incomplete validation closes the dialog through the OK path.
		if (!completed) {
			
			// Close dialog.
			doOk();
			
		} else if (!found) {
			
			// When nothing was found, the message depends on whether results were filtered.
			if (filtered) {
				ApplicationContext.getInstance().showInfoMessage(messages.getString("Apply_all_default_quick_fix_proposals"),
						messages.getString("Could_not_find_resources_that_would_be_affected"), null);
			} else {
				ApplicationContext.getInstance().showInfoMessage(messages.getString("Apply_all_default_quick_fix_proposals"),
						messages.getString("No_resources_were_affected"), null);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinished(boolean cancelled) {
		busy = false;
		// Enable options, button and tree selection
		panel.enableControls();
		getOkButton().setEnabled(true);
		getOtherButton().setEnabled(true);
		getCancelButton().setEnabled(true);
		if (cancelled) {
			doCancel();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showError(String message) {
		// Re-enables the controls and cancels the dialog before the error message is shown.
		onFinished(true);
		ApplicationContext.getInstance().showErrorMessage(message, messages.getString("Apply_all_default_quick_fix_proposals"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ScopePanel getScopePanel() {
		return panel;
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<DocumentResource> filterEntries(List<DocumentResource> entries, MergeCallback mergeHandler) {
		return diffPreview.showPreview(entries, mergeHandler, 
				new StringBuilder(messages.getString("Apply_all_default_quick_fix_proposals")).append(" - ").append(messages.getString("Preview")).toString(),
				"Preview",
				messages.getString("Apply"),
				null,
				null,
				null,
				false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showResultsPanel(JPanel resultsPanel) {
		diffPreview.setTopPanel(resultsPanel);	
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showErrorCounts(Map<String, Integer> errorCounts) {
		diffPreview.setErrorCounts(errorCounts);
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFiltered() {
		return diffPreview.getResult() == BaseDialog.OK2;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isConfirmed() {
		return diffPreview.getResult() == BaseDialog.OK;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHelpPageID() {
		return "apply-all-default-quick-fixes-in-scope";
	}
}
