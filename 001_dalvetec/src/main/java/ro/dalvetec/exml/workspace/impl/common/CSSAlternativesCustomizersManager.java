package ro.dalvetec.exml.workspace.impl.common;

/**
 * The cssalternatives customizers manager.
 */
public class CSSAlternativesCustomizersManager {
}
