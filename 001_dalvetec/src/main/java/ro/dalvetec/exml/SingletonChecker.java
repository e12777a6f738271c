package ro.dalvetec.exml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.io.TemporaryFilesFactory;
import ro.dalvetec.ui.application.SearchWorkerThread;
import ro.dalvetec.util.AdditionalDirectoriesConfig;

/**
 * Singleton Application Checker.<br>
 * The running instance writes the port of its server socket to a mark file. Other instances
 * read the port and send their arguments (files) through the socket to the running instance,
 * which passes them to the listener<br>
 * .
 */
public class SingletonChecker extends SearchWorkerThread {

  /**
   * Singleton instance.
   */
  private static SingletonChecker instance = null;

  /**
   * The response sent back for every received line.
   */
  String expectedResponse;
  
  /**
   * Stores the mark file, the one that signals us if there is another oXygen or not.
   */
  File markFile;

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory
            .getLogger(SingletonChecker.class.getName());
  
  
  ServerSocket serverSocket;

  /**
   * True unless the system property is exactly "true"; the mark file and socket logic only runs
   * when this is true.
   */
  private static boolean multipleInstancesAllowed = !"true".equals(System.getProperty("com.valtevik.MultipleInstances"));
  
  private InstanceListener argumentsListener;

  /**
   * @return <code>true</code> if only one instance of the workspace must be allowed, <code>false</code> if
   *         multiple simultaneous instances are allowed. By default only one instance is allowed.
   */
  public static boolean isMultipleInstancesAllowed() {
    return multipleInstancesAllowed;
  }

  /**
   * Called once for to initialize.
   * 
   * @param expectedResponse Something we expect to receive back, like "OK"
   * @param markFileName The name of the mark file, without the extension.
   */
  public static void initialize(String expectedResponse, String markFileName) {
    // A second call is ignored and keeps the first response and mark file.
    if (instance == null) {
      instance = new SingletonChecker(expectedResponse, markFileName);
    } else {
      logger.warn("Must not initialize the singleton checker twice");
    }
  }

  /**
   * Get the singleton checker instance.
   * 
   * @return The singleton checker.
   * 
   * @exception IllegalStateException If the instance is not initialized yet.
   */
  public static SingletonChecker getInstance() {
    if(instance == null) {
      throw new IllegalStateException("Uninitialized Singleton Checker instance. Init() should have been invoked first.");
    }
    return instance;
  }

  /**
   * Set the singleton instance.
   * 
   * @param instance The singleton instance.
   */
  public static void setInstance(SingletonChecker instance) {
    // Replaces the instance unconditionally; passing null makes getInstance throw again.
    SingletonChecker.instance = instance;
  }

  /**
   * For unitTesting.
   */
  SingletonChecker() {
    this("<oXygen/>", "oxygen_test");
  }

  /**
   * Private constructor.
   * 
   * @param expectedVersion Something we expect to receive back, like "OK XX"
   * @param markFileName The name of the mark file, without the extension.
   */
  private SingletonChecker(String expectedVersion, String markFileName) {
    super("Singleton Checker");
    // Example: "oxygen_test" gives oxygen_test.lock in the base directory.
    markFile = new File(AdditionalDirectoriesConfig.getInstance().getBaseDirectory(), markFileName + ".lock");

    // Something we expect to receive back, like "OK XX"
    this.expectedResponse = expectedVersion + " OK";
  }

