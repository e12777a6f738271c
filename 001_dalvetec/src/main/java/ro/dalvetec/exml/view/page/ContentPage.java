package ro.dalvetec.exml.view.page;

/**
 * An editor page that shows the content of a document.
 */
public interface ContentPage {
}
