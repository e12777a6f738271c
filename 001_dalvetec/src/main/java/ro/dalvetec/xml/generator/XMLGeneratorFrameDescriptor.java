package ro.dalvetec.xml.generator;

import ro.dalvetec.ui.application.ApplicationFrameDescriptor;

/**
 * Describes the XML instance generator when it runs as an application of its own. The bundle
 * descriptors accept it among the applications their licence covers; this build starts no such
 * application, so the kind is declared for them and has no concrete descriptor.
 */
public abstract class XMLGeneratorFrameDescriptor extends ApplicationFrameDescriptor {
}
