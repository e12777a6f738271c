package ro.dalvetec.exml.editor.completion;

import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.ecss.component.AuthorSchemaAwareOptions;
import ro.dalvetec.exml.options.Options;

/**
 * Utility class for attribute editing.
 */
public class AttributeEditing {

	/**
	 * Return <code>true</code> if the given attribute should allow only values
	 * from the given list.
	 * @param att The attribute
	 * @return <code>true</code> if the given attribute should allow only values
	 * from the given list.
	 */
	public static boolean isOnlyAllowedItems(CIAttribute att) {
		// A null attribute gives false. ONLY_ALLOWED_ITEMS always restricts values.
		// SCHEMA_ONLY_ALLOWED_ITEMS restricts only when the "author.editing.mode" option is set
		// and allows only values from the completion list.
		if (att != null) {
			if (att.getEditableState() == CIAttribute.EditableState.ONLY_ALLOWED_ITEMS) {
				return true;
			} else {
				if (att.getEditableState() == CIAttribute.EditableState.SCHEMA_ONLY_ALLOWED_ITEMS) {
					Object props = Options.getInstance().getObjectProperty(
							"author.editing.mode");
					if (props != null) {
						AuthorSchemaAwareOptions opt = (AuthorSchemaAwareOptions)props;
						if (opt.isInsertOnlyAttrValuesFromCCList()) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
