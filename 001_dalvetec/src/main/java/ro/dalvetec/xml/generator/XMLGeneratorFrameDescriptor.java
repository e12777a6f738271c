package ro.dalvetec.xml.generator;

import ro.dalvetec.ui.application.ApplicationFrameDescriptor;

/**
 * Describes the XML instance generator application, one of the applications that the product
 * bundles include.
 */
public abstract class XMLGeneratorFrameDescriptor extends ApplicationFrameDescriptor {
}
