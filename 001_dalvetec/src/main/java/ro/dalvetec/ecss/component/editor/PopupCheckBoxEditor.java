package ro.dalvetec.ecss.component.editor;

/**
 * The popup check box editor.
 */
public class PopupCheckBoxEditor implements ro.dalvetec.ecss.extensions.api.editor.InplaceEditor {
}
