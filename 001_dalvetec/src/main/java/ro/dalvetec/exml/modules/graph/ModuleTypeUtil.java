package ro.dalvetec.exml.modules.graph;

/**
 * The module type util.
 */
public class ModuleTypeUtil {
}
