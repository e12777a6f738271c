package ro.dalvetec.exml.editor.access;

/**
 * Import planner.
 */
public interface ImportPlanner {}
