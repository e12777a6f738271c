package ro.dalvetec.util.classdetect;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.ClassDetectionConfig;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.util.ClassLoaderService;

/**
 * Detects classes from specified archives or directories.
 */
public class ClassDetectionJob extends SearchWorkerThread {
	
	/**
	 * Scan listener for reporting bidirectional process status.
	 */
	private ScanListener listener;
	/**
	 * URLs for detection.
	 */
	private ClassDetectionConfig config;
	/**
	 * The found list of classes.
	 */
  private List<String> classNames = null;
  /**
   * Exact class to detect.
   */
  private Class targetClass;
  /**
   * Flags for the scanner.
   */
  private int scanFlags;
	private ClassMatcher matcher = null;
  
  /**
   * All classes of type.
   */
	public ClassDetectionJob(ScanListener listener, ClassDetectionConfig config, Class targetClass, int scanFlags) {
		this(listener, config, targetClass, scanFlags, null);
	}
	
  /**
   * All classes of type and match.
   */
	public ClassDetectionJob(ScanListener listener, ClassDetectionConfig config, Class targetClass, int scanFlags, ClassMatcher matcher) {
		super("Class detector '" + targetClass + "'");
		this.listener = listener;
		this.config = config;
		this.targetClass = targetClass;
		this.scanFlags = scanFlags;
		this.matcher = matcher;
	}
	
	@Override
	protected void doWork() {
		ClassPathScanner scanner = null;
		try {
			scanner = new ClassLoaderScanner(listener, targetClass, scanFlags, config, matcher);
			scanner.scan(resolveUrls(config));
			classNames = scanner.getClassNames();
		} finally {	
			// Always reached, even on failure, so the listener is told once; it gets null when the
			// scanner could not be built.
			listener.onClassLoaderReady(scanner != null ? scanner.getClassLoader() : null);
		}
	}
	
	/**
	 * Resolve URLs from configuration.
	 * 
	 * @param config The configuration.
	 * 
	 * @return The URLs.
	 */
	public static URL[] resolveUrls(ClassDetectionConfig config) {
		URL[] urls = config.getUrls();
		if (config.getClassLoaderId() != null) {
			// Consider the URLs from the specific URL class loader as well
			ClassLoader basedOn = ClassLoaderService.getInstance().getClassLoader(config.getClassLoaderId());
			// Loaders of other kinds contribute no URLs.
			if (basedOn instanceof URLClassLoader) {
				URL[] basedOnUrls = ((URLClassLoader)basedOn).getURLs();
				if (basedOnUrls != null) {
					List <URL> urlList =  new ArrayList<URL>();
					if (urls != null) {
						urlList.addAll(Arrays.asList(urls));
					}
					urlList.addAll(Arrays.asList(basedOnUrls));
					urls = urlList.toArray(new URL[0]);
				}
			}
		}
		
		// An empty array lets the scanner loop without null checks.
		return urls != null ? urls : new URL[0];
	}

	/**
	 * Retrieve the list of detected classes.
	 * @return list of detected classes.
	 */
	public List<String> getDetectedClasses() {
		return classNames;
	}
	
}
