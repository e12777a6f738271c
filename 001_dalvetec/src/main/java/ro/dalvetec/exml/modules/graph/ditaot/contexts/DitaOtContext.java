package ro.dalvetec.exml.modules.graph.ditaot.contexts;

/**
 * The dita ot context.
 */
public class DitaOtContext {
}
