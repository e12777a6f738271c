package ro.dalvetec.diff.ui.files;

import ro.dalvetec.diff.plain.FileComparisonModel;
import ro.dalvetec.ui.application.AppFeatureSupport;
import ro.dalvetec.ui.application.ApplicationMainFrameDescriptor;

/**
 * A dialog that displays the text file difference window.
 */
public class FileComparisonDialog extends ComparisonDialog
{
	/** Unique instance of the class. */
	private static FileComparisonDialog instance;
	
	/**
	 * Returns the singleton instance of this class.
	 *
	 * @return the singleton instance of this class.
	 */
	public static FileComparisonDialog getInstance()
	{
		// This lazy check has no synchronization, so the instance should only be asked for from a
		// single thread, such as the Swing event thread.
		if (null == instance)
			instance = new FileComparisonDialog();
		return instance;
	}
	
	/**
	 * Creates the text file comparison dialog.
	 */
	private FileComparisonDialog()
	{
		setTitleTag("Word_details");
	}
	
	@Override
	protected ComparisonPanel createPanel()
	{
		final FileComparisonModel model = new FileComparisonModel();
		return new FileComparisonPanel(model, getWrapperDialog());
	}

	@Override
	public String getHelpPageID()
	{
		String helpPageID = "file-comparison";

		final ApplicationMainFrameDescriptor applicationMainFrameDescriptor = AppFeatureSupport.getApplicationDescriptor();
		if(applicationMainFrameDescriptor != null) {
			// For this application name there is no file comparison help page, so a placeholder ID
			// is returned.
			if("Syncro SVN Client".equals(applicationMainFrameDescriptor.getApplicationName())) {
				helpPageID = "no_help_page_id";
			}
		}

		return helpPageID;
	}
}
