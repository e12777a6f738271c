package ro.dalvetec.ecss.component.editor;

/**
 * The popup list editor.
 */
public class PopupListEditor {
}
