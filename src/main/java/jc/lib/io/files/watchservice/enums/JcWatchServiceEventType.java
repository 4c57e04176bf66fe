/*
 * The kinds of directory change that a watch Event reports.
 */
package jc.lib.io.files.watchservice.enums;

public enum JcWatchServiceEventType {
	PATH_CREATED, PATH_CHANGED, PATH_DELETED
}
