package ro.dalvetec.exml.controllers.actions;

/**
 * The action registry.
 */
public class ActionRegistry {
}