  /**
   * Reads the port from the mark file.
   * @param file The mark file (that signals us if there are more oXygen instances).
   * @return The read port.
   * @throws IOException
   */
  private int readPortFromMarkFile(File file) throws IOException {
    int port = -1;
    
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(file, "rw");
      // A file shorter than 4 bytes makes readInt throw, and the caller then deletes the mark
      // file.
      port = raf.readInt();
    } finally {
      if(raf != null) {
        raf.close();
      }
    }
    return port;
  }

  /**
   * Writes the given port to the mark file. 
   * @param file The mark file (that signals us if there are more oXygen instances).
   * @param port The port whose number to write.
   */
  private void writePortToMarkFile(File file, int port) {
    // Deletion on exit is registered before writing, so even a partly written file is scheduled
    // for removal.
    TemporaryFilesFactory.deleteOnExitOnDesktopApp(file);
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(file, "rw");
      // Writes 4 bytes at offset 0 without truncating; readInt only reads those first 4 bytes.
      raf.writeInt(port);
    } catch (IOException e) {
      logger.error("Could not write the port due to: " + e +  " " + e.getMessage());
    } finally {
      if(raf != null) {
        try {
          raf.close();
        } catch (IOException e) {
          logger.error("Could close the file after writing the port due to: " + e +  " " + e.getMessage());
        }
      }
    }
  }
  
  /**
   * Attempt to bind to the loopback interface of given server port.
   * 
   * @param markFileName The file into which to write the port number, if the binding is successful
   * @param multipleInstCallback Notified if the binding fails.
   */
  private void bindServerSocket(File markFileName, InstanceListener multipleInstCallback) {
    int attempts = 0;
    // Try 3 times.
    while (attempts < 3) {
      try {
        int bindPort = 0;
        serverSocket = new ServerSocket(
                bindPort, 100, /* queue length */
                InetAddress.getByName("127.0.0.1"));
        // The chosen port is known only after binding, so it is read back here.
        int port = serverSocket.getLocalPort();
        
        if(logger.isDebugEnabled()) {
          logger.debug("Bound. Write to the mark: " + port);
        }
        writePortToMarkFile(markFileName, port);
        return;
      } catch (IOException e2) {
        // After three failed attempts, cannotBind is reported and serverSocket may stay null.
        attempts++;
      }
    }
    
    // We failed to bind.
    multipleInstCallback.cannotBind();
  }

  /**
   * Passes the startup arguments to a running instance, or binds the server socket if there is none.
   * 
   * @param params Startup parameters.
   * @param listener The listener for the arguments to be passed further.
   */
  public void handleStartupArguments(String[] params, InstanceListener listener) {    
    // The listener is stored before any early return, so runTask can use it later.
    this.argumentsListener = listener;
    if(isMultipleInstancesAllowed()) {
      boolean exists = false;
      if (markFile.exists()) {
        if(logger.isDebugEnabled()) {
          logger.debug("Mark file exists:" + markFile);
        }
        try {
          // There is a port to be read.
          // Try communicating through it.
          int port = readPortFromMarkFile(markFile);
          
          if(logger.isDebugEnabled()) {
            logger.debug("Extracted port:" + port);
          }
          
          try {
            OxygenSocketClient.sendMessages(port, params, expectedResponse);
            // The mark file exists and the other instances is running.
            // But only if passing the parameters to that instance was
            // successful.
            exists = true;
            
            logger.debug("Arguments sent.");
          } catch (IOException e2) {
            // A failed send falls through to binding a new socket, which overwrites the port in
            // the mark file.
            listener.cannotTransferParameters(e2);
            logger.warn("Could not send data to the running instance from port: " + port + " due to " + e2.getMessage());
          }
        } catch (IOException e1) {
          // The mark file could not be read, delete it.
          if (!markFile.delete()) {
            logger.error("Please delete mark file: " + markFile);
          }
          // After an unreadable mark file, bind a new socket and register it to a new mark file.
          bindServerSocket(markFile, listener);
          return;
        }
        
      } 
      
      if(!exists) {
        // No parameters were passed to another instance of oXygen.
        // Will bind to a new port and register it to the mark file
        bindServerSocket(markFile, listener);
      } else {
        // Another instance has been detected. We have already passed info to it.
        logger.debug("Arguments passed to the other instance.");
        listener.duplicateInstance();
      }
    }
    
  }

  /**
   * The thread which will wait for connections.
   */
  @Override
  public void start() {
    // Without the flag no accepting thread is started.
    if(isMultipleInstancesAllowed()) {
      setName("OxygenSingletonChecker-Thread");
      super.start();
    }
  }

  /**
   * Accepts connections from other instances and passes their arguments to the listener.
   */
  @SuppressWarnings("synthetic-access")
  @Override
  protected void runTask() {
    if(serverSocket != null) {
      // Keep accepting connections until the thread is interrupted or the socket fails.
      while(!isInterrupted()) {
        try {
          List<String> messages = new ArrayList<>();
          Socket accepted = serverSocket.accept();
          try (Socket conn = accepted;
               BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
               BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8))) {
            String line;
            // It terminates when it receives null.
            while ((line = rd.readLine()) != null  ) {
              logger.debug("Line is: {}", line);
              
              // Always respond.
              wr.write(expectedResponse);
              wr.write("\n");
              wr.flush();
              // The end of data marker is not an argument.
              if(!line.equals("$!!$")) {
                messages.add(line);
              }
            } 
          } catch (IOException connEx) {
            // A failure on a single connection only drops that connection.
            logger.debug("Bad protocol.", connEx);
            continue;
          }
          
          // Pass the startup arguments received from another instance.
          if (!messages.isEmpty()) {
            // Arguments arrive together once the sender closes the connection.
            argumentsListener.processArguments(messages.toArray(new String[0]));
          }
        } catch (IOException e1) {
          // The server socket has been closed or cannot accept.
          logger.debug("Bad protocol.", e1);
          // An IOException from accept ends the task for
          // good.
          return;
        }
      }
      
    }
  }

  /**
   * Deletes the mark file.
   */
  public void deleteMarkFile() {
    if(markFile != null && markFile.exists()) {
      boolean deleted = markFile.delete();
      if(!deleted) {
        logger.warn("Unable to delete mark");
      }
    }
  }

  /**
   * @return <code>true</code> if the mark file exists.
   */
  public boolean markFileExists() {
    return markFile.exists();
  }
  
}
