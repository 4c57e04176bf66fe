/*
 * Named sets of watch event kinds passed to register, where ALL covers create, modify and delete.
 */
package jc.lib.io.files.watchservice.enums;

import static java.nio.file.StandardWatchEventKinds.*;

import java.nio.file.WatchEvent;

public enum JcEWatchServiceHooks {
	ALL(ENTRY_CREATE, ENTRY_MODIFY, ENTRY_DELETE);

	public final WatchEvent.Kind<?>[] Kinds;

	JcEWatchServiceHooks(final WatchEvent.Kind<?>... kinds) {
		Kinds = kinds;
	}
}
