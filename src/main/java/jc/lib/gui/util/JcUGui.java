/*
 * Switches Swing to the system look and feel, printing any failure and keeping the current look.
 */
package jc.lib.gui.util;

import javax.swing.UIManager;

public class JcUGui {

	public static void setSystemLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
