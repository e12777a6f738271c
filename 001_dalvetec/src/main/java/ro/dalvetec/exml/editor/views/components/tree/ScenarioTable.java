package ro.dalvetec.exml.editor.views.components.tree;

/**
 * Scenario table.
 */
public class ScenarioTable {}
