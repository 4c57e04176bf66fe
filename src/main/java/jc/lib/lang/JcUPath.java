/*
 * Returns a file's size in bytes and passes through any IOException from Files.size.
 */
package jc.lib.lang;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class JcUPath {

	public static long getFileSize(final Path p) throws IOException {
		return Files.size(p);
	}

}
