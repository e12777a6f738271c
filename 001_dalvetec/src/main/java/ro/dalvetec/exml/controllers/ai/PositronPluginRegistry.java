package ro.dalvetec.exml.controllers.ai;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Flow;
import java.util.stream.Collectors;

import ro.dalvetec.exml.plugin.Plugin;
import ro.dalvetec.exml.plugin.PluginDescriptor;
import ro.dalvetec.exml.plugin.PluginManager;

/**
 * Helper class used to add the Positron plugin to the plugin list or remove it.
 *
 */
public final class PositronPluginRegistry {
	
	/**
	 * Private constructor to avoid instantiation.
	 */
	private PositronPluginRegistry() {
	}
	
	/**
	 * Removes the Positron plugin from the plugin list.
	 */
	public static void removePositronPlugin() throws Exception {
		// Reads the private "plugins" field by reflection; if it is renamed, NoSuchFieldException
		// propagates to the caller.
		Field plugins = PluginManager.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		PluginManager manager = PluginManager.getInstance();
		// Replaces the field with a filtered copy. Only the non-enterprise Positron id is removed.
		plugins.set(manager, ((List<Plugin>) plugins.get(manager))
				.stream()
				.filter(p -> !p.getDescriptor().getID().equals("oxygen.ai.positron.addon"))
				.collect(Collectors.toList()));
	}
	
	/**
	 * Adds the Positron plugin to the plugin list.
	 */
	public static void addPositronPlugin(String version) throws Exception {
		PluginDescriptor oxyPluginDescriptor = new PluginDescriptor();
		oxyPluginDescriptor.setID("oxygen.ai.positron.addon");
		oxyPluginDescriptor.setVersion(version);
		Field plugins = PluginManager.class.getDeclaredField("plugins");
		plugins.setAccessible(true);
		PluginManager manager = PluginManager.getInstance();
		// Copies the list before appending, so the previous list object is not modified. Duplicate
		// ids are not checked.
		List<Plugin> newList = new ArrayList<>((List<Plugin>) plugins.get(manager));
		newList.add(new Plugin(oxyPluginDescriptor));
		plugins.set(manager, newList);
	}
	
	/**
	 * Simple publisher that emits a single text value.
	 */
	public static class SingleValuePublisher implements Flow.Publisher<String> {
		/** Text emitted by this publisher. */
		private final String text;
		
		/**
		 * @param text Text emitted after one item is requested.
		 */
		public SingleValuePublisher(String text) {
			this.text = text;
		}
		
		@Override
		public void subscribe(Flow.Subscriber<? super String> subscriber) {
			subscriber.onSubscribe(new Flow.Subscription() {
				
				private boolean done = false;
				
				@Override
				public void request(long n) {
					// Emits exactly once. Later requests, or requests after cancel, do nothing,
					// and the value of n beyond being positive is ignored.
					if (!done && n > 0) {
						// Emits synchronously on the requesting thread
						subscriber.onNext(text);
						subscriber.onComplete();
						done = true;
					}
				}
				
				@Override
				public void cancel() {
					done = true;
				}
			});
		}
	}
}
