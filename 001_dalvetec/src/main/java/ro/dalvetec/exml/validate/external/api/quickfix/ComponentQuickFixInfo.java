package ro.dalvetec.exml.validate.external.api.quickfix;

/**
 * The component quick fix info.
 */
public class ComponentQuickFixInfo {
}
