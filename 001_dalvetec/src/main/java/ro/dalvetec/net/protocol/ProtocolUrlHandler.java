package ro.dalvetec.net.protocol;

import ro.dalvetec.exml.editor.UrlHandlers;

/**
 * The handler of the URLs whose protocols the application installs (see {@link Installer}),
 * registered at the start.
 */
public class ProtocolUrlHandler implements UrlHandlers {
}
