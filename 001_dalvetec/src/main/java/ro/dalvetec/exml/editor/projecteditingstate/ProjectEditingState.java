package ro.dalvetec.exml.editor.projecteditingstate;

/**
 * Project editing state.
 */
public class ProjectEditingState {}
