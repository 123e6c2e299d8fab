/*
 * Checks whether configured servers can be reached, off the main thread, and records each outcome
 * as a new log entry at the front of that server's log list. The task first tests network and
 * internet access. It then runs checkServer for each active server, or only for the one at
 * serverIndex. checkServer uses one of three methods: a raw socket connect, an HTTP HEAD or GET
 * status check, or a GET whose body is matched against user-defined good and bad responses.
 * Progress text reaches a console through local broadcasts with action "work_result", and the
 * outcome codes pick sounds. The servers list and its log lists are changed on the worker thread,
 * saved there, and shown through the adapter only in onPostExecute.
 */
package app.checker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.res.DateFormatUtil;
import app.res.DetectedTextFormatter;
import com.bravotro.android.checkmyserver.LogStruct;
import com.bravotro.android.checkmyserver.R;
import com.bravotro.android.checkmyserver.ServerExpandableAdapter;
import com.bravotro.android.checkmyserver.ServerNotifier;
import com.bravotro.android.checkmyserver.ServerStruct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;

/**
 * An AsyncTask with no parameters and no progress values, whose Integer result is one of the codes
 * documented on doInBackground. Under the AsyncTask contract, onPreExecute and onPostExecute run
 * on the main thread and doInBackground runs on a worker thread.
 */
