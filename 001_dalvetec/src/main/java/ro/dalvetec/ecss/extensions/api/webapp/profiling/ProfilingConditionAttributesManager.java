package ro.dalvetec.ecss.extensions.api.webapp.profiling;

/**
 * The profiling condition attributes manager.
 */
public interface ProfilingConditionAttributesManager {
}
