/*
 * Stand-in for the publishing template descriptor bindings (com.valtevik.publishing), a library
 * that no registry serves: the members the editor calls, as plain beans.
 */
package com.valtevik.publishing.template.binding;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of a publishing template descriptor file.
 */
@XmlRootElement(name = "publishing-template")
public class FilePublishingTemplate extends PublishingTemplate {
}
