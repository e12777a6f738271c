package ro.dalvetec.exml.editor.finders.dependencies;

/**
 * Component dependencies panel.
 */
public interface ComponentDependenciesPanel {}
