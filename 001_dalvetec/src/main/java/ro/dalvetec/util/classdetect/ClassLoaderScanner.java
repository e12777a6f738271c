package ro.dalvetec.util.classdetect;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.ClassDetectionConfig;
import ro.dalvetec.util.ClassLoaderService;

/**
 * Load and find objects from a new isolated created class loader.
 */
public class ClassLoaderScanner extends ClassPathScanner {

	/**
	 * Stores class names held in archive.
	 */
  private List<String> classNames = new ArrayList<String>(0);
  /**
   * Target class.
   */
	private Class<?> targetClass;
	/**
	 * Target class loader.
	 */
  private ClassLoader loader;
  /**
   * Matcher for deciding whether a class is suitable or not.
   * Default using the <code>targetClass.isAssignableFrom(...)</code> plus non interface plus constructor.
   */
	private ClassMatcher matcher = null;

	/**
	 * Default using the <code>targetClass.isAssignableFrom(...)</code> plus non interface plus constructor.
	 * @param targetClass Target class.
	 */
	public ClassLoaderScanner(ScanListener listener, Class<?> targetClass, int scanFlags, ClassDetectionConfig config) {
		this(listener, targetClass, scanFlags, config, null);
	}
	
	/**
	 * Use this when you have a more specific match. You have one entry per scanned class.
	 * @param targetClass Target class.
	 */
	public ClassLoaderScanner(ScanListener listener, Class<?> targetClass, int scanFlags, ClassDetectionConfig config, ClassMatcher matcher) {
		this.listener = listener;
		this.targetClass = targetClass;
		if (matcher == null) {
			// Default using targetClass plus non interface plus constructor
			matcher = new ClassMatcher() {
				@Override
				public boolean matches(Class superType, Class candidateType) {
					try	{
						if (
								superType.isAssignableFrom(candidateType) &&
								!candidateType.isInterface()
						) {
							// Exercise the default constructor if possible
							candidateType.newInstance();
							return true;
						}
					}
					catch (Throwable t) {
					}
					return false;
				}
			};
		}
		this.matcher = matcher;
		
		ClassLoader basedOn = null;
		// A loader id that resolves to nothing falls back to this class's own loader.
		if (config.getClassLoaderId() != null) {
	  	basedOn = ClassLoaderService.getInstance().getClassLoader(config.getClassLoaderId());
		}
		if (basedOn == null) {
	  	basedOn = ClassLoaderScanner.class.getClassLoader();
		}
  	loader = ClassLoaderService.getInstance().requestClassLoader(basedOn, config.getUrls(), scanFlags);
	}
	
	/**
	 * Ad hoc URL list with no loader id, so the default loader is used.
	 */
	public ClassLoaderScanner(ScanListener listener, Class<?> targetClass, int scanFlags, final URL[] urls) {
		this(listener, targetClass, scanFlags, new ClassDetectionConfig() {

			@Override
			public URL[] getUrls() {
				return urls;
			}

			@Override
			public String getClassLoaderId() {
				return null;
			}
			
		});
	}
	
  @Override
  protected void handleEntry(String entry) {
  	// Only class files are loaded; other archive entries are ignored.
  	if (entry.endsWith(".class")) {
  		if (isMatchingClass(entry)) {
        classNames.add(toClassName(entry));
  		}
    }
  }

	@Override
	public List<String> getClassNames() {
    return classNames;
	}

	/**
	 * Is this a matching class?
	 */
	private boolean isMatchingClass(String entry) {
		boolean success = false;
    try {
   		// Loading can fail for many reasons, such as missing dependencies. All of them count as no
   		// match except a class version error.
   		Class candidateType = loader.loadClass(toClassName(entry));
			return matcher.matches(targetClass, candidateType);
    }
    // Class version errors are passed on to the caller,
    // any other failure means the class does not match.
    catch (UnsupportedClassVersionError e) {
    	// Rethrown so scan() reports it for the current archive. The rest of that archive is
    	// skipped, but later URLs are still scanned.
    	throw e;
    }
    catch (Throwable t)	{
    }
    
    return success;
  }
	
	/**
   * Convert from jar file entry <code>"ro/foo/Bar.class"</code> to <code>"ro.foo.Bar"</code>.
   * @param classPath Path for a class file.
   */
  public static String toClassName(String classPath) {
    int pos = classPath.indexOf(".class");
    if (pos != -1) {
      return classPath.substring(0, pos).replace('/', '.');
    } else {
    	return classPath;
    }
  }

  @Override
  public ClassLoader getClassLoader() {
    return loader;
  }
}
