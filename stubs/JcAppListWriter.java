// Stand-in for the host's app list writer: writes the sorted names in the folder into its applist.txt.
package stubs;

import java.nio.file.Files;
import java.nio.file.Path;

public class JcAppListWriter {

	public static void main(final String[] args) throws Exception {
		final Path dir = Path.of(args[0]);
		Files.write(dir.resolve("applist.txt"), Files.list(dir).map(p -> p.getFileName().toString()).sorted().toList());
	}

}
