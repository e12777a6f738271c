package ro.dalvetec.exml.project;

/**
 * The project node util.
 */
public class ProjectNodeUtil {
}
