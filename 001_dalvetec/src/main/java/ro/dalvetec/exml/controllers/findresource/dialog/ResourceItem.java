package ro.dalvetec.exml.controllers.findresource.dialog;

/**
 * The resource item.
 */
public interface ResourceItem {
}
