package ro.dalvetec.ecss.component.editor;

/**
 * The popup check box editor.
 */
public class PopupCheckBoxEditor {
}
