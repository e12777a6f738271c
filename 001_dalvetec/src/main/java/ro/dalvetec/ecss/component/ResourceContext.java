package ro.dalvetec.ecss.component;

/**
 * The resource context.
 */
public interface ResourceContext {
}
