package ro.dalvetec.exml.controllers.findresource.search;

/**
 * The context persistable.
 */
public class ContextPersistable {
}