public class ServerCheckTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Every broadcast from this task goes through this manager, and sendBroadcast does nothing
     * when it is null.
     */
    public LocalBroadcastManager broadcaster;


    /**
     * Holds the caller's own list, not a copy. checkServer prepends entries to the logList of its
     * elements from the worker thread, so other code reading it during a run sees entries appear.
     */
    public List<ServerStruct> servers;
    /**
     * Optional. When it is non-null it is refreshed in onPostExecute, after all log entries for
     * this run have been added.
     */
    public ServerExpandableAdapter adapter;
    /**
     * Held weakly so a destroyed context can still be collected while the task is pending. Each
     * use calls get() again, and get() returns null once the context is gone.
     */
    public WeakReference<Context> contextRef;
    /**
     * Optional, and a null player makes the run silent. play gets 1 at the start, 5 for no
     * network, no internet or any non-success, and 0 when all checked servers succeeded.
     */
    public SoundPlayer soundPlayer;
    /**
     * Compared with list positions in doInBackground. A value that is neither -1 nor a valid
     * position checks no server, yet the run still plays sound 0, saves and returns 500.
     */
    public int serverIndex;

    /**
     * When true, doInBackground builds notifications after saving. The 501 and 502 early returns
     * skip this.
     */
    public boolean notifyOnFinish;

    /**
     * Captures the inputs, prepares the sound player and announces the task with an init broadcast
     * before any check runs.
     */
    public ServerCheckTask(List<ServerStruct> servers, Context context, ServerExpandableAdapter adapter, SoundPlayer soundPlayer, int serverIndex, boolean notifyOnFinish) {

        this.servers = servers;
        this.contextRef = new WeakReference<>(context);


        this.serverIndex = serverIndex;//if -1 check all , if != -1 run check on that particular server

        this.adapter = adapter;
        this.soundPlayer = soundPlayer;
        this.notifyOnFinish = notifyOnFinish;

        // Creates the sound pool only when the player has none, so reusing one player across tasks
        // does not initialize it twice.
        if (soundPlayer != null && soundPlayer.soundPool == null)
            soundPlayer.initialize();


        // The constructor parameter still holds the context strongly at this point, so get()
        // returns null here only if null was passed in.
        broadcaster = LocalBroadcastManager.getInstance(contextRef.get());
        // The empty console text is still attached, since sendBroadcast leaves out CONSOLE_TEXT
        // only for null.
        sendBroadcast(broadcaster, "BROADCATS_MESSAGE_ON_INIT_CHECKSERVERASYNC", "");
    }

    /**
     * Checks one server, stores the result as a new log entry of the server.
     *
     * @param context needed to acess {@link DateFormatUtil#servers}
     * @return the connection status: 134 success, 135 warning, 136 error,
     * -1 not checked
     */
    public static int checkServer(LocalBroadcastManager broadcaster,Context context, ServerStruct server) {
        // Pruning is called before each check but throttled inside cleanOldLogs, so calls within
        // an hour of the last pruning return after one preference read.
        cleanOldLogs(context);
        // The entry is keyed by the server id, and only the socket and HTTP branches below fill in
        // its fields.
        LogStruct newLog = new LogStruct(server.id);

        long startTime = 0, endTime = 0;
        String checkStatus="";
        // Stays -1 when no branch matches: for example, a non-socket method on a protocol other
        // than http or https, or an HTTP method other than 584, 585 or 586. The unfilled entry is
        // still prepended and -1 is returned.
        int CONNECTION_STATUS = -1;
        // The catch blocks build this with +=, so a null cause becomes the text "null", which is
        // detected and replaced after the try.
        String errorCause = "";
        String checkedAddress = "";
        String toSpeak = "";

        // 684: check by IP address, otherwise by host name
        checkedAddress =
                (server.CHECK_BY == 684) ? server.ip : server.hostName;

        // 583: socket check
        if (server.CHECK_METHOD == 583) {
            // Socket check: success means only that a connection to the address and port was
            // opened and closed within the timeout. Nothing is sent or read.
            Log.i("tagjob", "CheckServersWorkService: Check serve Socket: " + checkedAddress);
            // Declared outside the try so that each catch can close a socket that was created
            // before the failure.
            Socket sock = null;
            try {
                // Taken before the console broadcast and socket creation, so the recorded span
                // includes them.
                startTime = new Date().getTime();

                sendBroadcast(broadcaster,"BROADCATS_MESSAGE_TO_CONSOLE", "\nOpening socket: " +
                        DateFormatUtil.formatAddress(server.protocol,checkedAddress,
                                server.port,server.CHECK_METHOD,""));
                // The socket is created unconnected so that connect can be given a timeout, which
                // the Socket(host, port) constructor does not accept.
                sock = new Socket();

                //throws an exception. Avoid testing on UI thread
                sock.connect(new InetSocketAddress(checkedAddress, server.port), 15000/*ms*/);
                sock.close(); //explicit call to determine successful close

                // On success all three text fields carry the same message. errorCause and toSpeak
                // differ only in the catches.
                checkStatus = "Connection: Success!";
                CONNECTION_STATUS = 134;
                errorCause = "Connection: Success!";
                toSpeak = "Connection: Success!";
                endTime = new Date().getTime();

            } catch (java.net.BindException exception) {
                // Each catch closes the socket if it was created. A failing close is only printed,
                // so the outcome being recorded is kept.
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // The catches go from most to least specific. The SSL, bind, route, unknown-host,
                // protocol and connect exceptions are all IOException subtypes, and Java rejects a
                // subtype catch placed after its supertype. Any other IOException, such as a
                // connect timeout, falls through to the last catch as an error.
                checkStatus = "Connection Warning!: " + exception.getMessage();
                CONNECTION_STATUS = 135;
                errorCause += exception.getCause();
                toSpeak = "Connection Warning! Bind error.";
                // endTime is stamped when the failure is handled, so a timed-out connect records a
                // span close to the 15000 ms limit.
                endTime = TimeUtil.now();

            }catch (SSLPeerUnverifiedException e){
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                checkStatus = "Connection Warning!: " + e.getMessage();
                CONNECTION_STATUS = 135;
                errorCause += e.getCause();
                toSpeak = "Connection Warning! Peer identity has not been verified.";
                endTime = TimeUtil.now();

            }catch (SSLKeyException e) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                checkStatus = "Connection Warning!: " + e.getMessage();
                CONNECTION_STATUS = 135;
                errorCause += e.getCause();
                toSpeak = "Connection Warning! SSL certificate and private key misconfiguration.";
                endTime = TimeUtil.now();

            }catch (SSLProtocolException e) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                checkStatus = "Connection Warning!: " + e.getMessage();
                CONNECTION_STATUS = 135;
                errorCause += e.getCause();
                toSpeak = "Connection Warning! There is a flaw in one of the protocol implementations.";
                endTime = TimeUtil.now();

            }catch (SSLHandshakeException e) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                checkStatus = "Connection Warning!: " + e.getMessage();
                CONNECTION_STATUS = 135;
                errorCause += e.getCause();
                toSpeak = "Connection Warning! SSL Handshake Error.";
                endTime = TimeUtil.now();

            }catch (PortUnreachableException e) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                checkStatus = "Connection Error!: " + e.getMessage();
                CONNECTION_STATUS = 136;
                errorCause += e.getCause();
                toSpeak = "Connection Error! Port unreachable.";
                endTime = TimeUtil.now();

            }catch (NoRouteToHostException e) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                checkStatus = "Connection Error!: " + e.getMessage();
                CONNECTION_STATUS = 136;
                errorCause += e.getCause();
                toSpeak = "Connection Error! No route to host.";
                endTime = TimeUtil.now();

            }catch (java.net.UnknownHostException exception) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // An unresolvable name counts as a warning (135), not an error, in every branch of
                // this method.
                checkStatus = "Connection Warning!: Unknown Host: " + exception.getMessage();
                CONNECTION_STATUS = 135;
                errorCause += exception.getCause();
                toSpeak = "Connection Warning!: Unknown Host";
                endTime = TimeUtil.now();

            } catch (ProtocolException exception) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                checkStatus = "Connection Warning!: " + exception.getMessage();
                CONNECTION_STATUS = 135;
                errorCause += exception.getCause();
                toSpeak = "Connection Warning! Protocol error.";
                endTime = TimeUtil.now();

            } catch (java.net.ConnectException exception) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }

                // The message is searched case-insensitively to grade the failure. For example,
                // "Connection refused" gives 135, and a message containing "failed" gives 136.
                String error = exception.getMessage();

                errorCause += exception.getCause();

                // The refused test comes first, so a message containing both words, such as
                // "failed: Connection refused", is graded 135.
                if (error.toLowerCase().contains("refused")) {
                    checkStatus = "Connection Warning!: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    toSpeak = "Connection Warning! Connection refused.";

                } else if (error.toLowerCase().contains("failed")) {
                    checkStatus = "Connection Error!: " + exception.getMessage();
                    CONNECTION_STATUS = 136;
                    toSpeak = "Connection Error! Connection failed.";

                } else {
                    // Any other connect message is graded as a warning and uses the refused
                    // wording.
                    checkStatus = "Connection Warning!: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    toSpeak = "Connection Warning! Connection refused.";

                }
                endTime = TimeUtil.now();

            } catch (IOException exception) {
                if (sock!=null) {
                    try {
                        sock.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // Catches IOException subtypes not handled above, including a connect timeout, and
                // records them as an error (136).
                checkStatus = "Connection Error!: " + exception.getMessage();
                CONNECTION_STATUS = 136;
                errorCause += exception.getCause();
                toSpeak = "Connection Error!";
                endTime = TimeUtil.now();

            }

            // With no cause, errorCause is "" + null, which is "null", and it is replaced by the
            // spoken text. A refused connect therefore stores "Connection Warning! Connection
            // refused.".
            if (errorCause.equals("null"))
                errorCause = toSpeak;


            // The console shows checkStatus, for example "Connection: Success!" or "Connection
            // Error!: " followed by the exception message.
            sendBroadcast(broadcaster,"BROADCATS_MESSAGE_TO_CONSOLE", "\n" + checkStatus);

            // The socket branch copies its results into the entry here. The HTTP branches do the
            // same separately, since the entry is prepended only at the end of the method.
            newLog.CONNECTION_STATUS = CONNECTION_STATUS;
            newLog.checkStatus = checkStatus;
            newLog.errorCause = errorCause;
            newLog.toSpeak = toSpeak;
            newLog.startTime = startTime;
            newLog.endTime = endTime;

            if (CONNECTION_STATUS == 134) {
                sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE", "\nSuccess connecting to "  + server.protocol + "://" + checkedAddress
                        + ":" + server.port);
            }
            else {
                sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE", "\nConnection to " +
                        DateFormatUtil.formatAddress(server.protocol, checkedAddress, server.port,
                                server.CHECK_METHOD, "")
                        + " - Failed!");
            }

        }
        else if (server.protocol.equals("http") ||
                server.protocol.equals("https")) {

            String customURI = server.checkHttpCustomURI;
            String url =server.protocol+ "://" +
                    checkedAddress + ":" + server.port+ customURI;

            // 584: HTTP HEAD check, 585: HTTP GET check
            if (server.CHECK_METHOD == 584 ||
                    server.CHECK_METHOD == 585) {
                // HTTP status check: only the response code is judged, and no response body is
                // read in this branch.
                Log.i("tagjob", "CheckServersWorkService: Check serve HTTP:" + checkedAddress);

                // HEAD is the default. Only 584 and 585 reach this block, so the two ifs just
                // choose between HEAD and GET.
                String requestMethod = "HEAD";

                if (server.CHECK_METHOD == 584) {
                    requestMethod = "HEAD";

                } else if (server.CHECK_METHOD == 585) {
                    requestMethod = "GET";
                }
                try {
                    // Timing starts before URL parsing and connection setup.
                    startTime = new Date().getTime();

                    sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",
                            "\nConnecting to server(" + requestMethod + "): " +
                                    DateFormatUtil.formatAddress(server.protocol,
                                            checkedAddress, server.port,
                                            server.CHECK_METHOD, customURI));

                    // An unparseable URL raises MalformedURLException. It is an IOException
                    // subtype, so the last catch records it as error 136.
                    URL urlObject = new URL(url);
                    // openConnection does not contact the server. The request goes out when
                    // getResponseCode is called below.
                    HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                    // With both timeouts at 15 s, a server that accepts the connection but never
                    // answers fails after up to 15 s of reading and lands in the IOException
                    // catch.
                    connection.setConnectTimeout(15000); /*15 seconds*/
                    connection.setReadTimeout(15000);    /*15 seconds*/
                    // setRequestMethod must run before the request is sent, which is why it comes
                    // before getResponseCode.
                    connection.setRequestMethod(requestMethod);

                    //throws an exception if not response. Avoid testing on UI thread
                    int responseCode = connection.getResponseCode();
                    // endTime marks when the status line arrived. The body is not read.
                    endTime = new Date().getTime();
                    // Disconnects straight away because no body is read here.
                    connection.disconnect();

                    // Codes are graded by class: 2xx and 3xx give 134, 4xx gives 135, and 5xx and
                    // anything else give 136. For example, 301 gives 134 with a "Success: "
                    // prefix.
                    if (responseCode >= 200 && responseCode <= 299) {
                        checkStatus = "Success: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 134;

                    } else if (responseCode >= 300 && responseCode <= 399) {
                        // Redirect codes count as success, the same as 2xx.
                        checkStatus = "Success: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 134;

                    } else if (responseCode >= 400 && responseCode <= 499) {
                        checkStatus = "Warning!: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 135;

                    } else if (responseCode >= 500 && responseCode <= 599) {
                        checkStatus = "Error!: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 136;

                    } else {
                        // Reached for codes below 200 or above 599, including -1, which
                        // getResponseCode returns when the reply has no valid status line.
                        checkStatus = "Error!: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 136;
                    }

                    // When any status arrives, the cause and the spoken text both equal
                    // checkStatus, so the "null" check below does not fire.
                    errorCause = checkStatus;
                    toSpeak = errorCause;

                } catch (java.net.BindException exception) {
                    // These catches give the same codes and texts as the socket branch, but there
                    // is no socket to close.
                    checkStatus = "Connection Warning!: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Warning! Bind error.";
                    endTime = TimeUtil.now();

                }catch (SSLPeerUnverifiedException e){
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! Peer identity has not been verified.";
                    endTime = TimeUtil.now();

                }catch (SSLKeyException e) {
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! SSL certificate and private key misconfiguration.";
                    endTime = TimeUtil.now();

                }catch (SSLProtocolException e) {
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! There is a flaw in one of the protocol implementations.";
                    endTime = TimeUtil.now();

                }catch (SSLHandshakeException e) {
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! SSL Handshake Error.";
                    endTime = TimeUtil.now();

                }catch (PortUnreachableException e) {
                    checkStatus = "Connection Error!: " + e.getMessage();
                    CONNECTION_STATUS = 136;
                    errorCause += e.getCause();
                    toSpeak = "Connection Error! Port unreachable.";
                    endTime = TimeUtil.now();

                }catch (NoRouteToHostException e) {
                    checkStatus = "Connection Error!: " + e.getMessage();
                    CONNECTION_STATUS = 136;
                    errorCause += e.getCause();
                    toSpeak = "Connection Error! No route to host.";
                    endTime = TimeUtil.now();

                }catch (UnknownHostException exception) {
                    checkStatus = "Connection Warning!: Unknown Host: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Warning!: Unknown Host";
                    endTime = TimeUtil.now();

                } catch (ProtocolException exception) {
                    checkStatus = "Connection Warning!: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Warning! Protocol error.";
                    endTime = TimeUtil.now();

                }catch (ConnectException exception) {

                    // Uses the same refused and failed grading as the socket branch, with refused
                    // tested first.
                    String error = exception.getMessage();

                    errorCause += exception.getCause();

                    if (error.toLowerCase().contains("refused")) {
                        checkStatus = "Connection Warning!: " + exception.getMessage();
                        CONNECTION_STATUS = 135;
                        toSpeak = "Connection Warning! Connection refused.";

                    } else if (error.toLowerCase().contains("failed")) {
                        checkStatus = "Connection Error!: " + exception.getMessage();
                        CONNECTION_STATUS = 136;
                        toSpeak = "Connection Error! Connection failed.";

                    } else {
                        checkStatus = "Connection Warning!: " + exception.getMessage();
                        CONNECTION_STATUS = 135;
                        toSpeak = "Connection Warning! Connection refused.";

                    }
                    endTime = TimeUtil.now();

                }catch (IOException exception) {
                    checkStatus = "Connection Error!: " + exception.getMessage();
                    CONNECTION_STATUS = 136;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Error!";
                    endTime = TimeUtil.now();

                }

                // Same "null" substitution as in the socket branch.
                if (errorCause.equals("null"))
                    errorCause = toSpeak;

                // Copies this branch's results into the entry. The console then shows checkStatus
                // only, with no separate success or failure line.
                newLog.CONNECTION_STATUS = CONNECTION_STATUS;
                newLog.checkStatus = checkStatus;
                newLog.errorCause = errorCause;
                newLog.toSpeak = toSpeak;
                newLog.startTime = startTime;
                newLog.endTime = endTime;

                sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE", "\n" + checkStatus);

            } else if (server.CHECK_METHOD == 586) { // 586: HTTP custom response check
                // Custom response check: a GET whose body decides the outcome when the status is
                // 2xx or 3xx.
                Log.i("tagjob", "CheckServersWorkService: Check serve HTTP Custom: " + checkedAddress);

                // Both lists come from the server settings and are split below without trimming.
                String CHECK_HTTP_CUSTOM_GOOD_RESPONSE = server.checkHttpCustomGoodResponse;
                String CHECK_HTTP_CUSTOM_BAD_RESPONSE = server.checkHttpCustomBadResponse;

                // Recomputes, for this branch, the same URI and URL as above.
                customURI =
                        server.checkHttpCustomURI;
                url = server.protocol+ "://" +
                        checkedAddress + ":" + server.port+ customURI;

                // Split on plain commas with no trimming, and empty entries are kept, so a blank
                // body matches "," (as the form's hint says). "OK,UP,," gives ["OK","UP","",""].
                // "OK, UP" gives ["OK"," UP"], and " UP" can never equal a body of "UP".
                String[] CHECK_HTTP_CUSTOM_GOOD_RESPONSE_ARRAY =
                        CHECK_HTTP_CUSTOM_GOOD_RESPONSE.split("\\,", -1);

                // The bad list is split the same way, so a blank bad entry also matches an empty
                // body.
                String[] CHECK_HTTP_CUSTOM_BAD_RESPONSE_ARRAY =
                        CHECK_HTTP_CUSTOM_BAD_RESPONSE.split("\\,", -1);

                try {
                    startTime = new Date().getTime();

                    sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",
                            "\nGet custom response: " +
                                    DateFormatUtil.formatAddress(server.protocol,
                                            checkedAddress, server.port, server.CHECK_METHOD, customURI));

                    // An unparseable URL here also ends in the IOException catch as error 136.
                    URL urlObject = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) urlObject.openConnection();
                    connection.setConnectTimeout(15000); /*15 seconds*/
                    connection.setReadTimeout(15000);    /*15 seconds*/
                    // GET is fixed here because the body is needed.
                    connection.setRequestMethod("GET");


                    //throws an exception if not response. Avoid testing on UI thread
                    int responseCode = connection.getResponseCode();
                    // Stamped before the body is read, so a slow body does not lengthen the
                    // recorded span.
                    endTime = new Date().getTime();

                    // The status class is graded first, as in the HEAD and GET branch. For 2xx and
                    // 3xx, the body match below then overwrites checkStatus and the code.
                    boolean readBody = true;
                    if (responseCode >= 200 && responseCode <= 299) {
                        checkStatus = "Success: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 134;
                        readBody = true;

                    } else if (responseCode >= 300 && responseCode <= 399) {
                        checkStatus = "Success: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 134;
                        readBody = true;

                    } else if (responseCode >= 400 && responseCode <= 499) {
                        checkStatus = "Warning!: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 135;
                        // Bodies of 4xx and 5xx replies are not read, so the status alone decides
                        // their outcome.
                        readBody = false;

                    } else if (responseCode >= 500 && responseCode <= 599) {
                        checkStatus = "Error!: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 136;
                        readBody = false;

                    } else {
                        checkStatus = "Error!: " + httpStatusText(responseCode);
                        CONNECTION_STATUS = 136;
                        readBody = false;
                    }


                    // Only 2xx and 3xx replies reach the body match.
                    if (readBody) {
                        // The connection already exists after getResponseCode, and connect on an
                        // already connected HttpURLConnection is ignored.
                        connection.connect();
                        // The body is decoded with the platform default charset, since
                        // InputStreamReader is given none.
                        InputStreamReader inputStreamReader = new InputStreamReader(connection.getInputStream());
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        StringBuilder stringBuilder = new StringBuilder();

                        String output;
                        try {
                            // readLine drops line terminators and lines are joined with no
                            // separator, so "OK\n" becomes "OK" and "UP\nNOW" becomes "UPNOW".
                            while ((output = bufferedReader.readLine()) != null) {
                                stringBuilder.append(output);
                            }
                        } finally {
                            // Both readers are closed in finally, so a read failure still closes
                            // them before the exception goes on to the IOException catches.
                            bufferedReader.close();
                            inputStreamReader.close();
                        }

                        boolean isBadContain = false;
                        boolean isGoodContain = false;
                        String tempResponseBad = "";
                        String tempResponseGood = "";
                        // Compared with equals, so matching is exact and case-sensitive. "ok" does
                        // not match a good entry "OK", and neither does a body that merely
                        // contains "OK".
                        String receivedResponse = stringBuilder.toString();

                        // The first good entry equal to the body wins, so duplicates in the list
                        // change nothing.
                        for (String s : CHECK_HTTP_CUSTOM_GOOD_RESPONSE_ARRAY) {
                            if (receivedResponse.equals(s)) {
                                isGoodContain = true;
                                tempResponseGood = s;
                                break;
                            }
                        }

                        // Checked independently of the good list, so one body can match both
                        // lists.
                        for (String s : CHECK_HTTP_CUSTOM_BAD_RESPONSE_ARRAY) {
                            if (receivedResponse.equals(s)) {
                                isBadContain = true;
                                tempResponseBad = s;
                                break;
                            }
                        }

                        // A body that matches both lists is a warning rather than either outcome.
                        // For example, good "OK,," and bad "," both match an empty body.
                        if (isBadContain && isGoodContain) {
                            checkStatus = "Warning!: Ambiguous C.R.: " + tempResponseBad
                                    + " | S.R.: " + httpStatusText(responseCode);
                            CONNECTION_STATUS = 135;
                        } else if (isBadContain) {
                            // A bad match is an error (136). With bad list "DOWN", a body "DOWN"
                            // gives "Error!: C.R.: DOWN | S.R.: " followed by the status text.
                            checkStatus = "Error!: C.R.: " + tempResponseBad
                                    + " | S.R.: " + httpStatusText(responseCode);
                            CONNECTION_STATUS = 136;
                        } else if (isGoodContain) {
                            // With good list "OK,UP", a body "UP" on a 200 reply gives status 134.
                            checkStatus = "Success! C.R.: " + tempResponseGood
                                    + " | S.R.: " + httpStatusText(responseCode);
                            CONNECTION_STATUS = 134;
                        } else {
                            // The whole unmatched body goes into the status text, so a long body
                            // makes a long log entry and a long spoken text.
                            checkStatus = "Warning!: Undefined C.R.: " + receivedResponse
                                    + " | S.R.: " + httpStatusText(responseCode);
                            CONNECTION_STATUS = 135;
                        }
                    }
                    connection.disconnect();

                    // The cause and the spoken text copy the final checkStatus, whether it came
                    // from the status class or from the body match.
                    errorCause = checkStatus;
                    toSpeak = errorCause;

                } catch (java.net.BindException exception) {
                    // Same exception handling as the HEAD and GET branch.
                    checkStatus = "Connection Warning!: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Warning! Bind error.";
                    endTime = TimeUtil.now();

                }catch (SSLPeerUnverifiedException e){
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! Peer identity has not been verified.";
                    endTime = TimeUtil.now();

                }catch (SSLKeyException e) {
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! SSL certificate and private key misconfiguration.";
                    endTime = TimeUtil.now();

                }catch (SSLProtocolException e) {
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! There is a flaw in one of the protocol implementations.";
                    endTime = TimeUtil.now();

                }catch (SSLHandshakeException e) {
                    checkStatus = "Connection Warning!: " + e.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += e.getCause();
                    toSpeak = "Connection Warning! SSL Handshake Error.";
                    endTime = TimeUtil.now();

                }catch (PortUnreachableException e) {
                    checkStatus = "Connection Error!: " + e.getMessage();
                    CONNECTION_STATUS = 136;
                    errorCause += e.getCause();
                    toSpeak = "Connection Error! Port unreachable.";
                    endTime = TimeUtil.now();

                }catch (NoRouteToHostException e) {
                    checkStatus = "Connection Error!: " + e.getMessage();
                    CONNECTION_STATUS = 136;
                    errorCause += e.getCause();
                    toSpeak = "Connection Error! No route to host.";
                    endTime = TimeUtil.now();

                }catch (java.net.UnknownHostException exception) {
                    checkStatus = "Connection Warning!: Unknown Host: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Warning!: Unknown Host";
                    endTime = TimeUtil.now();

                } catch (ProtocolException exception) {
                    checkStatus = "Connection Warning!: " + exception.getMessage();
                    CONNECTION_STATUS = 135;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Warning! Protocol error.";
                    endTime = TimeUtil.now();

                }catch (ConnectException exception) {

                    String error = exception.getMessage();

                    errorCause += exception.getCause();

                    if (error.toLowerCase().contains("refused")) {
                        checkStatus = "Connection Warning!: " + exception.getMessage();
                        CONNECTION_STATUS = 135;
                        toSpeak = "Connection Warning! Connection refused.";

                    } else if (error.toLowerCase().contains("failed")) {
                        checkStatus = "Connection Error!: " + exception.getMessage();
                        CONNECTION_STATUS = 136;
                        toSpeak = "Connection Error! Connection failed.";

                    } else {
                        checkStatus = "Connection Warning!: " + exception.getMessage();
                        CONNECTION_STATUS = 135;
                        toSpeak = "Connection Warning! Connection refused.";

                    }
                    endTime = TimeUtil.now();

                }catch (IOException exception) {
                    checkStatus = "Connection Error!: " + exception.getMessage();
                    CONNECTION_STATUS = 136;
                    errorCause += exception.getCause();
                    toSpeak = "Connection Error!";
                    endTime = TimeUtil.now();

                }

                // Same "null" substitution as in the other branches.
                if (errorCause.equals("null"))
                    errorCause = toSpeak;

                // Copies this branch's results into the entry, as the other branches do.
                newLog.CONNECTION_STATUS = CONNECTION_STATUS;
                newLog.checkStatus = checkStatus;
                newLog.errorCause = errorCause;
                newLog.toSpeak = toSpeak;
                newLog.startTime = startTime;
                newLog.endTime = endTime;

                sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE", "\n" + checkStatus);
            }
        }

        // Prepended so that index 0 is always the newest entry. When called from doInBackground,
        // the change is saved by saveServers after the loop.
        server.logList.add(0, newLog);
        // doInBackground uses this to tell success (134) from any other outcome.
        return CONNECTION_STATUS;
    }

    /**
     * Cleans logs older than {@link AppSettings#logRetentionDays}.
     * Runs at most once an hour.
     */
    public static void cleanOldLogs(Context context){
        // The last-pruned time lives in default shared preferences. A missing key reads as 0, so
        // the first call always prunes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastCheckedOldLogs = prefs.getLong(context.getString(R.string.
                PREFERENCE_KEY_OLD_LOGS_LAST_TIME_CHECKED), 0);
        long now = TimeUtil.now();

        // 3600000 ms is one hour. If the last pruning was at time t, calls before t + 3600000 skip
        // the whole body.
        if (lastCheckedOldLogs < now - 3600000L) {
            // Retention days times 86,400,000 ms, so 7 days puts the cutoff 604,800,000 ms before
            // now. The 24L makes the product long, so retention values past about 24 days do not
            // overflow int.
            long oldestLegalTime = now - AppSettings.logRetentionDays * 24L * 60 * 60 * 1000;
            // Reloads the stored servers into DateFormatUtil.servers, and the pruning below works
            // on that list.
            DateFormatUtil.loadServers(context);
            for (ServerStruct server : DateFormatUtil.servers) {
                // Iterator.remove is used because removing from the list inside a for-each would
                // throw ConcurrentModificationException.
                Iterator<LogStruct> itr = server.logList.iterator();
                while(itr.hasNext()){
                    LogStruct log = itr.next();
                    // log.id is compared as a time in milliseconds, and entries at or before the
                    // cutoff are dropped.
                    if (log.id <= oldestLegalTime) itr.remove();
                }
            }
            // The new time is stored only after pruning has run over every server.
            SharedPreferences.Editor editor =  prefs.edit();
            editor.putLong(context.getString(R.string.PREFERENCE_KEY_OLD_LOGS_LAST_TIME_CHECKED),
                    now);
            // apply writes in the background, so storing the time does not block the caller.
            editor.apply();
        }
    }

    /**
     * Builds the status number followed by a reason phrase passed to DetectedTextFormatter.append.
     * Codes without a case, such as 299 or -1, come back as just the number, for example "299".
     */
    public static String httpStatusText(int responseCode) {
        // The bare number is the default, and it is kept when no case matches.
        String httpStatusText = String.valueOf(responseCode);
        // Each phrase starts with a space so that it follows the number as a separate word.
        switch (responseCode) {

            // -- 1xx --

            // Информационные ответы
            case 100: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Continue"); break;
            case 101: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Switching Protocols"); break;
            case 102: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Processing"); break;
            case 103: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Early Hints (RFC 8297)"); break;

            // Индексы 104-199 не используются.



            // -- 2xx --

            // Успешно
            case 200: httpStatusText = DetectedTextFormatter.append(httpStatusText, " OK"); break;
            case 201: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Created"); break;
            case 202: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Accepted"); break;
            case 203: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Non-Authoritative Information"); break;
            case 204: httpStatusText = DetectedTextFormatter.append(httpStatusText, " No Content"); break;
            case 205: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Reset Content"); break;
            case 206: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Partial Content"); break;
            case 207: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Multi-Status"); break;
            case 208: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Already Reported"); break;

            // Индексы 209-225 не используются.
            case 226: httpStatusText = DetectedTextFormatter.append(httpStatusText, " IM Used (RFC 3229)"); break;



            // -- 3xx --

            // Перенаправления
            case 300: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Multiple Choices"); break;
            case 301: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Moved Permanently"); break;
            case 302: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Found (Previously \"Moved temporarily\")"); break;
            case 303: httpStatusText = DetectedTextFormatter.append(httpStatusText, " See Other"); break;
            case 304: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Not Modified (RFC 7232)"); break;
            case 305: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Use Proxy"); break;
            case 306: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Switch Proxy"); break;
            case 307: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Temporary Redirect"); break;
            case 308: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Permanent Redirect"); break;



            // -- 4xx --

            // Клиентские ошибки
            case 400: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Bad Request"); break;
            case 401: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Unauthorized"); break;
            case 402: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Payment Required"); break;
            case 403: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Forbidden"); break;
            case 404: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Not Found"); break;
            case 405: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Method Not Allowed"); break;
            case 406: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Not Acceptable"); break;
            case 407: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Proxy Authentication Required"); break;
            case 408: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Request Timeout"); break;
            case 409: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Conflict"); break;
            case 410: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Gone"); break;
            case 411: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Length Required"); break;
            case 412: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Precondition Failed"); break;
            case 413: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Payload Too Large"); break;
            case 414: httpStatusText = DetectedTextFormatter.append(httpStatusText, " URI Too Long"); break;
            case 415: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Unsupported Media Type"); break;
            case 416: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Range Not Satisfiable"); break;
            case 417: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Expectation Failed"); break;
            case 418: httpStatusText = DetectedTextFormatter.append(httpStatusText, " I'm a teapot"); break;

            // Индексы 419 и 420 не используются.
            case 421: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Misdirected Request"); break;
            case 422: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Unprocessable Entity"); break;
            case 423: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Locked"); break;
            case 424: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Failed Dependency"); break;

            // Индекс 425 не используется.
            case 426: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Upgrade Required"); break;

            case 428: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Precondition Required"); break;
            case 429: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Too Many Requests"); break;

            // Индекс 430 не используется.

            case 431: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Request Header Fields Too Large"); break;

            // Индексы 432-450 не используются.
            case 451: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Unavailable For Legal Reasons"); break;



            // -- 5xx --

            // Ошибки на стороне сервера
            case 500: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Internal Server Error"); break;
            case 501: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Not Implemented"); break;
            case 502: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Bad Gateway"); break;
            case 503: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Service Unavailable"); break;
            case 504: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Gateway Timeout"); break;
            case 505: httpStatusText = DetectedTextFormatter.append(httpStatusText, " HTTP Version Not Supported"); break;
            case 506: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Variant Also Negotiates"); break;
            case 507: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Insufficient Storage"); break;
            case 508: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Loop Detected"); break;

            // Индекс 509 не используется.
            case 510: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Not Extended"); break;
            case 511: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Network Authentication Required"); break;



            // Also covers 520 to 527 and 530, beyond the standard 5xx set. 528 and 529 fall back
            // to the bare number.
            case 520: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare Unknown Error"); break;
            case 521: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare Web Server Is Down"); break;
            case 522: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare Connection Timed Out"); break;
            case 523: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare Origin Is Unreachable"); break;
            case 524: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare A Timeout Occurred"); break;
            case 525: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare SSL Handshake Failed"); break;
            case 526: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare Invalid SSL Certificate"); break;
            case 527: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare Railgun Error"); break;
            case 530: httpStatusText = DetectedTextFormatter.append(httpStatusText, " Cloudflare Origin DNS Error"); break;

        }
        // Used by both HTTP branches to build checkStatus, so this text reaches the log, the
        // console and the spoken text.
        return httpStatusText;
    }

    /**
     * Every message uses action "work_result". Receivers tell messages apart by the "work_message"
     * extra and read console text from "CONSOLE_TEXT". With a null broadcaster the call does
     * nothing, so checkServer can run without any receiver.
     */
    public static void sendBroadcast(LocalBroadcastManager broadcaster,String broadcastMessage, String consoleMessage) {
        if (broadcaster != null) {
            Intent intent = new Intent("work_result");
            intent.putExtra("work_message", broadcastMessage);
            // Null console text leaves out the extra entirely, while "" attaches an empty one.
            if (consoleMessage!=null)
                intent.putExtra("CONSOLE_TEXT", consoleMessage);
            // LocalBroadcastManager queues delivery to receivers in this process instead of
            // calling them during this call.
            broadcaster.sendBroadcast(intent);

        }
    }

    /**
     * @return 500 when the servers were checked, 501 without network,
     * 502 without internet
     */
    @Override
    public Integer doInBackground(Void... voids) {
        // Sound 1 marks the start of the run, before any network test.
        if (soundPlayer != null)
            soundPlayer.play(1, false);

        // The "OK" after each test is a separate message, so the console shows "Checking network
        // connection..." followed by "OK".
        sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",
                "\nChecking network connection...");
        // Without a network the task ends with 501 before any server is checked, so no log entries
        // are added and nothing is saved.
        if (!DateFormatUtil.isNetworkAvailable(contextRef.get())) {
            if (soundPlayer != null)
                soundPlayer.play(5, false);
            return 501;
        }

        sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE", "OK");
        sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",
                "\nChecking internet connection...");
        if (!DateFormatUtil.isInternetAvailable()) { // checked a second time before giving up
            if (!DateFormatUtil.isInternetAvailable()) {
                if (soundPlayer != null)
                    soundPlayer.play(5, false);
                // Returns 502 only after both internet probes fail. One failed probe followed by a
                // successful one continues the run.
                return 502;
            }
        }
        sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE", "OK");

        // Starts true and can only change to false. It ends true when every checked server
        // returned 134, or when no server was checked.
        boolean succeeded = true;
        for (int x = 0; x < servers.size(); x++) {
            if (serverIndex == -1 || serverIndex == x) {//check all servers -1, or check servers by index
                ServerStruct server = servers.get(x);
                // Inactive servers are skipped, get no log entry and do not affect the final
                // sound.
                if (server.isActive) {
                    sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",
                            "\nChecking server connection:");
                    // Checks run one after another on this thread, so a slow server delays every
                    // later one.
                    int status = checkServer(broadcaster,contextRef.get(), server);

                    if (succeeded && status != 134) { //if the previous was ALL OK and this one is NO
                        succeeded = false;
                    }
                }
            }
        }
        // Sound 0 when all checked servers succeeded, 5 if any did not.
        if (soundPlayer != null) {
            if (succeeded) soundPlayer.play(0, false);
            else soundPlayer.play(5, false);
        }

        // Saved on the worker thread after every check, once all new log entries are in place.
        DateFormatUtil.saveServers(contextRef.get());
        if (notifyOnFinish) {
            // Built only after saving, so it runs after every log entry of this run has been
            // recorded.
            new ServerNotifier(contextRef.get()).buildNotifications(true);
        }
        // 500 means the checks ran, whatever their outcomes. The result of each server is in its
        // log.
        return 500;


    }

    /**
     * Runs on the main thread with the doInBackground result and turns the early-exit codes into
     * console text.
     */
    @Override
    public void onPostExecute(Integer integerResult) {
        super.onPostExecute(integerResult);

        // doInBackground returns only 500, 501 or 502, so unboxing never meets null.
        int result = integerResult;

        // Only the two early-exit codes produce a console message, and 500 adds none.
        if (result == 501) {
            sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",  "Failed! No Network connection,");
        } else if (result == 502) {
            sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",  "Failed! no Internet connection");
        }

        // These broadcasts are sent for every result, so the buttons are re-enabled even after a
        // network failure.
        sendBroadcast(broadcaster, "BROADCATS_MESSAGE_ENABLE_BUTTONS", "");
        sendBroadcast(broadcaster, "work_message_set_scheduled_text", "");
        // Refreshed here on the main thread because the log lists were changed on the worker
        // thread.
        if (adapter != null) adapter.notifyDataSetChanged();
        // Sent last, after the adapter refresh, to listeners that re-examine errors and warnings.
        sendBroadcast(broadcaster, "BROADCSAT_MESSAGE_CHECKERRORSANDWARNINGS", "");
    }

    /**
     * Runs on the main thread after the constructor's init broadcast and before doInBackground.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Two separate messages: console text first, then a running-state signal with empty
        // console text.
        sendBroadcast(broadcaster, "BROADCATS_MESSAGE_TO_CONSOLE",  "Starting...");
        sendBroadcast(broadcaster, "work_message_set_running_text", "");
    }
}
