package ro.dalvetec.exml.project.actions;

/**
 * The project transform action.
 */
public class ProjectTransformAction {
}
