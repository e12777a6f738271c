package ro.dalvetec.find;

/**
 * Content that the find and replace support can search: an editor page creates one for its text
 * (<code>AbstractEditorPage.createSearchable</code>).
 */
public interface Searchable {
}
