package ro.dalvetec.exml.project;

/**
 * The project drop handler.
 */
public class ProjectDropHandler {
}
