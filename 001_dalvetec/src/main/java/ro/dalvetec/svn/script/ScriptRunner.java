package ro.dalvetec.svn.script;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.internal.io.dav.DAVRepositoryFactory;
import org.tmatesoft.svn.core.internal.io.svn.SVNRepositoryFactoryImpl;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNWCUtil;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.junit.TestCaseConstants;
import ro.dalvetec.svn.auth.SVNAuthenticationInfo;
import ro.dalvetec.svn.script.command.ScriptCommand;
import ro.dalvetec.xml.parser.SecureDocumentBuilders;

/**
 * A class able to run a script for running a scenario.
 * 
 *
 */
public class ScriptRunner {
  /**
   * The logger;
   */
  private static final Logger logger = LoggerFactory.getLogger(ScriptRunner.class.getName());
  
  /**
   * The script elements.
   */
  private Element root;

  /**
   * 'setUp' element.
   */
  private static String setUpTag = "setUp";

  /**
   * 'tearDown' element.
   */
  private static String tearDownTag = "tearDown";

  /**
   * 'workingCopy' element.
   */
  private static String workingCopyTag = "workingCopy";
  
  /**
   * 'authOptions' element.
   */
  private static String authOptionsTag = "authOptions";
  
  /**
   * 'password' element.
   */
  private static String passwordTag = "password";
  
   /**
   * 'user' element.
   */
  private static String userTag = "user";
  
  /**
   * A clientManager providing access to the APIs for Subversion
   * versioning and working copy management. This clientManager
   * used to destroy the clients created for expense of
   * every particular method invocation.
   */
  private SVNClientManager clientManager;
  
  /**
   * Saved authentication info.
   */
  private SVNAuthenticationInfo[] savedAuthInfo;

  /**
   * Primary repository location.
   */
  private static String primaryRepository = "<https://devel-new.acme.example:443> Subversion repository for Acme automated testcases for SVN";
  
  /**
   * Secondary repository location.
   */
  private static String secondaryRepository = "<http://10.0.0.16:81> Subversion repository for Acme automated testcases for SVN";
  
  public static String develRepository = "<svn://devel-new.acme.example:3690> Devel Repository";
  
  /**
   * Authentication info used while running the script.
   */
  private SVNAuthenticationInfo[] authInfos;
  
  /**
   * Construct a ScriptRunner object from an xml file.
   * The file must have the following form:
   * <pre>
   * &lt;scenario&gt;
   *   &lt;setUp&gt;
   *   	&lt;workingCopy path="c:/workingCopy"&gt;
   *   		&lt;svn_checkout revision="180"/&gt;
   *    &lt;/workingCopy&gt;
   *   &lt;/setUp&gt;
   * 
   *   &lt;tearDown&gt;
   *     &lt;workingCopy path="c:/workingCopy"&gt;
   *   		&lt;svn_delete path="testcase.xml"/&gt;
   *   		&lt;svn_commit message="Removed file"/&gt;
   *     &lt;/workingCopy&gt;
   *   &lt;/tearDown&gt;
   * &lt;/scenario&gt;
   * </pre>
   * 
   * @param scriptFile The script file.
   * @throws SAXException
   * @throws IOException
   * @throws ParserConfigurationException
   */
  public ScriptRunner(File scriptFile) throws SAXException, IOException, ParserConfigurationException {
    // The whole script is parsed once; parse and read errors leave the runner unconstructed.
    root = SecureDocumentBuilders.newSecureDocumentBuilder().parse(scriptFile).getDocumentElement();

    // For using 'http' URLs.
    DAVRepositoryFactory.setup();

    // For using 'svn' URLs.
    SVNRepositoryFactoryImpl.setup();

    // Get the user name and password from the test constants.
    String user = TestCaseConstants.SVN_REPO_USER;
    String password = TestCaseConstants.SVN_REPO_PASS;

    // The password is never written to the log in clear.
    logger.debug("User : " +user);
    logger.debug("Password : ******");
   
    // One client manager is shared by every command in both sections. It is disposed only in
    // runTearDown, so the runner cannot be reused after tear down.
    clientManager = SVNClientManager.newInstance(SVNWCUtil.createDefaultOptions(true), user, password);
    
    // One entry per repository realm, all of kind "svn.simple". Each password passes through
    // Crypto.crypt before being stored.
    authInfos = new SVNAuthenticationInfo[3];
    authInfos[0] = new SVNAuthenticationInfo(ScriptRunner.primaryRepository, Crypto.crypt(password), user, "svn.simple");
    authInfos[1] = new SVNAuthenticationInfo(ScriptRunner.secondaryRepository, Crypto.crypt(password), user, "svn.simple");
    authInfos[2] = new SVNAuthenticationInfo(ScriptRunner.develRepository, Crypto.crypt("<svn-password>"), user, "svn.simple");
  }

