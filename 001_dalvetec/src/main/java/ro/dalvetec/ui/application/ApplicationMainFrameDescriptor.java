package ro.dalvetec.ui.application;

/**
 * The application main frame descriptor.
 */
public abstract class ApplicationMainFrameDescriptor {
}
