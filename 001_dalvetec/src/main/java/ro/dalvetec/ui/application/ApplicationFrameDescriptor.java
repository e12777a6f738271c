package ro.dalvetec.ui.application;

/**
 * Describes an application with a main frame of its own (see
 * {@link ApplicationMainFrameDescriptor}).
 */
public abstract class ApplicationFrameDescriptor extends ApplicationMainFrameDescriptor {
}
