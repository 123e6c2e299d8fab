/*
 * Runs the main screen. onCreate loads settings and servers through init, builds the expandable
 * list over DateFormatUtil.servers and opens any server named by the launching notification. While
 * resumed, the screen reloads settings, refreshes the list and makes sure the periodic worker is
 * scheduled for the current interval. It also listens for local "work_result" broadcasts, which
 * set the status line and refresh the list. Menu actions start the form and settings screens, run
 * checks through ServerCheckTask, or change logs and the server list and save them at once with
 * DateFormatUtil.saveServers.
 */
package com.bravotro.android.checkmyserver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import app.checker.AppSettings;
import app.checker.ServerCheckTask;
import app.checker.SoundPlayer;
import app.res.DateFormatUtil;

/**
 * Main screen: the stored servers with their logs, the checks, the schedule of CheckServerWorker
 * and the status line fed by the "work_result" broadcasts.
 */
public class CheckMyServer extends AppCompatActivity {
    /**
     * Only read here, by the receiver, to choose between the no-network, no-internet and
     * internet-back texts; both start true.
     */
    public static boolean localNetworkAvailable = true;
    public static boolean internetAvailable = true;

    /**
     * -1 means no server is picked, and onCreateContextMenu then shows no menu.
     */
    public int selectedServerPosition = -1;
    public ExpandableListView listView;
    public ServerExpandableAdapter adapter;
    public TextView statusText;
    public SoundPlayer soundPlayer;

