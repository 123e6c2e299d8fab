/*
 * Turns the latest check results of the shared server list into Android notifications, with
 * optional sound and speech. buildNotifications walks each active server and compares its newest
 * log with the one before it. From that it makes a recovery item, a new warning or error item, or
 * a recurring item, and appends each to the notifications list. When pushing, it posts a single
 * item alone, several items as one collapsed summary or one after another with pauses, and nothing
 * found as a heartbeat. showNotification turns a channel name into icons, sound, speech and
 * quiet-hours behaviour, creates a sound-specific channel on Android 8 and later, then builds and
 * posts the notification and starts the speech service. Both methods read settings and the server
 * list from static state in AppSettings and DateFormatUtil.
 */
package com.bravotro.android.checkmyserver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import app.res.DateFormatUtil;

import app.checker.AppSettings;
import app.checker.SoundPlayer;

import java.util.ArrayList;
import java.util.List;

import compat.NotificationAction;
import compat.PersonUtils;
import compat.ActionCompat;
import compat.PersonEntry;

public class ServerNotifier {


    /**
     * One pending notification for one server. The empty-string defaults matter: an item whose
     * title stays "" is dropped before it reaches the list, and a channelId left "" makes
     * showNotification return without posting. Because the class is non-static, it can only be
     * created through a ServerNotifier instance.
     */
    public class NotificationItem {
        public String title="";
        public String summary="";
        public String text="";
        public String channelId="";
        public int notificationId;
        public long serverId;

    }

    /**
     * Used for string resources, the package name, the notification service and starting the
     * speech service; it is set once in the constructor.
     */
    public Context context;

    /**
     * Items collected by buildNotifications. The list is created only in the constructor and each
     * call appends to it, so a second call on the same instance starts with the first call's items
     * still in the list.
     */
    public List<NotificationItem> notifications;


    public ServerNotifier(final Context context) {

        this.context = context;
        this.notifications = new ArrayList<NotificationItem>();

    }


