package ro.dalvetec.exml.editor.outline.decoration;

/**
 * The problems of a node of a map tree, shown as its decoration and tooltip.
 */
public class ComponentValidationResult extends ro.dalvetec.exml.editor.outline.problems.ComponentValidationResult {
}
