package ro.dalvetec.exml.controllers.registry;

/**
 * The controller registry.
 */
public class ControllerRegistry {
}
