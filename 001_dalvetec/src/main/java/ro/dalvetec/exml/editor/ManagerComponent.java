package ro.dalvetec.exml.editor;

/**
 * The manager component.
 */
public interface ManagerComponent {
}
