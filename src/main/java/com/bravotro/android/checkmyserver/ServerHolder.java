package com.bravotro.android.checkmyserver;

/**
 * The adapter's long-press listener: it holds the main screen, whose selectedServerPosition the
 * adapter sets before the context menu opens.
 */
public class ServerHolder implements ServerExpandableAdapter.OnItemLongClickListener {
    public CheckMyServer server;

    public ServerHolder(CheckMyServer server) {
        this.server = server;
    }
}
