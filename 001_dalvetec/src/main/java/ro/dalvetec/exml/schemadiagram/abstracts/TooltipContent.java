package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The tooltip content.
 */
public interface TooltipContent {
}
