package ro.dalvetec.exml.project;

/**
 * The project node source.
 */
public interface ProjectNodeSource {
}
