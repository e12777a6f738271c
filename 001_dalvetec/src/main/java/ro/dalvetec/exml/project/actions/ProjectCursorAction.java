package ro.dalvetec.exml.project.actions;

/**
 * The project cursor action.
 */
public class ProjectCursorAction {
}
