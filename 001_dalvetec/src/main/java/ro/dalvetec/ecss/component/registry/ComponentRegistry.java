package ro.dalvetec.ecss.component.registry;

/**
 * The component registry.
 */
public interface ComponentRegistry {
}
