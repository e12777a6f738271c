package ro.dalvetec.ecss.extensions.api.webapp.plugin;

/**
 * The user context.
 */
public interface UserContext {
}
