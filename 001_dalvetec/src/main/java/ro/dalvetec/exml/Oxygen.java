package ro.dalvetec.exml;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.classloader.ContextFinder;
import ro.dalvetec.basic.classloader.LateDelegationClassLoader;
import ro.dalvetec.basic.util.PlatformDetector;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.util.Resource;

/**
 * Oxygen XMLEditor
 */
@SkipObfuscate(classes = SkipLevel.NOT_SPECIFIED, fields = SkipLevel.NOT_SPECIFIED, methods = SkipLevel.PUBLIC)
public class Oxygen {

  /**
   * Default descriptor class name.
   */
  private static final String defaultDescriptorClass = "ro.dalvetec.exml.EditorFrameDescriptor";
  
  /**
   * Get the jars from the given library dir.
   * @param libDir The library directory.
   * @return The class path URLs.
   */
  public static ClassPathBuilder getCPUrlsFromDir(File libDir){
    ClassPathBuilder builder = new ClassPathBuilder();

    System.setProperty(
        OxygenSystemProperties.COM_VALTEVIK_EDITOR_LIB_DIR,
        String.valueOf(libDir)
    );
    // Compute the editorHomeUrl
    File homeDir = setOxygenHome(libDir);
    System.setProperty(
        OxygenSystemProperties.COM_VALTEVIK_IS_ECLIPSE_PLUGIN,
        "false"
    );
    File lib = null;
    // Default the user distr dir as plugins
    File plugins = new File("plugins");
    // Use the classes and plugins dirs from the editor home dir.
    if(homeDir != null) {
      lib = new File(homeDir, "classes");
      plugins = new File(homeDir, "plugins");
    }
    // An existing value, for example one given with -D, takes precedence over the computed plugins
    // folder.
    if(System.getProperty("com.valtevik.editor.plugins.dir") == null) {
      System.setProperty("com.valtevik.editor.plugins.dir", plugins.getAbsolutePath());
    }

    File [] dirs = new File[]{
        lib, libDir, 
        new File(homeDir, "dicts"),
        new File(homeDir, "dicts/spell"), 
        new File(homeDir, "dicts/autocorrect")
    };

    // Construct the class path from the required jar files
    if (homeDir != null) {
      // The home dir URL is added first.
      try {
        // The home directory is the first class path entry, so resources under it are found before
        // any JAR.
        builder.addUrl(homeDir.getCanonicalFile().toURI().toURL());
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    // The ICU URL is added whether or not the file exists. getCanonicalFile does not require the
    // path to exist.
    File icuJar = new File(libDir, "../frameworks/dita/DITA-OT/lib/icu4j-77.1.jar");
    try {
      builder.addUrl(icuJar.getCanonicalFile().toURI().toURL());
    } catch (IOException e) {
      e.printStackTrace();
    }
    
    try {
      File poiDir = new File(libDir, "../frameworks/dita/DITA-OT/plugins/com.valtevik.dynamic.resources.converter/lib/poi");
      File[] poiFiles = poiDir.listFiles();
      if(poiFiles != null) {
        List<File> pois = Arrays.asList(poiFiles);
        // Collections.sort orders File objects by abstract path name, giving a fixed class path
        // order for the POI JARs.
        Collections.sort(pois);
        for(File poi : pois) {
          builder.addUrl(poi.getCanonicalFile().toURI().toURL());
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Directories are added after the home URL, ICU and POI. Additional class path entries come
    // last, so they lose to anything earlier on lookup.
    for(int i = 0; i < dirs.length; i++){
      builder.addLibrariesFromDir(dirs[i]);
    }
    
    // Add additional CP URLs.
    URL[] additionalClassPathURLs = getAdditionalClasspathUrls();
    for (int i = 0; i < additionalClassPathURLs.length; i++) {
      builder.addUrl(additionalClassPathURLs[i]);
    }

    return builder;
  }

  /**
   * Sets the home folder for the editor depending on the given libDir.
   * 
   * @param libDir The libs directory. 
   * 
   * @return The oxhome directory if it was found.
   */
  public static File setOxygenHome(File libDir) {
    // Compute the editorHomeUrl
    File homeDir = libDir.getAbsoluteFile().getParentFile();
    // When libDir sits at the file system root its parent is null, and the home URL then falls
    // back to the current directory.
    homeDir = adjustForMacOSXDistribution(homeDir);
    try {
      if (homeDir != null) {
        URL oxygenHomeURL =  URLUtil.correct(homeDir);
        System.setProperty(
            OxygenSystemProperties.COM_VALTEVIK_EDITOR_HOME_URL,
            String.valueOf(oxygenHomeURL)
        );
      } else {
        URL oxygenHomeURL =  URLUtil.correct(new File("."));
        System.setProperty(
            OxygenSystemProperties.COM_VALTEVIK_EDITOR_HOME_URL,
            String.valueOf(oxygenHomeURL)
        );
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
    }
    return homeDir;
  }

  /**
   * Reads the com.valtevik.additional.classpath system property and converts
   * the paths it contains to URLs.
   * 
   * @return The additional classpath URLs.
   */
  private static URL[] getAdditionalClasspathUrls() {
    // Getting the dirs and files from the additional classpath.    
    String dirPaths = System.getProperty(OxygenSystemProperties.COM_VALTEVIK_ADDITIONAL_CLASSPATH);
    List<URL> urlList = new ArrayList<>();
    if (dirPaths != null) {
      // Working with dirs
      StringTokenizer st =
          new StringTokenizer(dirPaths, System.getProperty("path.separator"));
      String[] paths = new String[st.countTokens()];
      int i = 0;
      while (st.hasMoreTokens()) {
        String token = st.nextToken();
        paths[i] = token;
        i++;
      }

      // Adding the dir URLs
      File dir;
      for (int j = 0; j < paths.length; j++) {
        try {
          // An entry that cannot be resolved is printed and skipped; the remaining entries are
          // still added. An unset property yields an empty array.
          dir = new File(paths[j]).getCanonicalFile();
          urlList.add(dir.toURI().toURL());
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    // Conversion to URL[]
    URL[] urlArray = new URL[urlList.size()];
    urlList.toArray(urlArray);
    return urlArray;
  }
  
  /**
   * Returns the parent of the given file on Mac OS X depending on the provided libDir. 
   * When running on Mac OS X the bundled oxygen files are placed in a folder structure like
   * <pre>
   *   oxygen.app/Contents/frameworks/...   - where all the frameworks are available
   *   oxygen.app/Contents/plugins/...      - where all the plugins are available
   *   oxygen.app/Contents/Resources        - where all lib files are available
   *   oxygen.app/Contents/MacOS/           
   *   oxygen.app/Contents/classes/...      - where the support plugins jars are available in platform specific folders
   * </pre>
   *  
   * The method will return as home location the app folder and then it is adjusted to 
   * respect the other OS behavior and location.
   *    
   * @param libDir The libs directory.
   * 
   * @return For Mac OS X the folder where the application is located. Otherwise the given file.
   */
  public static File adjustForMacOSXDistribution(File libDir) {
    if (libDir != null) {
      String resourcesLocation = libDir.getAbsolutePath();
      // Move the home directory out of the resources.
      String fileSep = System.getProperty("file.separator");
      String appSuffix = fileSep + "Contents" + fileSep + "Resources";
      // Example: "/Applications/Oxygen/Oxygen.app/Contents/Resources" cuts to ".../Oxygen.app",
      // and its parent "/Applications/Oxygen" is returned. Only the first occurrence of the suffix
      // counts.
      int appSuffixIndex = resourcesLocation.indexOf(appSuffix);
      if (appSuffixIndex != -1) {
        // Application bundle. Remove "Contents/Resources" and from app bundle the .app el.
        String homeLocation = resourcesLocation.substring(0, appSuffixIndex);
        libDir = new File(homeLocation).getParentFile();
      }
    }
    
    return libDir;
  }

  /**
   * Return the URLs from where the classes should be loaded.
   *
   * @return The URLs.
   */
  public static URL[] getCPUrls() {
    File libDir = Resource.getLibDir();
    ClassPathBuilder builder = getCPUrlsFromDir(libDir);
    URL[] urls = builder.getUrls();
    
    //Set the not needed libraries, that is libraries not added in libraries.list file
    List<String> skippedLibraries = builder.getSkippedLibraries();
    if (skippedLibraries != null && !skippedLibraries.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      // Joined as "a.jar, b.jar" for the startup property. The property is not set when nothing
      // was skipped.
      for (int i = 0; i < skippedLibraries.size(); i++) {
        sb.append(skippedLibraries.get(i));
        if (i < skippedLibraries.size() - 1) {
          sb.append(", ");
        }
      }
      System.setProperty(OxygenSystemProperties.EXTRA_LIBRARIES_FOUND_AT_STARTUP, sb.toString());
    }

    File endorsedLibDir = new File(libDir.getParentFile(), "lib/endorsed");
    if(endorsedLibDir.exists()){
      ClassPathBuilder endorsedPathBuilder = new ClassPathBuilder();
      endorsedPathBuilder.addLibrariesFromDir(endorsedLibDir);
      if (!endorsedPathBuilder.isUrlListEmpty()) { 
        URL[] tempURLs = new URL[urls.length + endorsedPathBuilder.getUrlCount()];

        // Endorsed libs are inserted before all other libs.
        System.arraycopy(endorsedPathBuilder.getUrls(), 0, tempURLs, 0, endorsedPathBuilder.getUrlCount());
        System.arraycopy(urls, 0, tempURLs, endorsedPathBuilder.getUrlCount(), urls.length);
        urls = tempURLs;
      }
    }

    return urls;
  }
  
  /**
   * Main method of the class. It will construct the launcher for the Oxygen.
   *
   * @param args The command line arguments.
   */
  public static void main(String[] args){
    // This runs before anything else so that no output reaches the real stdout. When running as an
    // MCP server, stdout carries only protocol traffic.
    redirectStdioForMcp();
    LateDelegationClassLoader appClassLoader = null;
    try{
      // Create the loader from URL array  
      appClassLoader = new LateDelegationClassLoader(Oxygen.getCPUrls(), false);
      // wrap it in a context classloader
      ClassLoader contextFinder = (ClassLoader) appClassLoader.loadClass(ContextFinder.class.getName())
                    .getConstructors()[0].newInstance(appClassLoader, Oxygen.class.getClassLoader());

      // set newly created classloader as the context
      Thread.currentThread().setContextClassLoader(contextFinder);
      // check if we are using the accessibility mode 
      AccessibilitySupport.isAccessibilityEnabled();
      // enqueue on EDT a call change ContextClassLoader of EDT Thread.
      try {
        // The EDT gets the same context loader. Otherwise code running on it would resolve classes
        // through the launcher's loader. invokeAndWait blocks until this is done, so later steps
        // can rely on it.
        SwingUtilities.invokeAndWait(() -> Thread.currentThread().setContextClassLoader(contextFinder));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // apply the hidpi scaling    
      applyHidpiScaling();
      // load the frame descriptor class
      ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
      // Descriptor and launcher classes are loaded reflectively through the context loader because
      // they live on the computed class path, not on the launcher's.
      Class descriptorClass = contextClassLoader.loadClass(
          System.getProperty(OxygenSystemProperties.COM_VALTEVIK_APP_DESCRIPTOR, defaultDescriptorClass)
      );
      Object applicationDescriptor = descriptorClass.newInstance();
      
      if (isHelpRequested(args)) {
        // Print the help for usage from command line for possible arguments.
        String scriptExtension = "";
        if (PlatformDetector.isWin()) {
          scriptExtension = ".bat";
        } else {
          scriptExtension = ".sh";
        }
        descriptorClass.getMethod("printCommandLineHelp", String.class).invoke(applicationDescriptor, scriptExtension);
      } else {
        // use the frame descriptor to start the application
        Class launcherClass = contextClassLoader.loadClass("ro.dalvetec.ui.application.ApplicationLauncher");
        Constructor launcherConst = launcherClass.getConstructor(
            contextClassLoader.loadClass("ro.dalvetec.ui.application.ApplicationMainFrameDescriptor"));
        // Kept in a static field so secondaryMain can forward later argument sets to the same
        // instance.
        launcher = launcherConst.newInstance(applicationDescriptor);
        // launch the launcher
        launcherClass.getMethod("launch", new Class[]{String[].class})
          .invoke(launcher, new Object[]{args});
      }
    } catch (Throwable e) {
      // print error
      e.printStackTrace(System.err);
      // print error also in the log file, just in case it wasn't redirected
      e.printStackTrace(System.out);
    } 
    
    // Exit the app if the system property declares that the app should exit immediately
    if(System.getProperty(OxygenSystemProperties.COM_VALTEVIK_EDITOR_EXIT_IMMEDIATELY, "false").equals("true")) {
      System.exit(0);
    }
  }
  
  /**
   * Redirect the standard I/O for MCP.
   */
  private static void redirectStdioForMcp() {
    if (isRunningAsMcpServer()) {
      // The original streams are kept in UIManager under these keys so the MCP server can still
      // reach the real stdout and stdin after the swap below.
      UIManager.put("MCPServerOut", System.out);
      UIManager.put("MCPServerIn", System.in);
      
      // From here on, anything printed to System.out goes to stderr, including the second stack
      // trace in main's catch block.
      System.setOut(System.err);
      // Replacement stdin that always reports end of stream, so no other code can consume the MCP
      // client's input.
      System.setIn(new InputStream() {
        @Override
        public int read() throws IOException {
          return -1; // Simulate "no data" on stdin
        }
      });
    }
  }
  
  /**
   * The environment variable for MCP server.
   * 
   * @return <code>true</code> if running as MCP server.
   */
  private static boolean isRunningAsMcpServer() {
    // Only the exact lowercase value "true" enables MCP mode.
    return "true".equals(System.getenv("OXYGEN_RUN_AS_MCP_SERVER"));
  }
  
  /**
   * Checks whether a help usage has been requested.
   * 
   * @param args   Command line arguments.
   * 
   * @return true if the arguments define a request for help usage.            
   */
  private static boolean isHelpRequested(String[] args){
    // Only the first argument is examined, case-insensitively, so "--HELP file.xml" asks for help
    // but "file.xml --help" does not.
    return args != null && args.length > 0 && 
        ("--help".equalsIgnoreCase(args[0])
        || "--h".equalsIgnoreCase(args[0])
        || "/?".equalsIgnoreCase(args[0]));
  }

  /**
   * Register the class loader for AWT events.
   * 
   * @param classLoader The class loader.
   */
  public static void register(final ClassLoader classLoader) {
    Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
      @Override
      public void eventDispatched(AWTEvent event) {
        Thread currentThread = Thread.currentThread();
        // Registered with mask ~0, so every AWT event type triggers it. The context loader of
        // whichever thread dispatches the event is reset to the given loader.
        if (currentThread.getContextClassLoader() != classLoader) {
          currentThread.setContextClassLoader(classLoader);
        }
      }
    }, ~0);
  }
  
  /**
   * Secondary main.
   * Passes the arguments to ApplicationLauncher.processArguments().
   * 
   * @param args The command line arguments.
   */
  public static void secondaryMain(String[] args) {
    try{
      // If main has not created the launcher yet, launcher is null. The resulting
      // NullPointerException is caught and printed, and the arguments are dropped.
      Method processArguments = launcher.getClass().getMethod("processArguments", new Class[]{String[].class});
      processArguments.invoke(launcher, new Object[]{args});
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /** 
   * Apply the HiDPI scaling factor if it was set
   */
  private static void applyHidpiScaling() {
    String scaling = System.getProperty(OxygenSystemProperties.COM_VALTEVIK_HIDPI_SCALING);
    if (scaling != null) {
      System.setProperty("sun.java2d.uiScale", scaling);
    }
  }
  
  /**
   * List the files from the specified directory path, sorted alphabetically.
   *  
   * @param dir     The directory to list files from.
   * @param filter  The filter used to list only a certain type of files from the given directory. 
   *                If <code>null</code>, all files are returned.
   *  
   * @return  The listed files from the directory, sorted alphabetically. 
   *          If the given dir is not a directory, <code>null</code> is returned.
   */
  private static File[] listSortedFiles(File dir, FileFilter filter) {
    // Returns null when dir is not a directory or cannot be read. Callers must check for it.
    File[] listedFiles = dir.listFiles(filter);
    
    if (listedFiles != null) {
      // Sort the array before returning it.
      Arrays.sort(listedFiles, new Comparator<File>() {
        @Override
        public int compare(File file1, File file2) {
          String fileName1 = file1.getName();
          String fileName2 = file2.getName();
          // Compares bare names with String.compareTo, so the order is case-sensitive (uppercase
          // before lowercase), independent of platform.
          return fileName1.compareTo(fileName2);
        }
      });
    }
    return listedFiles;
  }
  
  /**
   * The launcher.
   */
  private static Object launcher;
  
  /**
   * A builder of URLs.
   */
  public static class ClassPathBuilder{
    /**
     * The list with library URLs.
     */
    private List urls =  new ArrayList();
    /**
     * The names of skipped libraries.
     */
    private List<String> skippedLibraries = new ArrayList<String>();

    /**
     * The collected URLs.
     * @return The list of URLs.
     */
    public URL[] getUrls(){
      return (URL[])urls.toArray(new URL[0]);
    }

    /**
     * The names of extra libraries found at startup.
     * @return The list of extra libraries.
     */
    public List<String> getSkippedLibraries() {
      return skippedLibraries;
    }

    /**
     * Add an URL.
     * @param url The URL to add.
     */
    public void addUrl(URL url) {
      insertUrl(urls.size(), url);
    }

    /**
     * Add a directory of JARs.
     * @param dir The directory
     */
    public void addLibrariesFromDir(File dir){
      if(dir.exists()) {
        //Add directory URL
        try {
          // The directory itself goes on the class path before its JARs, so loose resources in it
          // can be loaded.
          URL url = dir.getCanonicalFile().toURI().toURL();
          addUrl(url);
        } catch (IOException e1) {
          //should never happen, ignore 
        }
        
        // Look in libraries.list file if exists...
        final Set libNames = readLibrariesList(dir);

        File[] listedFiles = Oxygen.listSortedFiles(dir, null);

        if (listedFiles != null) {
          for (int i = 0; i < listedFiles.length; i++) {
            File file = listedFiles[i];
            if(file.isFile()) {
              String fileName = file.getName();
              // Without libraries.list every file is offered to addJarFile. With it, the list
              // works as an allow-list.
              if (libNames == null || libNames.contains(fileName)) {
                // If libraries.list was not foud OR lib is found is libraries.list
                addJarFile(file);
              } else {
                // Lib not found in libraries.list
                if(libNames != null && fileName.endsWith(".jar")) {
                  // Ignore only jar libraries different from build versions if libraries.list file exists!
                  skippedLibraries.add(fileName);
                  System.err.println("Skipping extra library detected in libraries folder:" + file);
                }
              }
            }
          }
        }
      }
    }

    /**
     * Read the list of all the libraries used by the application. 
     * 
     * @param dir used as a parent to the file libraries.list.
     * 
     * @return The list of libraries that should be used by the application
     * 		   or <code>null</code> if the file could not be found.
     */
    private static Set<String> readLibrariesList(File dir) {
      // Look in libraries.list file if exists...
      final Set libNames = null;
      File libList = new File(dir, "libraries.list");
      if(libList.exists()){
        try (BufferedReader bufferedReader =
            new BufferedReader(new InputStreamReader(new FileInputStream(libList), "UTF8"))) {
          // Only the first line is read, with names separated by ";" and trimmed. An empty first
          // line gives a set holding only "", which skips every JAR.
          String libsString = bufferedReader.readLine();
          if(libsString != null){
            String[] libsList = libsString.split(";");
            if(libsList != null){
              Set libNamesTemp = new HashSet();
              for(int j = 0; j < libsList.length; j++){
                libNamesTemp.add(libsList[j].trim());
              }
              return libNamesTemp;
            } 
          }
        } catch(FileNotFoundException e){
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // Null here, meaning the file is missing, has no lines, or could not be read, disables
      // filtering entirely.
      return libNames;
    }
    

    /**
     * Add a JAR file.
     * @param file The JAR file.
     */
    public void addJarFile(File file){
      if(file.exists() &&
          (file.getName().endsWith(".jar") || file.getName().endsWith(".dar")  
              || file.getName().endsWith(".zip"))){
        try {
          URL url = file.getCanonicalFile().toURI().toURL();
          // If this is oxygen.jar, oxygenAuthor.jar, oxygenDeveloper.jar or
          // syncroSVNClient.jar, insert as the first JAR and make
          // classLoader look into them first.
          String fileName = file.getName();
          // endsWith also matches longer names ending in the same text, for example
          // "myoxygen.jar".
          if (fileName.endsWith("oxygen.jar") || fileName.endsWith("oxygenAuthor.jar")
              || fileName.endsWith("oxygenDeveloper.jar")
              || fileName.endsWith("syncroSVNClient.jar")) {
            // Insert "oxygen.jar" on the first position in classpath.
            insertUrl(0, url);
          } else {
            //Add at the end of the CP URLs
            insertUrl(urls.size(), url);
          }
        } catch (IOException e1) {
          //should never happen, ignore 
        }
      }
    }

    /**
     * Insert the given URL at the given index.
     * 
     * @param index The index at which we add the given URL.
     * @param url The URL to be added.
     */
    private void insertUrl(int index, URL url) {
      // A URL already present is never added again. A later insert at index 0 cannot move a JAR
      // that is already listed.
      if (!urls.contains(url))
      {
        urls.add(index, url);
      }
    }

    /**
     * Remove the given URL from the URL list.
     * 
     * @param url The URL to be removed.
     */
    public void removeUrl(URL url) {
      urls.remove(url);
    }

    /**
     * Clear the URL list.
     */
    public void clearUrls() {
      urls.clear();
    }

    /**
     * Check if the URL list is empty.
     * @return <code>true</code> if the list is empty.
     */
    public boolean isUrlListEmpty() {
      return urls.isEmpty();
    }

    /**
     * Get the list size.
     * @return The list's size.
     */
    public int getUrlCount () {
      return urls.size();
    }
  }
}
