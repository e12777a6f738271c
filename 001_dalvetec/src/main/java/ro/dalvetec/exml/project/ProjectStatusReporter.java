package ro.dalvetec.exml.project;

/**
 * The project status reporter.
 */
public class ProjectStatusReporter {
}
