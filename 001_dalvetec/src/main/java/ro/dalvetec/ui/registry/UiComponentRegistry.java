package ro.dalvetec.ui.registry;

/**
 * The ui component registry.
 */
public interface UiComponentRegistry {
}
