package ro.dalvetec.exml.workspace.api.standalone.project;

/**
 * The indexed reusable component.
 */
public interface IndexedReusableComponent {
}
