/*
 * Runs KeepRemoteDirUpToDate against a local SSH stub, with the password and settings supplied
 * through Preferences and system properties. The test rewrites a local jar four times and follows
 * progress through the captured console output.
 */
package jc.io.net.secure.ssh.jcssh;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ForkJoinPool;
import java.util.prefs.Preferences;

import org.junit.Test;

import stubs.SshHostStub;

public class KeepRemoteDirUpToDateTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * The number of matches equals the number of pieces minus one, and -1 keeps trailing pieces,
	 * so a match at the very end is also counted. This method waits until regex has matched at
	 * least n times.
	 */
	private void await(final String regex, final int n) throws InterruptedException {
		while (out.toString().split(regex, -1).length <= n)
			Thread.sleep(50);
	}

	@Test(timeout = 60000)
	public void uploadsChangedFileAndReportsEachRebuild() throws Exception {
		final Path tmp = Files.createTempDirectory("krd"), local = Files.createDirectory(tmp.resolve("local")), app = local.resolve("app.jar");
		final String remote = Files.createDirectory(tmp.resolve("remote")) + "/", knownHosts = tmp + "/known_hosts";
		// Points the file-based Preferences store at the temp dir, so the stored password stays
		// out of the real user store.
		System.setProperty("java.util.prefs.userRoot", "" + tmp);
		// This is the node JcUPassword reads for service ssh, so a lookup for user deploy finds
		// the password and opens no dialog.
		Preferences.userRoot().node("jc/lib/encryption/ssh").putByteArray("deploy", "secret".getBytes());
		// Port 0 lets the stub take a free port, which is read back through getPort.
		System.getProperties().putAll(Map.of("host", "localhost", "port", "" + SshHostStub.start(0, "secret", remote, knownHosts).getPort(), "localDir", "" + local, "remoteDir", remote, "knownHosts", knownHosts));
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(out, true));
		// main runs in the background and is never joined, so the test ends when the assertions
		// finish.
		ForkJoinPool.commonPool().submit(() -> {
			KeepRemoteDirUpToDate.main(null);
			return null;
		});
		await("Waiting", 1);
		for (int i = 1; i <= 4; i++) {
			Files.writeString(app, "app " + i);
			await("list updated|Exit Status", i);
			if (i == 1) {
				// The list comes out sorted, so the writer jar appears before app.jar.
				assertEquals("app 1 [JcAppListWriter.jar, app.jar]", Files.readString(Path.of(remote, "app.jar")) + " " + Files.readAllLines(Path.of(remote, "applist.txt")));
				// The remaining three rounds run with the writer jar gone from the remote folder.
				Files.delete(Path.of(remote, "JcAppListWriter.jar"));
			}
		}
		// Seven pieces mean six matches in total of either text across all captured output.
		assertEquals(7, out.toString().split("Exit Status:\t1|jarfile", -1).length);
	}

}
