package ro.dalvetec.ecss.component.editor;

/**
 * The author editor.
 */
public interface AuthorEditor {
}
