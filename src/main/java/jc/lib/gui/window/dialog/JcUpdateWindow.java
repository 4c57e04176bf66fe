/*
 * A borderless window that shows one text centred on screen, with every update run on the Swing
 * event thread. The timed variant disposes of the window two seconds after its latest call.
 */
package jc.lib.gui.window.dialog;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class JcUpdateWindow extends JWindow {

	private final JLabel	label	= new JLabel();
	private final Timer		closer	= new Timer(2000, e -> dispose());

	public JcUpdateWindow() {
		add(label);
		closer.setRepeats(false);
	}

	public void displayText(final String text) {
		showText(text, false);
	}

	public void displayTextOff(final String text) {
		showText(text, true);
	}

	private void showText(final String text, final boolean off) {
		SwingUtilities.invokeLater(() -> {
			label.setText(text);
			pack();
			setLocationRelativeTo(null);
			setVisible(true);
			// restart pushes a pending close back by the full two seconds, and a plain display
			// cancels it.
			if (off) closer.restart();
			else closer.stop();
		});
	}

}
