package ro.dalvetec.exml.workspace.api.standalone.proxy;

/**
 * The proxy details provider.
 */
public interface ProxyDetailsProvider {
}
