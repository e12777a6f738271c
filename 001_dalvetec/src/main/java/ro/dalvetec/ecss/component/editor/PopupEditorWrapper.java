package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.extensions.api.editor.AbstractInplaceEditorWrapper;
import ro.dalvetec.ecss.extensions.api.editor.AuthorInplaceContext;
import ro.dalvetec.ecss.extensions.api.editor.InplaceEditor;

/**
 * Popup inplace editor wrapper. For multiple values it will return a check box
 * editor and for single selection value a list editor.
 */
public class PopupEditorWrapper extends AbstractInplaceEditorWrapper {

	@Override
	protected InplaceEditor createEditor(AuthorInplaceContext context) {
		// Only "single" gives a list editor. Any other or missing mode gives the check box editor.
		return "single".equals((String) context.getArguments().get("selectionMode"))
				? new PopupListEditor()
				: new PopupCheckBoxEditor();
	}

	@Override
	public boolean allowsRepostingEvents() {
		// Events are never reposted to this editor.
		return false;
	}
}
