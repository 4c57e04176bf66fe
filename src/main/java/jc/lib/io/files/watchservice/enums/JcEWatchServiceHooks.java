package jc.lib.io.files.watchservice.enums;

import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;

public enum JcEWatchServiceHooks {
	ALL(StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE);

	public final WatchEvent.Kind<?>[] Kinds;

	JcEWatchServiceHooks(final WatchEvent.Kind<?>... kinds) {
		Kinds = kinds;
	}
}
