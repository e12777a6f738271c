package ro.dalvetec.exml.editor.access;

/**
 * Import planner.
 */
public interface ImportPlanner extends ro.dalvetec.exml.editor.services.PageFactory {}
