package ro.dalvetec.exml.ant.core.project;

/**
 * The ant project.
 */
public class AntProject {
}
