package ro.dalvetec.exml.project;

/**
 * The project tree cell renderer.
 */
public class ProjectTreeCellRenderer {
}
