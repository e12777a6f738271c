package ro.dalvetec.ui.application.action;

/**
 * The menu descriptor.
 */
public interface MenuDescriptor {
}
