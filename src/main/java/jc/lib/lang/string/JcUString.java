/*
 * True only for a non-null string holding at least one non-whitespace character.
 */
package jc.lib.lang.string;

public class JcUString {

	public static boolean isValid(final String s) {
		return s != null && !s.isBlank();
	}

}
