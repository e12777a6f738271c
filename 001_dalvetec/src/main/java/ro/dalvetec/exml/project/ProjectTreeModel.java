package ro.dalvetec.exml.project;

/**
 * The project tree model.
 */
public interface ProjectTreeModel {
}
