package ro.dalvetec.ecss.dita.mapeditor.actions.resource;

/**
 * Move resource dialog.
 */
public class MoveResourceDialog extends ResourceDialog {

	/**
	 * The instance of the dialog.
	 */
	private static MoveResourceDialog instance;

	protected MoveResourceDialog() {
		setTitle(messages.getString("Move_resource"), "Move_resource");
	}

	/**
	 * 
	 * @return The instance of the dialog.
	 */
	public static MoveResourceDialog getInstance() {
		// Created lazily on first call and reused by every later caller.
		if (instance == null) {
			instance = new MoveResourceDialog();
		}
		return instance;
	}

	@Override
	public String getHelpPageID() {
		return "move-rename-resource";
	}

}
