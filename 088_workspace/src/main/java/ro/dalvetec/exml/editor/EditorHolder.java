package ro.dalvetec.exml.editor;

/**
 * The editor holder.
 */
public interface EditorHolder {
}
