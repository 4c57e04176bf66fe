// Stand-in for the deploy SSH host: password login, SFTP and exec on this machine.
package stubs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.spi.ToolProvider;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class SshHostStub {

	public static SshServer start(final int port, final String password, final String remoteDir, final String knownHosts) throws Exception {
		final SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setPort(port);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, pw, session) -> password.equals(pw));
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		sshd.setCommandFactory(new ProcessShellCommandFactory());
		sshd.start();
		Files.writeString(Path.of(knownHosts), "[localhost]:" + sshd.getPort() + " " + PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n");
		ToolProvider.findFirst("jar").get().run(System.out, System.err, "cfe", remoteDir + "JcAppListWriter.jar", "stubs.JcAppListWriter", "-C", "target/test-classes", "stubs/JcAppListWriter.class");
		return sshd;
	}

	public static void main(final String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		Thread.currentThread().join();
	}

}
