/*
 * Returns the password bytes stored for a user under a service node in this package's user
 * Preferences. When none are stored yet, it asks once through a Swing password dialog titled
 * user@service and stores what was typed. The result is a wrapper whose close fills the array with
 * zeros, so callers can use try-with-resources.
 */
package jc.lib.encryption;

import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class JcUPassword {

	public enum EMode {
		GET_REQUESTIFMISSING
	}

	public record SecureBytesWrapper(byte[] getBytes) implements AutoCloseable {
		public void close() {
			Arrays.fill(getBytes, (byte) 0);
		}
	}

	public static SecureBytesWrapper getPasswordBytesWrapped(final String service, final String user, final EMode mode) {
		final Preferences node = Preferences.userNodeForPackage(JcUPassword.class).node(service);
		byte[] bytes = node.getByteArray(user, null);
		if (bytes == null) {
			final JPasswordField field = new JPasswordField();
			// Cancelling or closing the dialog throws before anything is stored, so the next call
			// asks again.
			if (JOptionPane.showConfirmDialog(null, field, user + "@" + service, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
				throw new IllegalStateException("No password given");
			// The typed characters are encoded with the platform default charset.
			bytes = new String(field.getPassword()).getBytes();
			node.putByteArray(user, bytes);
		}
		return new SecureBytesWrapper(bytes);
	}

}
