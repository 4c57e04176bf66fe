/*
 * Watches a local directory and copies each changed file to a remote directory over SFTP, then
 * runs a jar on the remote host over the same SSH session to rebuild an app list there. main opens
 * one session and one SFTP channel and keeps both for the whole run, and the watch callback reuses
 * them for every event. The shared startMs is reset at each event, so now() prefixes log lines
 * with the milliseconds since that event began. The rebuild also runs after an upload that failed
 * with an SFTP error.
 */
package jc.io.net.secure.ssh.jcssh;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import jc.lib.encryption.JcUPassword;
import jc.lib.gui.util.JcUGui;
import jc.lib.gui.window.dialog.JcUpdateWindow;
import jc.lib.io.files.watchservice.JcUWatchService;
import jc.lib.io.files.watchservice.enums.JcEWatchServiceHooks;
import jc.lib.io.files.watchservice.enums.JcWatchServiceEventType;
import jc.lib.lang.JcUPath;
import jc.lib.lang.string.JcUString;

public class KeepRemoteDirUpToDate {

	/**
	 * File names and the jar name are appended directly, so the value must end with a slash: "/x/"
	 * plus "a.jar" gives "/x/a.jar".
	 */
	private static final String	REMOTE_DIR	= System.getProperty("remoteDir", "/private-backup/srv/homepages/apps-site.example/apps/");
	private static final Path	LOCAL_DIR	= Paths.get(System.getProperty("localDir", "D:\\apps-deploy\\"));
	private static long			startMs;

	static {
		JcUGui.setSystemLookAndFeel();
	}

	public static void main(String[] args) throws Exception {
		final JSch jsch = new JSch();
		jsch.setKnownHosts(System.getProperty("knownHosts", "D:\\known_hosts.txt"));
		// The user name is fixed, while the host and port come from system properties.
		final Session jschSession = jsch.getSession("deploy", System.getProperty("host", "ssh-host.example"), Integer.getInteger("port", 22));
		// The wrapper is closed right after its bytes are handed to the session, before connect is
		// called.
		try (JcUPassword.SecureBytesWrapper password = JcUPassword.getPasswordBytesWrapped("ssh", "deploy", JcUPassword.EMode.GET_REQUESTIFMISSING)) {
			jschSession.setPassword(password.getBytes());
		}
		jschSession.connect(3000);
		final ChannelSftp channelSftp = (ChannelSftp) jschSession.openChannel("sftp");
		channelSftp.connect(3000);

		// upload every changed file, then rebuild the remote app list
		final Thread t = JcUWatchService.watchDirectory(LOCAL_DIR, 1000, e -> {
			try {
				// Skips events without a path, events on directories and any event type other than
				// a change.
				if (e.FullPath == null)
					return;
				if (Files.isDirectory(e.FullPath))
					return;
				if (e.Type != JcWatchServiceEventType.PATH_CHANGED)
					return;

				startMs = System.currentTimeMillis();

				// Integer division rounds down, so 3,500,000 bytes shows as 3 MB and any file
				// under 1 MiB shows as 0 MB.
				final String msg = "Uploading file " + e.FullPath.getFileName() + ", " + JcUPath.getFileSize(e.FullPath) / 1024 / 1024 + " MB";
				final JcUpdateWindow w = new JcUpdateWindow();
									System.out.println();
									System.out.println(now()+msg);
									w.displayText(msg);
				try {
					uploadFile(e.FullPath, channelSftp);
									w.displayTextOff("File uploaded.");
				} catch (final SftpException e1) {
					System.err.println(now()+"Error for " + e.FullPath + ": " + e1);
				}
									w.displayText("Rebuilding app list...");
				final boolean ok = updateRemoteDirectoryIndex(jschSession);
				if (ok)				w.displayTextOff("App list rebuilt.");
				else				w.displayTextOff("ERROR OCCURED");
					
			} catch (final Exception e1) {
				e1.printStackTrace();
			}
		}, JcEWatchServiceHooks.ALL);

		System.out.println("Waiting for changes in " + LOCAL_DIR);
		// Keeps main alive while the watcher thread runs, and the session stays open until then.
		t.join();
	}

	private static String now() {
		// Before the first event startMs is 0, so this prints the raw epoch time.
		return String.valueOf(System.currentTimeMillis() - startMs)+"ms\t";
	}

	private static void uploadFile(Path p, ChannelSftp channelSftp) throws SftpException {
		// Only the file name is kept, so a path in a subfolder of LOCAL_DIR lands directly in
		// REMOTE_DIR.
		final String remoteFile = REMOTE_DIR + p.getFileName();
		final String localFile = p.toString();
		channelSftp.put(localFile, remoteFile);
		System.out.println(now() + "\tFile uploaded: " + p);
	}

	private static boolean updateRemoteDirectoryIndex(Session jschSession) {
		System.out.println(now() + "Updating remote app list...");
		try {
			final ChannelExec channel = (ChannelExec) jschSession.openChannel("exec");
			// Passes REMOTE_DIR to the jar as its argument.
			final String command = "java -jar " + REMOTE_DIR +"JcAppListWriter.jar " + REMOTE_DIR;
			channel.setCommand(command);
			channel.setInputStream(null);
			channel.setOutputStream(System.out);
			// The true flag keeps the channel from closing System.err when it ends.
			channel.setErrStream(System.err, true);
			// The stream is taken before connect so that no early output is missed.
			try (final InputStream inputStream = channel.getInputStream();) {
				channel.connect();

				String finalResult = "";
				final byte[] bytes = new byte[10240];
				while (true) {
					if (channel.isClosed() && inputStream.available() == 0) {
						break;
					}
					// Output is collected in chunks of up to 10240 bytes until the channel closes
					// with none left, or the stream ends.
					int bytesRead = inputStream.read(bytes);
					if (bytesRead < 0)
						break;
					finalResult += new String(bytes, 0, bytesRead);
				}
				// The exit status can come after the output: wait for the close.
				while (!channel.isClosed())
					Thread.sleep(50);
				// Only a positive status counts as failure, and zero means success.
				if (channel.getExitStatus() > 0) {
					System.out.println("ERROR!");
					System.out.println("Exit Status:\t" + channel.getExitStatus());
					System.out.println("Remote response:\t" + (JcUString.isValid(finalResult) ? finalResult : " [ no response ]"));
					return false;
				}
			} finally {
				// Closes only this exec channel, so the session stays usable for later events.
				channel.disconnect();
			}
			System.out.println(now() + "\tRemote app list updated.");
			return true;

		} catch (final Exception e) {
			// Any failure returns false, and the window then shows the error text.
			e.printStackTrace();
			return false;
		}
	}

}
