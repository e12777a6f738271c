package ro.dalvetec.exml.project;

/**
 * The project tree cell editor.
 */
public class ProjectTreeCellEditor {
}
