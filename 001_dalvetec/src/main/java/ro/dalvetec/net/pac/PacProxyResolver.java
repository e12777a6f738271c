/*
 * Turns a URL into an ordered list of java.net.Proxy entries by running a PAC script through
 * PacScriptEngine and converting each returned rule into an HTTP, SOCKS or direct entry. Results
 * are cached by protocol, host and port, so the script runs once per key. getProxies hands out a
 * copy of the cached list. evictProxies prunes entries whose host name appears in a failed proxy
 * address, which forces re-evaluation once a key's list is empty.
 */
package ro.dalvetec.net.pac;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacProxyResolver
{
	private static final Logger logger =
		LoggerFactory.getLogger(PacProxyResolver.class.getName());

	private PacScriptEngine engine;

	/**
	 * Values are ArrayLists of Proxy; getProxies relies on that when it casts and clones them.
	 */
	private Map<String, List> cache = new HashMap<String, List>();

	public PacProxyResolver() throws PacException
	{
		engine = new PacScriptEngine();
	}

	private List findProxies(java.net.URL url, boolean socks)
	{
		List list = new ArrayList();

		if (engine != null)
		{
			try
			{
				PacProxyRule[] rules =
					engine.findProxyForUrl(url.toString(), url.getHost());
				for (int i = 0; i < rules.length; i++)
				{
					PacProxyRule r = rules[i];
					if (r.hasProxy())
					{
						list.add(toProxy(r, socks));
					}
					else
					{
						list.add(Proxy.NO_PROXY);
					}
				}
				// A script that returns no rules still yields one direct entry, but a PacException
				// leaves the list empty.
				if (list.isEmpty())
				{
					list.add(Proxy.NO_PROXY);
				}
			}
			catch (PacException e1)
			{
				logger.info("Error when evaluating the PAC script: " + e1, e1);
			}
		}
		return list;
	}


	public synchronized List getProxies(java.net.URL url, boolean socks)
	{
		String host = url.getHost();
		String key = cacheKey(url);
		List p = cache.get(key);
		if (p == null)
		{
			p = new ArrayList();
			// Loopback names skip the script and always connect directly; this result is cached
			// like any other.
			if (host.equals("127.0.0.1") || host.equals("localhost"))
			{
				p.add(Proxy.NO_PROXY);
			}
			else
			{
				p.addAll(findProxies(url, socks));
			}
			cache.put(key, p);
		}
		else
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Found in cache: " + p);
			}
		}

		ArrayList list = (ArrayList) p;
		return (List) list.clone();
	}

	private static String cacheKey(java.net.URL url)
	{
		StringBuffer buf = new StringBuffer();
		buf.append(url.getProtocol());
		buf.append(url.getHost());
		buf.append(url.getPort());
		return buf.toString();
	}

	private static Proxy toProxy(PacProxyRule r, boolean socks)
	{
		Proxy proxy;
		if (socks)
		{
			if (r.isSocks())
			{
				proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(r
						.getSocksHost(), r.getSocksPort()));
			}
			else
			{
				// When a SOCKS proxy is requested, a rule without a SOCKS endpoint becomes a
				// direct connection.
				proxy = Proxy.NO_PROXY;
			}
		}
		else
		{
			// For non-socket requests, a SOCKS-only rule with no HTTP host falls back to a SOCKS
			// proxy.
			if (r.getHttpHost() == null && r.isSocks())
			{
				proxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(r.getSocksHost(),
						r.getSocksPort()));
			}
			else
			{
				proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(r
						.getHttpHost(), r.getHttpPort()));
			}
		}
		return proxy;
	}

	protected synchronized void evictProxies(java.net.URL url, String proxyAddr)
	{
		String key = cacheKey(url);
		if (cache.containsKey(key))
		{
			List proxies = cache.get(key);
			ArrayList toBeRemoved = new ArrayList();
			for (Object element : proxies)
			{
				if (element != null)
				{
					Proxy p = (Proxy) element;
					InetSocketAddress adr = (InetSocketAddress) p.address();
					// Proxy.NO_PROXY has a null address, so direct entries are never evicted.
					if (adr != null)
					{
						if (proxyAddr.contains(adr.getHostName()))
						{
							toBeRemoved.add(p);
						}
					}
				}
			}
			Iterator it = toBeRemoved.iterator();
			while (it.hasNext())
			{
				Proxy p = (Proxy) it.next();
				proxies.remove(p);
			}
			// Removing the emptied key makes the next getProxies call run the script again.
			if (proxies.size() == 0)
			{
				cache.remove(key);
			}
		}
	}

	/**
	 * Clears the cache.
	 */
	public void clearCache()
	{
		cache.clear();
	}
}
