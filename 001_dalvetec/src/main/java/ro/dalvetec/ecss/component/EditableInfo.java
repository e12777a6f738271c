package ro.dalvetec.ecss.component;

/**
 * The editable info.
 */
public interface EditableInfo {
}
