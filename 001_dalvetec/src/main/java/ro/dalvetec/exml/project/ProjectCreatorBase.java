package ro.dalvetec.exml.project;

/**
 * The project creator base.
 */
public class ProjectCreatorBase {
}
