package ro.dalvetec.exml.modules.graph.profiling.ditaval;

/**
 * The ditaval utils.
 */
public class DitavalUtils {
}
