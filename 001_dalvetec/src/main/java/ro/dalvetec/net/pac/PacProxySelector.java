package ro.dalvetec.net.pac;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.NumberParserUtil;

/**
 * A ProxySelector that chooses proxies from a PAC script.
 */
public class PacProxySelector extends ProxySelector
{
	 private static final Logger logger =
	        LoggerFactory.getLogger(PacProxySelector.class.getName());
	
	 private PacProxyResolver resolver;
	
	/**
     * True iff this object is already installed as default.
     */
    boolean installed = false;

	public PacProxySelector() throws PacException {
		resolver = new PacProxyResolver();
	}

	public void install()
    {
        if (!installed)
        {
            // Replacing the JVM-wide default is privileged, so it runs in a privileged block.
            AccessController.doPrivileged(
            new PrivilegedAction() {
                @Override
                public Object run() {
                    ProxySelector previous = ProxySelector.getDefault();
                    ProxySelector.setDefault(PacProxySelector.this);
                    return previous;
                }
            });
        }
    }
	
    /**
     * Socket URIs are rebuilt as http URLs from host and port, because the script needs a URL.
     * Returns null when no URL can be formed.
     */
    protected URL toUrl(URI uri, boolean socketType)
	{
		if (uri == null)
		{
			return null;
		}
		int p = uri.getPort();
		String h = uri.getHost();
		if (h == null)
		{
			// getHost is null when the authority isn't a valid server-based one. User info before
			// '@' is stripped and the port after the last ':' is split off. An unparsable port
			// becomes -1, meaning none.
			String a = uri.getAuthority();
			if (a != null)
			{
				int i = a.indexOf('@');
				if (i >= 0)
				{
					a = a.substring(i+1);
				}
				i = a.lastIndexOf(':');
				if (i >= 0)
				{
					try
					{
						p = NumberParserUtil.parseInt(a.substring(i+1));
					}
					catch (ro.dalvetec.basic.util.NumberFormatException e)
					{
						p = -1;
					}
					a = a.substring(0, i);
				}
				h = a;
			}
		}
		URL url = null;
		try
		{
			if (socketType)
			{
				if (p == -1)
				{
					url = new URL("http://" + h + "/");
				}
				else
				{
					url = new URL("http://" + h + ":" + p + "/");
				}
			}
			else
			{
				url = uri.toURL();
			}
		}
		catch (MalformedURLException e1)
		{
			logger.warn("Malformed URL ", e1);

		}
		catch (IllegalArgumentException iae)
		{
			logger.warn("Illegal argument ", iae);

		}
		return url;
	}
    
	/**
	 * Selects the proxy server to use, if any.
	 * 
	 * @param uri
	 *            URI indicating the resource we want to connect.
	 * @return a List of Proxy objects. The list can contain Proxy.NO_PROXY to
	 *         indicate that a direct connection is required.
	 * @throws IllegalArgumentException
	 *             if uri is null.
	 */
	@Override
	public List select(URI uri)
	{
		if (uri == null)
		{
			throw new IllegalArgumentException();
		}
		String protocol = uri.getScheme();
		// java.net asks for plain socket connections with these two schemes.
		boolean socks = protocol.equalsIgnoreCase("socket") ||
	      protocol.equalsIgnoreCase("serversocket");

		URL url = toUrl(uri, socks);
		List proxies = null;
		try
		{
			proxies = resolver.getProxies(url, socks);
		}
		catch (Throwable t)
		{
			logger.warn(t.toString(), t);
		}
		// Callers always get a non-empty list.
		if (proxies == null || proxies.isEmpty())
		{
			proxies = new ArrayList(1);
			proxies.add(Proxy.NO_PROXY);
		}
		return proxies;
	}

	/**
	 * This method is called to inform the proxy-selector of a communication
	 * failure involving a proxy's servers. It's important to note that, here
	 * again, the information is just a hint. The proxy-selector is free to
	 * ignore this notification.
	 * 
	 * @param uri
	 *            The resource we tried to connect to on the proxy server
	 * @param sa
	 *            The address of the proxy server
	 * @param ioe
	 *            The communication failure an I/O exception that was thrown
	 * @throws IllegalArgumentException
	 *             If any of the arguments is null
	 */
	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
	{
		if (uri == null || sa == null || ioe == null)
		{
			throw new IllegalArgumentException("Arguments can't be null.");
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Connect failed for " + uri.getHost());
		}
		try
		{
			// toURL throws for schemes with no URL handler, such as socket. That is only logged
			// and nothing is evicted.
			resolver.evictProxies(uri.toURL(), sa.toString());
		}
		catch (Exception e)
		{
			logger.warn(e.toString(), e);
		}
	}

	

}