  /**
   * Execute the 'setUp' section.
   * 
   * @throws ScriptException
   * @throws IOException 
   * @throws SVNException 
   */
  public void runSetUp() throws ScriptException, IOException, SVNException{
    // Save the current authentication info.
    savedAuthInfo = (SVNAuthenticationInfo[]) Options.getInstance().getObjectArrayProperty("svn.authentication.info", SVNAuthenticationInfo.class);
    

    // Exactly one setUp element is required. Zero or several throw before any command runs, and
    // authInfos is then not installed.
    NodeList elements = root.getElementsByTagName(ScriptRunner.setUpTag);
    if (elements.getLength() == 1) {
      // Top-level commands resolve paths against the process working directory.
      executeChildren((Element)elements.item(0), new File("."));
    } else {
      throw new ScriptException("Cannot find 'setUp' element");
    }

    // Installed only after every setUp command succeeded, so setUp itself runs under the
    // previously saved authentication info.
    Options.getInstance().setObjectArrayProperty("svn.authentication.info", authInfos);
  }

  /**
   * Execute the 'tearDown' section.
   * 
   * @throws ScriptException
   * @throws IOException
   * @throws SVNException 
   */
  public void runTearDown() throws ScriptException, IOException, SVNException {
    // Restore authentication info.
    try {
      NodeList elements = root.getElementsByTagName(ScriptRunner.tearDownTag);
      // A missing tearDown only warns, so the finally block still disposes and restores.
      if (elements.getLength() == 1) {
        if (logger.isDebugEnabled()) {
          logger.debug("Execute tear down");
        }
        executeChildren((Element)elements.item(0), new File("."));
      } else {
        logger.warn("Cannot find 'tearDown' element");
      }
    } finally {
      // Runs even when a tearDown command throws. The options get back whatever runSetUp saved.
      clientManager.dispose();

      Options.getInstance().setObjectArrayProperty("svn.authentication.info", savedAuthInfo);
    }
  }

  /**
   * Execute the children of an element. This will recursively
   * execute a command element or the children of workingCopy elements.
   * 
   * @param element The parent element to execute its children.
   * @param baseDir The current working directory.
   * @throws ScriptException
   * @throws IOException
   * @throws SVNException
   */
  private void executeChildren(Element element, File baseDir) throws ScriptException, IOException, SVNException {
    NodeList children = element.getChildNodes();
    int len = children.getLength();
    for (int i = 0; i < len; i++) {
      Node child = children.item(i);
      // Text and comment nodes between commands are skipped.
      if (child instanceof Element) {
        Element childElement = (Element) child;
        // A nested workingCopy does not inherit its parent's directory. A blank path falls back to
        // "." and a relative path resolves against the process directory, not baseDir.
        if (ScriptRunner.workingCopyTag.equals(childElement.getNodeName())) {
          File workingDir = new File(".");
          String location = childElement.getAttribute("path");
          if (location.trim().length() > 0) {
            workingDir = new File(location);
          }
          executeChildren(childElement, workingDir);
        } else {
          // Commands run immediately in document order. An unknown element throws here, and
          // commands before it stay executed.
          ScriptCommand command = CommandFactory.createCommand(baseDir, childElement, clientManager);
          if (command != null) {
            command.execute();
          }
        }
      }
    }
  }

  /**
   * Get the text of an element.
   * 
   * @param element The element.
   * @return The text of the element.
   */
  public static String getElementText(Element element) {
    // Joins only direct Text children, CDATA included. Text inside child elements is ignored, and
    // an element with no text gives "".
    StringBuilder sb = new StringBuilder();
    NodeList children = element.getChildNodes();
    int len = children.getLength();
    for (int i = 0; i < len; i++) {
      Node child = children.item(i);
      if (child instanceof Text) {
        sb.append(((Text)child).getNodeValue());
      }
    }
    return sb.toString();
  }
}