    /**
     * Every message of the worker or of a check refreshes the list; some also set the status line.
     */
    public BroadcastReceiver workResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("work_message");
            if ("work_message_set_running_text".equals(message)) {
                statusText.setText(R.string.status_running);
            } else if ("work_message_set_scheduled_text".equals(message)) {
                statusText.setText(getString(R.string.status_scheduled, AppSettings.scheduleMinutes));
            } else if ("work_message_no_internet".equals(message) || "work_message_we_have_internet".equals(message)) {
                if (!localNetworkAvailable) {
                    statusText.setText(R.string.status_no_network);
                } else if (!internetAvailable) {
                    statusText.setText(R.string.status_no_internet);
                } else {
                    statusText.setText(R.string.status_internet_back);
                }
            }
            // Runs for every message, including ones that match no branch.
            refreshList();
        }
    };

    /**
     * Loads the settings and the servers.
     */
    public static void init(Context context) {
        AppSettings.load(context);
        DateFormatUtil.loadServers(context);
    }

    public static boolean needsPermissions(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come before the adapter is built, because the adapter takes
        // DateFormatUtil.servers, which is null until loadServers runs.
        init(this);
        setContentView(R.layout.activity_check_my_server);
        statusText = findViewById(R.id.textViewStatus);
        statusText.setText(getString(R.string.status_scheduled, AppSettings.scheduleMinutes));
        listView = findViewById(R.id.expandableListViewServers);
        adapter = new ServerExpandableAdapter(this, DateFormatUtil.servers, listView);
        adapter.contextMenuListener = new ServerHolder(this);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        soundPlayer = new SoundPlayer(this);
        // Handles a notification that launched the activity; later ones arrive through
        // onNewIntent.
        openNotifiedServer(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent instead of the one that first
        // launched the screen.
        setIntent(intent);
        openNotifiedServer(intent);
    }

    /**
     * A notification names its server by id ("-1" for none): its newest log is acknowledged and
     * its group expanded.
     */
    public void openNotifiedServer(Intent intent) {
        String serverId = intent.getStringExtra("CheckServerMotification.app");
        if (serverId == null || serverId.equals("-1")) return;
        for (int n = 0; n < DateFormatUtil.servers.size(); n++) {
            ServerStruct server = DateFormatUtil.servers.get(n);
            // Ids are compared as text, so the extra must be the decimal form of server.id.
            if (String.valueOf(server.id).equals(serverId)) {
                if (server.logList.size() > 0) {
                    // Index 0 holds the newest log, the same entry getStatusSummary reports on.
                    server.logList.get(0).isAcknowledged = true;
                    DateFormatUtil.saveServers(this);
                }
                listView.expandGroup(n);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // settings or servers may have changed on another screen
        AppSettings.load(this);
        // The receiver is not registered while paused, so messages sent in that time are missed;
        // refreshing here catches up on their changes.
        refreshList();
        scheduleChecks();
        LocalBroadcastManager.getInstance(this).registerReceiver(workResultReceiver, new IntentFilter("work_result"));
    }

    @Override
    public void onPause() {
        // Unregistered here to match the registration in onResume, so the receiver never outlives
        // the visible screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(workResultReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        soundPlayer.release();
        super.onDestroy();
    }

    public void refreshList() {
        adapter.servers = DateFormatUtil.servers;
        adapter.notifyDataSetChanged();
    }

    /**
     * Enqueues the periodic CheckServerWorker unless "checkServerJob" already records it with the
     * current schedule minutes; a new interval replaces the old work and shows on the status line.
     */
    public void scheduleChecks() {
        SharedPreferences jobPrefs = getSharedPreferences("jobStatusPref", Context.MODE_PRIVATE);
        // getInt defaults to 0, so the first run always enqueues. Example: with 15 stored and a
        // setting of 30, a 30-minute request replaces the old work and 30 is stored; the next
        // resume with 30 returns here.
        if (jobPrefs.getInt("checkServerJob", 0) == AppSettings.scheduleMinutes) return;
        // WorkManager raises periodic intervals below its 15-minute minimum to that minimum.
        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(CheckServerWorker.class,
                AppSettings.scheduleMinutes, TimeUnit.MINUTES).build();
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("checkServerJob",
                ExistingPeriodicWorkPolicy.REPLACE, request);
        jobPrefs.edit().putInt("checkServerJob", AppSettings.scheduleMinutes).commit();
        statusText.setText(getString(R.string.status_scheduled, AppSettings.scheduleMinutes));
    }

    public void checkServers(int serverIndex) {
        // serverIndex -1 asks for every server, as the check-all menu item passes.
        new ServerCheckTask(DateFormatUtil.servers, this, adapter, soundPlayer, serverIndex, true).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_check_my_server, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_add_server) {
            // Key -1 opens the form for a new server; the context menu passes a list position to
            // edit that server.
            startActivity(new Intent(this, AddEditServer.class).putExtra("key", -1));
        } else if (id == R.id.menu_check_all) {
            checkServers(-1);
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (selectedServerPosition < 0 || selectedServerPosition >= DateFormatUtil.servers.size()) return;
        ServerStruct server = DateFormatUtil.servers.get(selectedServerPosition);
        getMenuInflater().inflate(R.menu.menu_server_context, menu);
        menu.setHeaderTitle(server.serverName);
        // Open page is shown only for http and https, the only protocols for which formatAddress
        // yields an address with a scheme.
        menu.findItem(R.id.menu_open_page).setVisible("http".equals(server.protocol) || "https".equals(server.protocol));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        int position = selectedServerPosition;
        ServerStruct server = DateFormatUtil.servers.get(position);
        if (id == R.id.menu_edit_server) {
            startActivity(new Intent(this, AddEditServer.class).putExtra("key", position));
        } else if (id == R.id.menu_check_server) {
            checkServers(position);
        } else if (id == R.id.menu_ignore_issues) {
            // Every log of the server is marked ignored, not just the newest.
            for (LogStruct log : server.logList) {
                log.isIgnore = true;
            }
            DateFormatUtil.saveServers(this);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.menu_open_page) {
            String address = (server.CHECK_BY == 684) ? server.ip : server.hostName;
            startActivity(new Intent(this, MyWebView.class).putExtra("myUrl",
                    DateFormatUtil.formatAddress(server.protocol, address, server.port, -1, server.checkHttpCustomURI)));
        } else if (id == R.id.menu_delete_server) {
            // Removing by position shifts later servers down by one, so positions held elsewhere
            // point to different servers afterwards.
            DateFormatUtil.servers.remove(position);
            DateFormatUtil.saveServers(this);
            adapter.notifyDataSetChanged();
        } else {
            return super.onContextItemSelected(item);
        }
        return true;
    }
}