    /**
     * Builds the list of notifications for the active servers.
     * When isPush is true, the notifications are also displayed.
     * @param isPush true to display the notifications
     * @return the notification list, or null when no server list is loaded
     */
    public List<ServerNotifier.NotificationItem> buildNotifications( boolean isPush)
    {
        // The server list is a shared static. Null means nothing is loaded, and the method returns
        // null at once without posting anything, not even the heartbeat.
        List<ServerStruct> servers = DateFormatUtil.servers;
        if(servers==null)
        {
            return null;
        }

        // Connection status: 134 = valid, 135 = warning, 136 = error
        for(ServerStruct server : servers)
        {
            if(server.isActive==false) // server inactive
            {
                continue;
            }
            if(server.logList == null) // server no log
            {
                continue;
            }
            if(server.logList.size()<=0) // server no log
            {
                continue;
            }

            // Starts true and only the not-OK branch reassigns it, so in the recovery branch it
            // plays no part.
            boolean isFire = true;

            NotificationItem notificationItem = new NotificationItem();

            LogStruct newLog         = null;
            LogStruct prevLog        = null;

            // Index 0 is treated as the newest log and index 1, when present, as the one before
            // it; every decision below compares only these two entries.
            newLog  = server.logList.get(0);

            String serverName = server.serverName;

            if(newLog.isIgnore==true)
            {
                // ignore all open issues, do not send notification
                continue;
            }

            // A recovery item needs a previous log that is not OK, so a single log or two OK logs
            // in a row set no title and the item is dropped. If the previous status is neither 135
            // nor 136, the titles are still filled but channelId stays "", so showNotification
            // later posts nothing for it.
            if (newLog.CONNECTION_STATUS == 134)
            {
                if(server.logList.size()>1)
                {
                    prevLog = server.logList.get(1);
                }

                if (prevLog != null && prevLog.CONNECTION_STATUS != 134)
                {
                     String preString = "";
                     if (prevLog.CONNECTION_STATUS == 135)
                     {
                         preString = "warning";
                         notificationItem.channelId="server-ok-channel";
                     }
                     else if (prevLog.CONNECTION_STATUS == 136)
                     {
                         preString = "error";
                         notificationItem.channelId="server-ok-channel";
                     }

                     // Worked example: server "web" has a previous log with status 136 that spoke
                     // "timeout", and a newest log that spoke "ok". The title reads "Server web
                     // recovered from last timeout. New response: ok" and the summary reads
                     // "Server web recovered from last error.". Recoveries from both warnings and
                     // errors go to the ok channel.
                     notificationItem.title="Server "+serverName+" recovered from last "+prevLog.toSpeak+". New response: "+newLog.toSpeak ;
                     notificationItem.summary="Server "+serverName+" recovered from last "+preString+".";
                     notificationItem.text="" +prevLog.toSpeak +"\nNew response: "+ newLog.toSpeak ;

                     // The id depends on both server and status, so the same server can hold
                     // separate recovery, warning and error notifications, and servers with
                     // consecutive ids do not share one. For example, server id 7 with status 134
                     // gives 155, with status 136 gives 157, and server id 8 starts at 158. The
                     // cast applies to server.id only, before the multiplication.
                     notificationItem.notificationId=(int) server.id * 3 + newLog.CONNECTION_STATUS;

                }
            }
            else
            {
                //If the last result (newLog) is not Ok.
                if (server.logList.size()>1)
                    prevLog = server.logList.get(1);

              // A not-OK result fires as new when there is no earlier log, the earlier one was OK,
              // the error cause changed, or the earlier one was ignored; otherwise it counts as a
              // repeat of the same cause. Short-circuiting means errorCause is read only when
              // prevLog exists and is not OK, and it must then be non-null because equals is
              // called on it.
              isFire = prevLog==null
                                || prevLog.CONNECTION_STATUS == 134
                                || prevLog.errorCause.equals(newLog.errorCause) == false
                                || prevLog.isIgnore==true
                         ;

                if (isFire==true)
                {
                    String postString = "";
                    // Only 135 and 136 give a new item; any other non-OK status leaves postString
                    // empty, so no title is set and the item is dropped.
                    if (newLog.CONNECTION_STATUS == 135)
                    {
                        postString = "warning";
                        notificationItem.channelId="server-warning-channel";
                    }
                    else if (newLog.CONNECTION_STATUS == 136)
                    {
                        postString = "error";
                        notificationItem.channelId="server-error-channel";
                    }

                    if (postString.equals("") ==false)
                    {
                        notificationItem.title="Server "+serverName+" new " +newLog.toSpeak;
                        notificationItem.summary="Server "+serverName+" new " +postString+".";
                        notificationItem.text= ""+newLog.toSpeak ;

                        // A later post for the same server and status reuses this id, so the newer
                        // notification replaces the older one on screen.
                        notificationItem.notificationId=(int) server.id * 3 + newLog.CONNECTION_STATUS;

                    }

                }
                else
                {
                    // The acknowledgment is carried forward. Marking the newest log and saving
                    // means the next run finds it as the previous log and stays silent again,
                    // until the cause changes, the status turns OK or a log is ignored, any of
                    // which makes isFire true. The save happens even when isPush is false.
                    boolean isAcknowledged = false ;
                    if (prevLog!=null && prevLog.isAcknowledged)
                    {
                        isAcknowledged = true ;
                        // the user acknowledged the previous log. Therefore, the recurrent error is known by the user. Do not track it anymore, except for recovery.
                        newLog.isAcknowledged = true ;
                        DateFormatUtil.saveServers(context);
                    }

                    if (isAcknowledged==false)
                    {
                        String postString = "";
                        if (newLog.CONNECTION_STATUS == 135)
                        {
                            // A repeat warning is reported only when the warning frequency setting
                            // equals the until-acknowledged value; with any other value postString
                            // stays empty and the repeat is dropped.
                            if (AppSettings.warningNotifFrequency.equals( context.getString(R.string.PREFERENCE_VALUE_NOTIF_FREQ_UNTIL_ACKNOWLEDGED)))
                            {
                                postString = "warning";
                                notificationItem.channelId="server-warning-channel";
                            }
                        }
                        else
                        if (newLog.CONNECTION_STATUS == 136)
                        {
                            // Same rule for errors, using the separate error frequency setting.
                            if (AppSettings.errorNotifFrequency.equals( context.getString(R.string.PREFERENCE_VALUE_NOTIF_FREQ_UNTIL_ACKNOWLEDGED)))
                            {
                                postString = "error";
                                notificationItem.channelId="server-error-channel";
                            }
                        }

                        if (postString.equals("") ==false)
                        {
                            // Worked example: a second error in a row with the same cause on
                            // server "db", not acknowledged, with the error frequency set to
                            // until-acknowledged. It gets the title "Server db recurring "
                            // followed by the log's toSpeak text and the summary "Server db
                            // recurring error.". Its id equals the one the first error used, so it
                            // replaces that notification.
                            notificationItem.title="Server "+serverName+" recurring " +newLog.toSpeak;
                            notificationItem.summary="Server "+serverName+" recurring " +postString+".";
                            notificationItem.text= ""+newLog.toSpeak ;

                            notificationItem.notificationId=(int) server.id * 3 + newLog.CONNECTION_STATUS;
                        }
                    }

                }
            }


            // add to list of notification
            if(notificationItem.title.equals(""))
            {
                // do not add
            }
            else {

                // serverId is set only on kept items; showNotification later puts it into the tap
                // intent.
                notificationItem.serverId=server.id;
                // add to the list of notification objects
                this.notifications.add(notificationItem);

            }


        } // for

        // Without push the list is returned and nothing is posted, though the acknowledgment save
        // above has already run.
        if(isPush==false)
        {
            return  this.notifications;
        }



        // There are three outcomes. One item is posted alone whatever the push mode. Several items
        // are either collapsed into one summary or posted one by one. An empty list gives the
        // heartbeat, when it is enabled.
        if(notifications.size() > 0) // the notification have to be fired
        {
            if(notifications.size()==1)
            {
                NotificationItem item = notifications.get(0);
                // The arguments are reordered here: the short summary becomes the content title,
                // the item's text the content text, and the longer title string is what gets
                // spoken.
                showNotification(item.summary , item.text,item.title,item.notificationId, item.channelId,item.serverId);

            }
            else {

                // Collapse mode posts a single summary notification instead of one per server. The
                // summary uses the channel of the most severe kind present whose notifications are
                // on, so a kind turned off does not silence the others. Fixed ids 103 to 109 mean a
                // newer summary of the same mix replaces the older one.
                if(AppSettings.multiplePushMode.equals(context.getString(R.string.PREFERENCE_VALUE_WARNINGS_AND_ERRORS_MULTIPLE_PUSH_COLLAPSE))){

                    // Counts per kind, skipping kinds whose notify setting is off; items with an
                    // empty channelId match no kind.
                    int iError=0;
                    int iWarn=0;
                    int iRecover=0;
                    for (NotificationItem item : notifications)
                    {
                        if(item.channelId.equals("server-ok-channel") && AppSettings.recoverNotify)
                            ++iRecover;

                        if(item.channelId.equals("server-warning-channel") && AppSettings.warningNotify)
                            ++iWarn;

                        if(item.channelId.equals("server-error-channel") && AppSettings.errorNotify)
                            ++iError;

                    }

                    // Worked example: two errors and one recovery, with all kinds on, give iError
                    // 2, iWarn 0 and iRecover 1. That picks the text "Multiples errors and
                    // recovery.", id 105 and the error channel. If every count is 0, the defaults
                    // stay but channelId remains "", so showNotification returns without posting.
                    String text = "Multiples errors.";
                    int notId=107;
                    String channelId="";
                    if (iError != 0 && iWarn != 0 && iRecover != 0)
                    {
                        text = "Multiples errors, warnings and recovery.";
                        notId=103;
                        channelId="server-error-channel";
                    }
                    else if( iError != 0 && iWarn != 0 && iRecover == 0)
                    {
                        text = "Multiples errors and warnings.";
                        notId=104;
                        channelId="server-error-channel";
                    }
                    else if( iError != 0 && iWarn == 0 && iRecover != 0)
                    {
                        text = "Multiples errors and recovery.";
                        notId=105;
                        channelId="server-error-channel";
                    }
                    else if( iError == 0 && iWarn != 0 && iRecover != 0)
                    {
                        text = "Multiples warnings and recovery.";
                        notId=106;
                        channelId="server-warning-channel";
                    }
                    else if( iError != 0 )
                    {
                        text = "Multiples errors.";
                        notId=107;
                        channelId="server-error-channel";
                    }
                    else if( iWarn != 0 )
                    {
                        text = "Multiples warnings.";
                        notId=108;
                        channelId="server-warning-channel";
                    }
                    else if( iRecover != 0 )
                    {
                        text = "Multiples recoveries.";
                        notId=109;
                        channelId="server-ok-channel";
                    }

                    String title = text + " detected";

                    // Unlike single items, the summary text is the content title, and the same
                    // string ending in " detected" is both the content text and the spoken text;
                    // the server id passed marks that no single server applies.
                    showNotification(text , title,title,notId,channelId,-1);

                }
                else
                {
                    // loop notifications
                    for (NotificationItem item : notifications)
                    {
                        showNotification(item.summary , item.text,item.title,item.notificationId,item.channelId,item.serverId);



                        // Posting one by one blocks the calling thread after each item. The pause
                        // is 10 seconds when speech is on for that item's kind and 1 second when
                        // it is off; items with an empty channelId keep the 10 seconds. For
                        // example, three errors with error speech on take about 30 seconds in
                        // total.
                        int sleepTime = 10*1000;
                        if (item.channelId.equals("server-error-channel"))
                            if (AppSettings.errorAudio==false)
                                sleepTime = 1000;
                        if (item.channelId.equals("server-warning-channel"))
                            if (AppSettings.warningAudio==false)
                                sleepTime = 1000;
                        if (item.channelId.equals("server-ok-channel"))
                            if (AppSettings.recoverAudio==false)
                                sleepTime = 1000;

                        try {
                            // An interrupt is only printed, and the loop goes on to post the
                            // remaining items.
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else
        if (AppSettings.heartbeatEnabled==true)
        {
            // Reached only when no item was collected. The fixed id 102 means each heartbeat
            // replaces the previous one, and the heartbeat channel sets no sound and no speech.
            showNotification("HeartBeat", "Everything looks fine.","",102,"heartbeat-ok-channel",-1);
        }



        return  this.notifications;
    }



    /**
     * Posts one notification with its content title and text; spokenText is
     * the spoken string. channelId picks the icons, sound, speech and quiet-hours rules. The post
     * goes out under notificationId, which replaces any notification already shown with that id.
     * serverId is handed to the activity, and -1 is used when no single server applies.
     */
    public void showNotification(String title,String text,String spokenText,int notificationId,String channelId, long serverId)
    {


        CharSequence contentTitle = title;
        CharSequence contentText = text;


        // -1 marks a value not chosen. soundResId left at -1 keeps the sound null, as for the
        // heartbeat. The icons stay -1 only for an unknown channel, and that case returns before
        // they are used.
        int icon = -1;
        int largeIcon = -1;
        int soundResId = -1;
        Context context = this.context;
        boolean notify = false;
        boolean speak = false;
        boolean isDoNotDisturbApplied = false;

        // CLEAR_TOP together with SINGLE_TOP brings back an existing CheckMyServer instance
        // instead of stacking a new one. The server id travels as a string.
        Intent notificationIntent = new Intent(context, CheckMyServer.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("CheckServerMotification.app", ""+serverId);
        // Each case decides whether to post (notify), whether to speak, and which sound and icons
        // to use. If the kind does not ignore quiet hours and it is quiet time,
        // isDoNotDisturbApplied later silences both sound and speech. If the kind ignores quiet
        // hours, only speech can be muted, by quietHoursMuteSpeech, and the sound stays. Any other
        // channelId leaves notify false.
        switch(channelId)
        {
            case "heartbeat-ok-channel":
                icon = R.drawable.green_light;
                largeIcon = R.drawable.mainframe_green_96;
                notify = AppSettings.heartbeatEnabled;
                break;
            case "server-error-channel":
                // The error, warning and ok server channels get their sound through SoundPlayer,
                // while the two internet channels use fixed raw sounds.
                soundResId = SoundPlayer.getSoundResource(2,context);
                speak = AppSettings.errorAudio;
                notify = AppSettings.errorNotify;
                if(AppSettings.errorIgnoreQuietHours==false)
                {
                    if(DateFormatUtil.isQuietHours())
                        isDoNotDisturbApplied=true;
                }
                else if(DateFormatUtil.isQuietHours() && AppSettings.errorAudio && AppSettings.quietHoursMuteSpeech)
                {
                    // no speech during quiet hours
                    speak=false;
                }
                icon = R.drawable.red_light_status_not;
                largeIcon = R.drawable.mainframe_red_96;
                break;
            case "no-internet-access-channel":
                speak = AppSettings.warningAudio;
                notify = AppSettings.warningNotify;
                if(AppSettings.warningIgnoreQuietHours==false)
                {
                    if(DateFormatUtil.isQuietHours())
                        isDoNotDisturbApplied=true;
                }
                else if(DateFormatUtil.isQuietHours() && AppSettings.warningAudio && AppSettings.quietHoursMuteSpeech)
                {
                    // no speech during quiet hours
                    speak=false;
                }
                soundResId = R.raw.warn5;
                icon = R.drawable.yellow_light;
                largeIcon = R.drawable.yellow_light_status_not_large;
                break;
            case "internet-access-recovered-channel":
                speak = AppSettings.recoverAudio;
                notify = AppSettings.recoverNotify;
                if(AppSettings.recoverIgnoreQuietHours==false)
                {
                    if(DateFormatUtil.isQuietHours())
                        isDoNotDisturbApplied=true;
                }
                else if(DateFormatUtil.isQuietHours() && AppSettings.recoverAudio && AppSettings.quietHoursMuteSpeech)
                {
                    // no speech during quiet hours
                    speak=false;
                }
                soundResId = R.raw.recover6;
                icon = R.drawable.green_light;
                largeIcon = R.drawable.green_light_status_not_large;
                break;
            case "server-ok-channel":
                soundResId = SoundPlayer.getSoundResource(4,context);
                speak = AppSettings.recoverAudio;
                notify = AppSettings.recoverNotify;
                if(AppSettings.recoverIgnoreQuietHours==false)
                {
                    if(DateFormatUtil.isQuietHours())
                        isDoNotDisturbApplied=true;
                }
                else if(DateFormatUtil.isQuietHours() && AppSettings.recoverAudio && AppSettings.quietHoursMuteSpeech)
                {
                    // no speech during quiet hours
                    speak=false;
                }
                icon = R.drawable.green_light_status_not;
                largeIcon = R.drawable.mainframe_green_96;
                break;
            case "server-warning-channel":
                soundResId = SoundPlayer.getSoundResource(3,context);
                speak = AppSettings.warningAudio;
                notify = AppSettings.warningNotify;
                if(AppSettings.warningIgnoreQuietHours==false)
                {
                    if(DateFormatUtil.isQuietHours())
                        isDoNotDisturbApplied=true;
                }
                else if(DateFormatUtil.isQuietHours() && AppSettings.warningAudio && AppSettings.quietHoursMuteSpeech)
                {
                    // no speech during quiet hours
                    speak=false;
                }
                icon = R.drawable.yellow_light_status_not;
                largeIcon = R.drawable.mainframe_yellow_96;
                break;
            default:
                break;
        }

        // Returning here when notify is false means no channel is created, nothing is posted and
        // no speech starts for a kind the user turned off.
        if(notify==false)
            return;

        Uri sound = null;
        if(soundResId != -1)
        {
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);
        }

        // Because this runs after the sound was chosen, quiet hours override the sound of every
        // kind that does not ignore them.
        if(isDoNotDisturbApplied==true)
        {
            // quiet hours: no sound and no speech
            sound = null;
            speak = false;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int sdk = Build.VERSION.SDK_INT;

        String channelIdWithsound;

        // On Android 8 and later, sound, lights and importance belong to a channel created here.
        // The quiet-hours check is repeated per kind, and it picks both the channel name and
        // whether the kind's sound setting is used.
        if (sdk >= Build.VERSION_CODES.O) {

            String sound2Pass = "nosound";
            String description = "Server error detected notification.";
            CharSequence name;
            int lightColor;
            int importance;

            if(channelId.equals("server-error-channel"))
            {
                if(AppSettings.errorIgnoreQuietHours==false && DateFormatUtil.isQuietHours())
                    isDoNotDisturbApplied=true;
                if(isDoNotDisturbApplied==true)
                {
                    name = "Server Error - Quiet hours";
                }
                else
                {
                    sound2Pass = AppSettings.errorSound;
                    name = "Server Error";
                }
                lightColor = Color.RED;
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
            else if(channelId.equals("server-warning-channel"))
            {
                if(AppSettings.warningIgnoreQuietHours==false && DateFormatUtil.isQuietHours())
                    isDoNotDisturbApplied=true;
                if(isDoNotDisturbApplied==true)
                {
                    name = "Server Warning - Quiet hours";
                }
                else
                {
                    sound2Pass = AppSettings.warningSound;
                    name = "Server Warning";
                }
                description = "Server warning detected notification.";
                lightColor = Color.YELLOW;
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
            else if(channelId.equals("server-ok-channel"))
            {
                if(AppSettings.recoverIgnoreQuietHours==false && DateFormatUtil.isQuietHours())
                    isDoNotDisturbApplied=true;
                if(isDoNotDisturbApplied==true)
                {
                    name = "Server Recover - Quiet hours";
                }
                else
                {
                    sound2Pass = AppSettings.recoverySound;
                    name = "Server Recover";
                }
                description = "Server recovered from error or warning.";
                lightColor = Color.GREEN;
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
            else if(channelId.equals("no-internet-access-channel"))
            {
                if(AppSettings.warningIgnoreQuietHours==false && DateFormatUtil.isQuietHours())
                    isDoNotDisturbApplied=true;
                if(isDoNotDisturbApplied==true)
                {
                    name = "Internet Connection Warning - Quiet hours";
                }
                else
                {
                    sound2Pass = AppSettings.warningSound;
                    name = "Internet Connection Warning";
                }
                description = "Internet connection lost notification.";
                lightColor = Color.YELLOW;
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
            else if(channelId.equals("internet-access-recovered-channel"))
            {
                if(AppSettings.recoverIgnoreQuietHours==false && DateFormatUtil.isQuietHours())
                    isDoNotDisturbApplied=true;
                if(isDoNotDisturbApplied==true)
                {
                    name = "Internet Connection Recover - Quiet hours";
                }
                else
                {
                    sound2Pass = AppSettings.recoverySound;
                    name = "Internet Connection Recover";
                }
                description = "Internet connection recovered notification.";
                lightColor = Color.GREEN;
                importance = NotificationManager.IMPORTANCE_HIGH;
            }
            else if(channelId.equals("heartbeat-ok-channel"))
            {
                description = "Heartbeat OK notification.";
                name = "Heartbeat OK";
                lightColor = Color.GREEN;
                importance = NotificationManager.IMPORTANCE_DEFAULT;
            }
            else
            {
                name = null;
                description = null;
                sound2Pass = "";
                lightColor = Color.GREEN;
                importance = NotificationManager.IMPORTANCE_HIGH;
            }

            // Worked example: with errorSound set to "bell" the channel id is
            // "server-error-channel-bell", and during quiet hours it is
            // "server-error-channel-nosound". The heartbeat always gets
            // "heartbeat-ok-channel-nosound".
            channelIdWithsound = channelId + "-" + sound2Pass;

            // Creating a channel whose id already exists updates only its name and description, so
            // an existing channel keeps its first sound. Carrying the sound setting in the id is
            // what lets a changed sound take effect.
            NotificationChannel mChannel = new NotificationChannel(channelIdWithsound, name, importance);
            if(isDoNotDisturbApplied==false && sound!=null)
            {
                mChannel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
            }
            else
            {
                // Quiet hours or a missing sound resource give a silent channel.
                mChannel.setSound(null,null);
            }
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(lightColor);

            notificationManager.createNotificationChannel(mChannel);
        }
        else
        {
            // Before Android 8 there are no channels; this value is not passed to the builder on
            // these versions.
            channelIdWithsound="channel-05";
        }

        // Priority takes effect only before Android 8; later versions use the channel's importance
        // instead.
        int priorityNot = Notification.PRIORITY_HIGH;
        if(channelId.equals("heartbeat-ok-channel"))
        {
            priorityNot = Notification.PRIORITY_DEFAULT;
        }

        ArrayList<NotificationAction> actions = new ArrayList<>();
        ArrayList<PersonEntry> people = new ArrayList<>();
        ArrayList<NotificationAction> invisibleActions = new ArrayList<>();
        // A blank Notification supplies default field values, such as no content view, vibration,
        // lights or delete intent, that are copied into the builder below. Only when, icon, sound,
        // audio attributes and flags are filled in.
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        List<String> personUris = new ArrayList<>();
        notification.icon = icon;
        // decodeResource returns null when the resource cannot be decoded; then no scaling is done
        // and the builder gets a null large icon.
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), largeIcon);
        if (largeIconBitmap != null && sdk < Build.VERSION_CODES.O_MR1)
        {
            // scale the large icon down to the maximum allowed size
            Resources resources = context.getResources();
            int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
            if (largeIconBitmap.getWidth() > maxWidth || largeIconBitmap.getHeight() > maxHeight)
            {
                // Taking the smaller of the two ratios keeps the aspect ratio, and Math.max(1,
                // ...) avoids dividing by zero. For example, if the limits were 64 by 64, a 128 by
                // 64 bitmap gives min(0.5, 1.0) = 0.5 and is scaled to 64 by 32, rounded up with
                // ceil.
                double scale = Math.min((double) maxWidth / Math.max(1, largeIconBitmap.getWidth()),
                        (double) maxHeight / Math.max(1, largeIconBitmap.getHeight()));
                int scaledWidth = (int) Math.ceil(largeIconBitmap.getWidth() * scale);
                largeIconBitmap = Bitmap.createScaledBitmap(largeIconBitmap, scaledWidth,
                        (int) Math.ceil(largeIconBitmap.getHeight() * scale), true);
            }
        }

        // Title and text longer than 5120 characters are cut to that length; shorter or null
        // values pass through unchanged.
        if (title != null && title.length() > 5120)
        {
            contentTitle = title.subSequence(0, 5120);
        }
        if (text != null && text.length() > 5120)
        {
            contentText = text.subSequence(0, 5120);
        }

        notification.sound = sound;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        // From Lollipop the sound is described by audio attributes; older versions get the stream
        // type through the builder below.
        if (sdk >= Build.VERSION_CODES.LOLLIPOP)
        {
            notification.audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
        }
        // Auto cancel makes a tap dismiss the notification; the flag is read back into
        // setAutoCancel below.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(notificationIntent);
        // Intents that differ only in extras count as the same, so with request code 0 and
        // FLAG_UPDATE_CURRENT every notification posted here shares one PendingIntent. Its server
        // id extra is replaced by the latest post.
        PendingIntent notifyPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        ArrayList<Bundle> actionExtrasList = new ArrayList<>();
        Bundle extras = new Bundle();

        Notification.Builder notBuilder;
        if (sdk >= Build.VERSION_CODES.O)
        {
            // On Android 8 and later the builder is tied to the sound-specific channel created
            // above.
            notBuilder = new Notification.Builder(context, channelIdWithsound);
        }
        else
        {
            notBuilder = new Notification.Builder(context);
        }
        // Most values here are the blank Notification's defaults. The ones that shape what the
        // user sees are the time, small icon, titles, tap intent, auto cancel and the possibly
        // scaled large icon.
        notBuilder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView).setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(contentTitle).setContentText(contentText).setContentInfo(null)
                .setContentIntent(notifyPendingIntent).setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIconBitmap).setNumber(0)
                .setProgress(0, 0, false);
        if (sdk < Build.VERSION_CODES.LOLLIPOP)
        {
            notBuilder.setSound(notification.sound, notification.audioStreamType);
        }
        notBuilder.setSubText(null).setUsesChronometer(false).setPriority(priorityNot);

        for (NotificationAction action : actions)
        {
            int actionSdk = Build.VERSION.SDK_INT;
            if (actionSdk >= Build.VERSION_CODES.KITKAT_WATCH)
            {
                Notification.Action.Builder actionBuilder;
                if (actionSdk >= Build.VERSION_CODES.M)
                {
                    actionBuilder = new Notification.Action.Builder(null, null, null);
                }
                else
                {
                    actionBuilder = new Notification.Action.Builder(0, null, null);
                }
                Bundle actionExtras = new Bundle();
                actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                if (actionSdk >= Build.VERSION_CODES.N)
                {
                    actionBuilder.setAllowGeneratedReplies(false);
                }
                actionExtras.putInt("android.support.action.semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);
                if (actionSdk >= Build.VERSION_CODES.P)
                {
                    actionBuilder.setSemanticAction(Notification.Action.SEMANTIC_ACTION_NONE);
                }
                if (actionSdk >= Build.VERSION_CODES.Q)
                {
                    actionBuilder.setContextual(false);
                }
                actionExtras.putBoolean("android.support.action.showsUserInterface", false);
                actionBuilder.addExtras(actionExtras);
                notBuilder.addAction(actionBuilder.build());
                continue;
            }
            notBuilder.addAction(0, null, null);
            Bundle actionExtras = new Bundle((Bundle) null);
            actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
            actionExtrasList.add(actionExtras);
        }

        int buildSdk = Build.VERSION.SDK_INT;
        notBuilder.setShowWhen(true);
        if (buildSdk < Build.VERSION_CODES.LOLLIPOP)
        {
            List<String> mergedPeople = PersonUtils.merge(PersonUtils.toUris(people), personUris);
            if (mergedPeople != null && !mergedPeople.isEmpty())
            {
                extras.putStringArray("android.people", mergedPeople.toArray(new String[mergedPeople.size()]));
            }
        }
        if (buildSdk >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            notBuilder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
        }
        Bundle builderExtras;
        if (buildSdk >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Private visibility hides the content on a secure lock screen, and from Lollipop the
            // sound is attached together with its audio attributes.
            notBuilder.setCategory(null).setColor(Notification.COLOR_DEFAULT).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(null)
                    .setSound(notification.sound, notification.audioAttributes);
            if (buildSdk < Build.VERSION_CODES.P)
            {
                personUris = PersonUtils.merge(PersonUtils.toUris(people), personUris);
            }
            if (personUris != null && !personUris.isEmpty())
            {
                for (String personUri : personUris)
                {
                    notBuilder.addPerson(personUri);
                }
            }
            if (invisibleActions.size() > 0)
            {
                builderExtras = new Bundle();
                Bundle carExtensions = builderExtras.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null)
                {
                    carExtensions = new Bundle();
                }
                Bundle carExtensionsCopy = new Bundle(carExtensions);
                Bundle invisibleActionsBundle = new Bundle();
                for (int i = 0; i < invisibleActions.size(); i++)
                {
                    String key = Integer.toString(i);
                    Bundle actionBundle = new Bundle();
                    actionBundle.putInt("icon", 0);
                    actionBundle.putCharSequence("title", null);
                    actionBundle.putParcelable("actionIntent", null);
                    Bundle actionExtras = new Bundle();
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", false);
                    actionBundle.putBundle("extras", actionExtras);
                    actionBundle.putParcelableArray("remoteInputs", ActionCompat.remoteInputsToBundles(null));
                    actionBundle.putBoolean("showsUserInterface", false);
                    actionBundle.putInt("semanticAction", Notification.Action.SEMANTIC_ACTION_NONE);
                    invisibleActionsBundle.putBundle(key, actionBundle);
                }
                carExtensions.putBundle("invisible_actions", invisibleActionsBundle);
                carExtensionsCopy.putBundle("invisible_actions", invisibleActionsBundle);
                builderExtras.putBundle("android.car.EXTENSIONS", carExtensions);
                extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
            }
            else
            {
                builderExtras = null;
            }
        }
        else
        {
            builderExtras = null;
        }

        if (buildSdk >= Build.VERSION_CODES.N)
        {
            // From Android N the builder's extras come from builderExtras, which stays null unless
            // invisible actions were bundled above.
            notBuilder.setExtras(builderExtras).setRemoteInputHistory((CharSequence[]) null);
        }
        if (buildSdk >= Build.VERSION_CODES.O)
        {
            notBuilder.setBadgeIconType(Notification.BADGE_ICON_NONE).setSettingsText(null).setShortcutId(null).setTimeoutAfter(0L)
                    .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
            if (!TextUtils.isEmpty(channelIdWithsound))
            {
                // With a channel in use, sound, defaults, lights and vibration are cleared on the
                // notification itself, so the channel's settings apply.
                notBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
            }
        }
        if (buildSdk >= Build.VERSION_CODES.P)
        {
            for (PersonEntry person : people)
            {
                notBuilder.addPerson(new Person.Builder().setName(null).setIcon(null).setUri(null).setKey(null)
                        .setBot(false).setImportant(false).build());
            }
        }
        if (buildSdk >= Build.VERSION_CODES.Q)
        {
            notBuilder.setAllowSystemGeneratedContextualActions(true);
            notBuilder.setBubbleMetadata(null);
        }

        // Before N the collected extras are set explicitly before building, and the oldest
        // versions also attach per-action extras as a sparse array.
        Notification noti;
        if (buildSdk >= Build.VERSION_CODES.O)
        {
            noti = notBuilder.build();
        }
        else if (buildSdk >= Build.VERSION_CODES.N)
        {
            noti = notBuilder.build();
        }
        else if (buildSdk >= Build.VERSION_CODES.LOLLIPOP)
        {
            notBuilder.setExtras(extras);
            noti = notBuilder.build();
        }
        else if (buildSdk >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            notBuilder.setExtras(extras);
            noti = notBuilder.build();
        }
        else
        {
            SparseArray<Bundle> actionExtrasMap = ActionCompat.buildActionExtras(actionExtrasList);
            if (actionExtrasMap != null)
            {
                extras.putSparseParcelableArray("android.support.actionExtras", actionExtrasMap);
            }
            notBuilder.setExtras(extras);
            noti = notBuilder.build();
        }

        // Posting under an id that is already showing replaces that notification: server items
        // replace per server and status, summaries per mix of kinds, and heartbeats each other.
        notificationManager.notify(notificationId, noti);

        // Speech runs in a service and reads out spokenText. From Android 8 a service started from
        // the background must use startForegroundService and then go to the foreground promptly.
        if(speak==true)
        {
            Intent runIntentInService = new Intent(context, SpeechIntentService.class);
            runIntentInService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            runIntentInService.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // For single items spokenText is the item's title line, which includes the log's
            // toSpeak text; for summaries it is the string ending in " detected". It is passed
            // under the key "text".
            runIntentInService.putExtra("text", spokenText);

            if (buildSdk >= Build.VERSION_CODES.O)
            {
                context.startForegroundService(runIntentInService);
            }
            else {
                context.startService(runIntentInService);
            }
        }

    }

}
