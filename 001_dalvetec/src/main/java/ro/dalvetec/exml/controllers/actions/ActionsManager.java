package ro.dalvetec.exml.controllers.actions;

/**
 * The actions manager.
 */
public class ActionsManager {
}
