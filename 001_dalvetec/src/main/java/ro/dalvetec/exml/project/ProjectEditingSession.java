package ro.dalvetec.exml.project;

/**
 * The project editing session.
 */
public class ProjectEditingSession {
}
