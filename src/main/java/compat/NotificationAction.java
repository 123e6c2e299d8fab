package compat;

/**
 * One action button of a notification. ServerNotifier keeps the lists of visible and invisible
 * actions a notification is built with; it adds none, so the lists stay empty.
 */
public class NotificationAction {
}
