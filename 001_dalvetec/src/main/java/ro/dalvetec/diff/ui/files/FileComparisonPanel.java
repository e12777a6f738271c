package ro.dalvetec.diff.ui.files;

import java.awt.Window;

import ro.dalvetec.diff.DiffMode;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;

/**
 * A diff container that supports editing and merging.
 */
public class FileComparisonPanel extends DiffContainer {


	/**
	 * Constructor.
	 * 
	 * @param diffAlg The diff algorithm to use.
	 * 
	 * @param window The parent window.
	 */
	public FileComparisonPanel(
			AbstractDiffAlgorithm diffAlg,
			Window window) {
		// Fixed COMPARE mode with editing enabled; merge and editing support are also forced on
		// below.
		super(diffAlg, false, DiffMode.COMPARE, window, true);
		// Closing must not dispose this panel, and onClose does nothing, so it stays usable after
		// close.
		setDisposeOnClose(false);
	}

	@Override
	protected boolean supportsMerge() {
		return true;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean supportsEditing() {
		return true;
	}

	@Override
	protected void onClose() {
		// Do nothing.
	}
}
