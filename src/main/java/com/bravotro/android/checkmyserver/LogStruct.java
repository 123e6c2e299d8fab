/*
 * Serializable record of one check result, whose parentID holds the server id passed to the
 * constructor. The constructor stamps id with the current time and starts the entry neither
 * ignored nor acknowledged.
 */
package com.bravotro.android.checkmyserver;

import java.io.Serializable;

import app.checker.TimeUtil;

public class LogStruct implements Serializable {
    public long parentID;
    public boolean isIgnore;
    public boolean isAcknowledged;

    public long id;
    public long startTime;
    public long endTime;
    public int CONNECTION_STATUS;
    public String errorCause = "";
    public String checkStatus;
    public String toSpeak = "";

    public String reserveString1;

    public String reserveString2;

    public String reserveString3;

    public int reserveInt1 = 0;

    public int getReserveInt2 = 0;

    public boolean reserveBool1 = false;

    public boolean isReserveBool2 = false;

    public long reserveLong = 0;

    public LogStruct(long serverId) {
        // Two entries created while TimeUtil.now returns the same value share an id.
        id = TimeUtil.now();
        parentID = serverId;
        isIgnore = false;
        isAcknowledged = false;
    }
}
