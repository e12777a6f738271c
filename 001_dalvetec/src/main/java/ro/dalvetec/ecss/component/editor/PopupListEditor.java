package ro.dalvetec.ecss.component.editor;

/**
 * The popup list editor.
 */
public class PopupListEditor implements ro.dalvetec.ecss.extensions.api.editor.InplaceEditor {
}
