package ro.dalvetec.exml.project;

/**
 * The project node names.
 */
public class ProjectNodeNames {
}
