package app.res;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bravotro.android.checkmyserver.LogStruct;
import com.bravotro.android.checkmyserver.ServerStruct;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import app.checker.AppSettings;
import app.checker.TimeUtil;

/**
 * The stored server list, the network and internet checks, quiet hours and the text formats the
 * screens show.
 */
public class DateFormatUtil {

    /**
     * The servers of the app, in list order. null until {@link #loadServers(Context)} runs.
     */
    public static ArrayList<ServerStruct> servers = null;

    /** Private file that holds the serialized server list. */
    public static final String SERVERS_FILE = "servers.dat";

    /** Time the internet check waits for its connection. */
    public static final int INTERNET_CHECK_TIMEOUT_MS = 3000;

    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Reads the stored list into {@link #servers} when none is loaded; an empty list when nothing
     * is stored yet or the file cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void loadServers(Context context) {
        if (servers != null) {
            return;
        }
        ArrayList<ServerStruct> loaded = null;
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(SERVERS_FILE))) {
            loaded = (ArrayList<ServerStruct>) in.readObject();
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            e.printStackTrace();
        }
        servers = (loaded != null) ? loaded : new ArrayList<ServerStruct>();
    }

    /**
     * Stores {@link #servers} (with their logs) in the app's private file.
     */
    public static synchronized void saveServers(Context context) {
        if (servers == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(
                context.openFileOutput(SERVERS_FILE, Context.MODE_PRIVATE))) {
            out.writeObject(servers);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return true when the active network is connected
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return true when a TCP connection to {@link AppSettings#internetCheckHost}:
     * {@link AppSettings#internetCheckPort} opens within a short timeout
     */
    public static boolean isInternetAvailable() {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(AppSettings.internetCheckHost, AppSettings.internetCheckPort),
                    INTERNET_CHECK_TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @return true when quiet hours are on and now lies in quietHoursStart..quietHoursEnd
     * (minutes after midnight, the end excluded); a start after the end spans midnight
     */
    public static boolean isQuietHours() {
        if (!AppSettings.quietHoursEnabled) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.now());
        long minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        long start = AppSettings.quietHoursStart;
        long end = AppSettings.quietHoursEnd;
        if (start <= end) {
            return minutes >= start && minutes < end;
        }
        return minutes >= start || minutes < end;
    }

    /**
     * @return date written with the SimpleDateFormat pattern
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * @return "protocol://host:port" followed by uri for http and https with any check method but
     * the socket check (583); "host:port" otherwise
     */
    public static String formatAddress(String protocol, String host, int port, int checkMethod, String uri) {
        if (("http".equals(protocol) || "https".equals(protocol)) && checkMethod != 583) {
            return protocol + "://" + host + ":" + port + (uri == null ? "" : uri);
        }
        return host + ":" + port;
    }

    /**
     * @return the well-known port of protocol, -1 for an unknown protocol
     */
    public static int defaultPort(String protocol) {
        switch (protocol.toLowerCase()) {
            case "ftp": return 21;
            case "ssh":
            case "sftp": return 22;
            case "telnet": return 23;
            case "smtp": return 25;
            case "dns": return 53;
            case "http": return 80;
            case "pop3": return 110;
            case "ntp": return 123;
            case "imap": return 143;
            case "ldap": return 389;
            case "https": return 443;
            case "smtps": return 465;
            case "ldaps": return 636;
            case "ftps": return 990;
            case "imaps": return 993;
            case "pop3s": return 995;
            case "mysql": return 3306;
            case "rdp": return 3389;
            case "postgresql": return 5432;
            default: return -1;
        }
    }

    /**
     * @return true for a dotted IPv4 address such as 192.168.0.1
     */
    public static boolean isIpAddress(String text) {
        return text != null && IP_PATTERN.matcher(text).matches();
    }

    /**
     * @return true for a non-empty text of digits only
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the address the server is checked at and the grade of its newest log, or that it
     * is not checked yet
     */
    public static String getStatusSummary(ServerStruct server) {
        String address = formatAddress(server.protocol, (server.CHECK_BY == 684) ? server.ip : server.hostName,
                server.port, server.CHECK_METHOD, server.checkHttpCustomURI);
        if (server.logList == null || server.logList.isEmpty()) {
            return address + " - not checked yet";
        }
        LogStruct newest = server.logList.get(0);
        switch (newest.CONNECTION_STATUS) {
            case 134: return address + " - OK";
            case 135: return address + " - Warning";
            case 136: return address + " - Error";
            default: return address + " - not checked";
        }
    }
}
