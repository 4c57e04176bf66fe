/*
 * Watches a single directory on a new thread and passes each create, modify or delete kind
 * registered by the hooks to a listener as an Event holding the resolved path. After a key wakes
 * up, the thread sleeps settleMs so that a burst of changes is read in one poll. It then delivers
 * the events in order and re-arms the key. Interrupting the returned thread during take or sleep
 * ends the loop.
 */
package jc.lib.io.files.watchservice;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.function.Consumer;

import jc.lib.io.files.watchservice.enums.JcEWatchServiceHooks;
import jc.lib.io.files.watchservice.enums.JcWatchServiceEventType;

public class JcUWatchService {

	public static class Event {
		public final Path						FullPath;
		public final JcWatchServiceEventType	Type;

		Event(final Path dir, final WatchEvent<?> e) {
			Type = switch (e.kind().name()) {
				case "ENTRY_CREATE" -> JcWatchServiceEventType.PATH_CREATED;
				case "ENTRY_MODIFY" -> JcWatchServiceEventType.PATH_CHANGED;
				case "ENTRY_DELETE" -> JcWatchServiceEventType.PATH_DELETED;
				// Any other kind, such as OVERFLOW, still reaches the listener, but with a null
				// Type and a null FullPath.
				default -> null;
			};
			FullPath = Type == null ? null : dir.resolve((Path) e.context());
		}
	}

	public static Thread watchDirectory(final Path dir, final long settleMs, final Consumer<Event> listener, final JcEWatchServiceHooks hooks) throws IOException {
		final WatchService ws = dir.getFileSystem().newWatchService();
		dir.register(ws, hooks.Kinds);
		final Thread t = new Thread(() -> {
			try {
				while (true) {
					final WatchKey key = ws.take();
					// For example, with settleMs 500, several writes within half a second arrive
					// together after this pause.
					Thread.sleep(settleMs);
					for (final WatchEvent<?> e : key.pollEvents())
						listener.accept(new Event(dir, e));
					// Without reset the key would queue no further events for dir.
					key.reset();
				}
			} catch (final InterruptedException e) { // ends the watch
			}
		});
		t.start();
		return t;
	}

}
