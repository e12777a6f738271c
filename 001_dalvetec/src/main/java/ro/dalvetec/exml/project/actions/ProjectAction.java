package ro.dalvetec.exml.project.actions;

/**
 * The project action.
 */
public class ProjectAction {
}
