package ro.dalvetec.exml.controllers.find.resource;

/**
 * The find resource action.
 */
public class FindResourceAction {
}
