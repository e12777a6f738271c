package ro.dalvetec.ecss.dita.reference;

/**
 * A content reference dialog with an OK button.
 */
public final class DefaultContentReferenceDialog extends ContentReferenceDialog {

	/**
	 * The singleton instance.
	 */
	private static DefaultContentReferenceDialog defaultInstance;

	/**
	 * Factory method used to create the dialog.
	 *
	 * @return The dialog instance.
	 */
	public static DefaultContentReferenceDialog getDefaultInstance() {
		// Created lazily on the first call. This is a different instance from
		// ContentReferenceDialog.getInstance().
		if (defaultInstance == null) {
			defaultInstance = new DefaultContentReferenceDialog();
		}
		return defaultInstance;
	}

	/**
	 * Create the dialog, with the OK button and the scope combo box.
	 */
	private DefaultContentReferenceDialog() {
		// Shows the scope chooser. The content source value is passed unchanged to the base
		// dialog.
		this(true, 3);
	}

	/**
	 * Create the dialog, with the OK button.
	 * @param showScopeComboBox If it's true, a scope combo is added to the dialog.
	 * @param contentSource From where the authoring application should populate the keys.
	 */
	private DefaultContentReferenceDialog(boolean showScopeComboBox, int contentSource) {
		super(showScopeComboBox, contentSource);

		// The OK button is what separates this dialog from the plain content reference dialog.
		setOkButtonText(messages.getString("Ok"));
	}

	@Override
	public String getHelpPageID() {
		return "insert-dita-content-reference";
	}
}
