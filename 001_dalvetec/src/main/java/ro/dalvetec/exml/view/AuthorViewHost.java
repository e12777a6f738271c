package ro.dalvetec.exml.view;

/**
 * The component that hosts the view of a visual editor.
 */
public interface AuthorViewHost extends HostComponentBase {
}
