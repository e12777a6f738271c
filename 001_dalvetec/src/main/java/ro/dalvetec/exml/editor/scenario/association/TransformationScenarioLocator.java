package ro.dalvetec.exml.editor.scenario.association;

/**
 * Transformation scenario locator.
 */
public class TransformationScenarioLocator {}
