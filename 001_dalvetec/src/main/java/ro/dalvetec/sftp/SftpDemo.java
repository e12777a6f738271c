/*
 * Runs a JSch SFTP session against one remote host as a hand-run check: it logs in by password,
 * lists a directory, then creates a temporary directory, uploads a small file into it, lists it,
 * renames it, and deletes the file and the directory. Each step needs the ones before it, since
 * the paths used later depend on the earlier mkdir and rename. Output goes to the logger, and any
 * failure stops the remaining steps and falls through to the finally block.
 */
package ro.dalvetec.sftp;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.junit.TestCaseConstants;

/**
 * Demo of SFTP using JSch library. 
 *
 */
public class SftpDemo {

	/**
	 * Logger.
	 */
	private static final Logger log = LoggerFactory.getLogger(SftpDemo.class.getName());

	/**
	 * @param args Not used.
	 */
	public static void main(String[] args) {
		JSch jsch = new JSch();
		Session session = null;
		ChannelSftp channel = null;
		
		try {
			String user = TestCaseConstants.SFTP_REPO_USER;
			String passWrd = TestCaseConstants.SFTP_REPO_PASS;
			String remoteHost = "sftp-host.example";
			final String password = passWrd;
			// The host key is checked against the user's known_hosts file, and because promptYesNo
			// answers false, a key missing from it is not accepted when JSch asks.
			jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
			session = jsch.getSession(user, remoteHost, 22);

			// Password authentication only: the password prompt is accepted and answered from
			// getPassword, while passphrase and yes/no prompts are declined.
			UserInfo ui = new UserInfo() {
	
				@Override
				public void showMessage(String arg0) {
					log.error("Message " + arg0);
				}
	
				@Override
				public boolean promptYesNo(String arg0) {
					log.error("Prompted Y/N for " + arg0);
					return false;
				}
	
				@Override
				public boolean promptPassphrase(String arg0) {
					log.error("Promt passphrase: " + arg0);
					return false;
				}
	
				@Override
				public boolean promptPassword(String arg0) {
					log.error("Promt password: " + arg0);
					return true;
				}
	
				@Override
				public String getPassword() {
					return password;
				}
	
				@Override
				public String getPassphrase() {
					return null;
				}
			};
			session.setUserInfo(ui);
			log.info("Connecting...");
			// The session must be connected before a channel can be opened, and the channel must
			// then be connected itself.
			session.connect();
			Channel genericChannel = session.openChannel("sftp");
			channel = (ChannelSftp) genericChannel;
			channel.connect();
			log.info("Connected.");
			// ls returns a raw Vector whose elements are LsEntry objects, hence the cast in the
			// loop.
			Vector ls = channel.ls("/home/test");
			for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
				ChannelSftp.LsEntry impl = (ChannelSftp.LsEntry) iterator.next();
				log.error(">>  LN:" + impl.getLongname() + "\tFN:" + impl.getFilename() + "\tIsDir:" + impl.getAttrs().isDir() + "\tSize:" + impl.getAttrs().getSize() + "\tModTime:" + impl.getAttrs().getMTime());
			}
			
			log.error("Creating a new directory..");
			// mkdir throws if the directory already exists, and the SftpException skips every
			// later remote step.
			channel.mkdir("/home/test/sftpTMP");
			log.error("Created.");
			log.error("Putting a file..");
			String testFileContent = "This is a test file";
			// The byte encoding can raise UnsupportedEncodingException, which the last catch
			// absorbs.
			InputStream src = new ByteArrayInputStream(testFileContent.getBytes("UTF8"));
			channel.put(src, "/home/test/sftpTMP/tmp.file");
			log.error("Put.");
			log.error("Listing the new directory..");
			ls = channel.ls("/home/test/sftpTMP");
			for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
				ChannelSftp.LsEntry impl = (ChannelSftp.LsEntry) iterator.next();
				log.error(">>  LN:" + impl.getLongname());
			}
			log.error("Listed");
			// After the rename, the file and directory exist only under the sftpTMP2 path.
			channel.rename("/home/test/sftpTMP", "/home/test/sftpTMP2");
			log.error("Renamed");
			log.error("Deleting..");
			// The file is removed first so the directory is empty when rmdir runs.
			channel.rm("/home/test/sftpTMP2/tmp.file");
			channel.rmdir("/home/test/sftpTMP2");
			channel.disconnect();
			session.disconnect();
			log.error("All ended.");
		} catch (SftpException e) {
			log.error("Failed with ", e);
		} catch (JSchException e) {
			log.error("Session failed with ", e);
		} catch (UnsupportedEncodingException e) {
		} finally {
			// Runs on every path, so a failure part way still closes the channel and session; the
			// null checks cover failures before they were created.
			if (channel != null) {
				channel.disconnect();
			}
			if (session != null) {
				session.disconnect();
			}
		}
	}
}
