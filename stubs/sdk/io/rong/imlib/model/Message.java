// Stand-in for the RongCloud IM SDK (io.rong.imkit / io.rong.imlib), written from this app's callers; no vendor code.
package io.rong.imlib.model;

/** A received IM message (the app only names the type). */
public class Message {
}
