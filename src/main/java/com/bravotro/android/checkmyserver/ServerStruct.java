/*
 * Serializable description of one monitored server: how to reach it, how to check it and its log
 * entries. The constructor makes sure logList exists, stamps id with the current time and sets the
 * custom URI to an empty string.
 */
package com.bravotro.android.checkmyserver;

import java.io.Serializable;
import java.util.ArrayList;

import app.checker.TimeUtil;

public class ServerStruct implements Serializable {
    public String hostName;
    public String serverName;
    public int CHECK_METHOD;
    public int CHECK_BY;
    public String ip;
    public String protocol;
    public int port;
    public String checkHttpCustomURI = "";
    public long id;
    public int checkTimeIntervalMinutes;               // How much time to wait between check cycles
    public boolean isActive = true;                  //Whether is active to be checked or not
    public String checkHttpCustomBadResponse;
    public String checkHttpCustomGoodResponse;
    public boolean enableVoice;

    /**
     * Created empty by the constructor and holds this server's LogStruct entries.
     */
    public ArrayList<LogStruct> logList;

    /**
     * Reserved fields.
     */
    public String reserveString1;
    public String reserveString2;
    public String reserveString3;

    public int reserveInt1;
    public int getReserveInt2;

    public boolean reserveBool1;
    public boolean isReserveBool2;

    public long reserveLong;

    public ServerStruct() {
        // The field has no initializer, so it is still null here and a new list is always created.
        if (logList == null) {
            logList = new ArrayList<LogStruct>();
        }

        // Two servers created while TimeUtil.now returns the same value share an id.
        id = TimeUtil.now();
        checkHttpCustomURI = "";
    }
}
