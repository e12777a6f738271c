package ro.dalvetec.ui.application;

/**
 * The application frame descriptor.
 */
public abstract class ApplicationFrameDescriptor extends ApplicationMainFrameDescriptor {
}
