/*
 * Binds an expandable list in which each group row is a server and each child row is one entry of
 * that server's log list, read directly from the shared `servers` list handed to the constructor.
 * The group header shows name, summary, last-check time, check-method label, protocol, unique
 * error and warning counts and health colors, all derived from the server and its log entries. The
 * child rows show the log's status light, its time and its check duration. Tapping a header
 * expands or collapses it through the supplied `ExpandableListView`, and a long press opens the
 * context menu after recording the position. Toggling the active checkbox saves the servers,
 * refreshes the list and sends a local broadcast.
 */
package com.bravotro.android.checkmyserver;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.checker.AppSettings;
import app.res.DateFormatUtil;

/*
 Adapter for the list of servers
 */
public class ServerExpandableAdapter extends BaseExpandableListAdapter {

  // context
  public Context context = null;

  /**
   * Only checked for null and then cast to `ServerHolder` in the long-click handler, so whatever
   * is assigned here must be a `ServerHolder` for that cast to succeed.
   */
  public OnItemLongClickListener contextMenuListener;

  /**
   * Group positions index this list and child positions index each server's `logList`, so the list
   * must not change between `notifyDataSetChanged` calls and the next redraw.
   */
  public List<ServerStruct> servers;
  /**
   * Needed both to read the current expanded state for the arrow and to expand or collapse groups
   * when a header is tapped.
   */
  public ExpandableListView listView;
  /**
   * Obtained once from the context and used by the checkbox handler to send the `work_result`
   * broadcast inside this process.
   */
  public LocalBroadcastManager broadcaster;

  /**
   * Keeps references to the caller's list and view rather than copies, so later edits the caller
   * makes to `servers` show up after the next data-set change notification.
   */
  public ServerExpandableAdapter(Context context, List<ServerStruct> servers, ExpandableListView listView) {
    this.servers = servers;
    this.context = context;
    this.listView = listView;
    this.broadcaster = LocalBroadcastManager.getInstance(context);
  }

  /**
   * Returns the log entry at `childPosition` within the server at `groupPosition`, and throws if
   * either index is out of range.
   */
  @Override
  public Object getChild(int groupPosition, int childPosition) {
    ServerStruct server;
    server = servers.get(groupPosition);
    return server.logList.get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // The log's id, so expanded and checked state follow the entry when others are inserted.
    return servers.get(groupPosition).logList.get(childPosition).id;
  }

  /**
   * Builds or recycles a log row and fills it with this entry's status light, divider color,
   * background, log time and duration text.
   */
  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			  ViewGroup parent) {
    // check model for server object
    final ServerStruct server = servers.get(groupPosition);

    LogStruct log = (LogStruct) getChild(groupPosition, childPosition);

    ChildViewHolder childViewHolder;
    View rowView = convertView;

    // No recycled row is available, so a new `log_list_row` is inflated and its holder caches the
    // views, sparing later binds any `findViewById` lookups.
    if (rowView == null) {
      // create a new view
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(R.layout.log_list_row, null);

      // configure view holder
      childViewHolder = new ChildViewHolder();
      childViewHolder.statusImage = rowView.findViewById(R.id.imageViewCheckStatusLog);
      childViewHolder.logTimeText = rowView.findViewById(R.id.tvLog1);
      childViewHolder.resultText  = rowView.findViewById(R.id.tvLog2);

      TextView secondsText  = rowView.findViewById(R.id.tvLog3);
	  childViewHolder.rowView = rowView;
	  childViewHolder.dividerView = rowView.findViewById(R.id.divider);
      rowView.setTag(childViewHolder);
    } else {

      // A recycled row without a holder tag is replaced by a fresh inflation, so the cast in the
      // other branch only ever sees a row this method has tagged.
      if (rowView.getTag() == null) {
		  // create a new view
		  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  rowView = inflater.inflate(R.layout.log_list_row, null);

		  // configure view holder
		  childViewHolder = new ChildViewHolder();
		  childViewHolder.statusImage = rowView.findViewById(R.id.imageViewCheckStatusLog);
		  childViewHolder.logTimeText = rowView.findViewById(R.id.tvLog1);
		  childViewHolder.resultText  = rowView.findViewById(R.id.tvLog2);
		  TextView secondsText  = rowView.findViewById(R.id.tvLog3);
		childViewHolder.rowView = rowView;
		childViewHolder.dividerView = rowView.findViewById(R.id.divider);
		  rowView.setTag(childViewHolder);
	  } else {
		  // recycle existing view
		  childViewHolder = (ChildViewHolder) rowView.getTag();
	  }
    }

    // check for invalid index
    if (groupPosition > servers.size() - 1) {
      // Returns the row without filling it in, keeping whatever contents it had from its last
      // bind.
      return rowView;
    }

	// set background color if ignored
	if (log.isIgnore) {
		// Ignored entries get the dark gray background and all others light gray, so a recycled
		// row never keeps the previous entry's shade.
		childViewHolder.rowView.setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
	} else {
		childViewHolder.rowView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
	}

    // Only statuses 134, 135 and 136 set the light and divider; any other value leaves whatever
    // image and color the recycled row already had.
    switch (log.CONNECTION_STATUS) {
      case 134: // display a green dot
        childViewHolder.statusImage.setImageResource(R.drawable.green_light);
        childViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.green));
        break;

      case 135: // display a yellow dot
        childViewHolder.statusImage.setImageResource(R.drawable.yellow_light);
        childViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.colorWarnAccent));
        break;

      case 136: // display a red dot
        childViewHolder.statusImage.setImageResource(R.drawable.red_light);
        childViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.colorAccentSecondary));
        break;
    }

    // log time
    childViewHolder.logTimeText.setText("Log Time: " +  DateFormatUtil.format(new Date(log.id),AppSettings.dateFormat + " " + AppSettings.timeFormat));

    // log result
    double duration = (log.endTime - log.startTime);
    // Durations up to 1000 ms stay in milliseconds as a double, so a 250 ms check reads "250.0
    // millis". Longer ones become seconds with one decimal: start 1000 and end 3456 give 2456,
    // then 2.456, which rounds half-up to "2.5 seconds".
    String units = "millis";
    if (duration > 1000) {
        double tmp = duration;
        tmp /= 1000.0;
        // Going through `BigDecimal` built from the decimal string rounds the printed value
        // half-up to one place, so 2.45 becomes 2.5.
        tmp = new BigDecimal(String.valueOf(tmp)).setScale(1, RoundingMode.HALF_UP).doubleValue();
        duration = tmp;
        units = "seconds";
    }

      // check method = socket || everything else
    if ( server.CHECK_METHOD == 583 ) {
        // Both branches produce the same text, the log's `checkStatus` followed by the duration
        // and unit worked out above.
        childViewHolder.resultText.setText(  log.checkStatus + " in " + duration + " " + units);
    }
    else {
        childViewHolder.resultText.setText(log.checkStatus + " in " + duration + " " + units);
    }

    return rowView;
  }

  /**
   * Each server has one child per log entry, so a server with an empty log list expands to
   * nothing.
   */
  @Override
  public int getChildrenCount(int groupPosition) {
    ServerStruct server;
    server = servers.get(groupPosition);
    return server.logList.size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return servers.get(groupPosition);
  }

  /**
   * One group per server, so an empty list shows no rows.
   */
  @Override
  public int getGroupCount() {
    return servers.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    // The server's id, in the same way as child ids.
    return servers.get(groupPosition).id;
  }

  /**
   * Builds or recycles a server header and fills in every field on each call, so no value left
   * over from a recycled row survives. Its first log entry supplies the last-check time, status
   * colors and spoken text, and a scan over the whole log list supplies the counts and highlight.
   */
  @Override
  public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    // check model for server object
    final ServerStruct server = servers.get(groupPosition);

      // Stays null when the server has no log entries, which leads to the "not yet", black text
      // and disabled-icon branches below.
      LogStruct log = null;
      if (server.logList.size()>0){
          log = server.logList.get(0);
      }

    // view to return
    View rowView = convertView;

    // Used to modify row UI
    GroupViewHolder groupViewHolder;

    // check for ui object
    if (rowView == null) {
      // create a new view
	  LayoutInflater serverlayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  // Same inflate-and-cache pattern as the child rows, using the `server_list_row2` layout and
	  // a `GroupViewHolder`.
	  rowView = serverlayoutInflater.inflate(R.layout.server_list_row2, null);

      // configure view holder
	  groupViewHolder = new GroupViewHolder();

	  groupViewHolder.serverNameText = rowView.findViewById(R.id.textLine4);
	  groupViewHolder.statusSummaryText = rowView.findViewById(R.id.textLine1);
	  groupViewHolder.activeCheckBox = rowView.findViewById(R.id.checkBoxServerActive);
	  groupViewHolder.lastCheckedText = rowView.findViewById(R.id.textLine2);
	  groupViewHolder.speakText = rowView.findViewById(R.id.textLine3);
	  groupViewHolder.healthIcon = rowView.findViewById(R.id.imageViewHealthStatus);
	  groupViewHolder.issueIcon = rowView.findViewById(R.id.ivOldErorsOrWarnings);

        // up/down arrow
	  groupViewHolder.arrowIcon = rowView.findViewById(R.id.list_item_genre_arrow);
        LinearLayout grouplinearLayoutExpandCollapse = rowView.findViewById(R.id.layoutExpandCollapse);
	  groupViewHolder.headerView = rowView;
	  groupViewHolder.dividerView = rowView.findViewById(R.id.divider);
	  groupViewHolder.checkMethodText = rowView.findViewById(R.id.textViewCheckMethod);
	  groupViewHolder.protocolText = rowView.findViewById(R.id.textViewProtocol);
	  groupViewHolder.errorsWarningsText = rowView.findViewById(R.id.textViewErrorsAndWarnings);
      rowView.setTag(groupViewHolder);

    } else {
	  // recycle existing view
      if (rowView.getTag() == null) {
        // create a new view
		LayoutInflater serverlayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = serverlayoutInflater.inflate(R.layout.server_list_row2, null);

        // configure view holder
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.serverNameText = rowView.findViewById(R.id.textLine4);
            groupViewHolder.statusSummaryText = rowView.findViewById(R.id.textLine1);
            groupViewHolder.activeCheckBox = rowView.findViewById(R.id.checkBoxServerActive);
            groupViewHolder.lastCheckedText = rowView.findViewById(R.id.textLine2);
            groupViewHolder.speakText = rowView.findViewById(R.id.textLine3);
            groupViewHolder.healthIcon = rowView.findViewById(R.id.imageViewHealthStatus);
          groupViewHolder.issueIcon = rowView.findViewById(R.id.ivOldErorsOrWarnings);

        // up/down arrow
            groupViewHolder.arrowIcon = rowView.findViewById(R.id.list_item_genre_arrow);
            groupViewHolder.headerView = rowView;
          groupViewHolder.dividerView = rowView.findViewById(R.id.divider);
          groupViewHolder.checkMethodText = rowView.findViewById(R.id.textViewCheckMethod);
            groupViewHolder.protocolText = rowView.findViewById(R.id.textViewProtocol);
            groupViewHolder.errorsWarningsText = rowView.findViewById(R.id.textViewErrorsAndWarnings);

        rowView.setTag(groupViewHolder);

      }
      // Runs on both recycled paths, so the holder is the one just attached by the inflation above
      // or the one already on the row.
      groupViewHolder = (GroupViewHolder) rowView.getTag();
    }

    // set up/down arrow accordingly
    if (listView.isGroupExpanded(groupPosition)) {
		// Expanded groups show the down arrow and collapsed groups the up arrow; the tap handler
		// below keeps the same pairing.
		groupViewHolder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);

    } else {
		groupViewHolder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
    }

	// set a custom listener on the row to toggle the list
    final GroupViewHolder groupHolder = groupViewHolder;
    // Decides using the `isExpanded` value passed when this row was bound, and relies on the list
    // rebinding the header after each expand or collapse so the next tap sees the new state.
    groupViewHolder.headerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isExpanded) {
          // collapse this server and set image
			groupHolder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_up_black_24dp);
          listView.collapseGroup(groupPosition);

        } else {
          // expand this server and set image
          listView.expandGroup(groupPosition);
			groupHolder.arrowIcon.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
        }
      }
    });

	// set custom long click listener
	groupViewHolder.headerView.setOnLongClickListener(new View.OnLongClickListener() {
	  // Writes the group position into the listener's server, then opens the context menu.
	  // Returning true consumes the press, so it does not also count as a tap that toggles the
	  // group.
	  @Override
	  public boolean onLongClick(View v) {
		// store the index of the clicked server in the position object
		if (contextMenuListener != null) {
		  ((ServerHolder) contextMenuListener).server.selectedServerPosition = groupPosition;

		  // trigger the context menu to show
		  v.showContextMenu();
		}

		return true;
	  }
	});

	// Writes the checkbox state into the server, persists the list, refreshes the rows and then
	// broadcasts. Any exception thrown by these steps ends the handler without a message.
	groupViewHolder.activeCheckBox.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View view) {
		if (!(view instanceof CheckBox)) return;

		// if for some reason the list is null
		if (servers == null) return;
			try {
				server.isActive = ((CheckBox) view).isChecked();
				// update the server list
                DateFormatUtil.saveServers(context);
                // tell the adapter to update
                notifyDataSetChanged();

                // broadcast the checkbox change
                Intent intent = new Intent("work_result");
                // The `work_message` extra tells `work_result` receivers that the change came from
                // this checkbox.
                intent.putExtra("work_message", "BROADCATS_MESSAGE_ON_CLICK_CHECKBOX");
                broadcaster.sendBroadcast(intent);
            } catch (Exception ex) {
         }
	  }
	});

      // get server name
      String strServerName = server.serverName;

      // get server status summary (1st line)
      String strServerSummaryStatus = DateFormatUtil.getStatusSummary(server);

      // server name
        Spanned serverName = Html.fromHtml("<b><i>" + strServerName + "</i></b>");
		// The name is wrapped in HTML bold and italic tags and parsed, so any markup characters
		// inside the name are parsed as HTML too.
		groupViewHolder.serverNameText.setText(  serverName  );

      // server status summary (1st line)
        Spanned doc = Html.fromHtml("<b>" + strServerSummaryStatus + "</b>");
		groupViewHolder.statusSummaryText.setText( doc  );

        // last checked date/time
        long millis = (log != null) ? log.id : 0L;
        // A zero value, from a server with no entries or an entry whose id is 0, shows "not yet".
        // Otherwise the first entry's id is treated as epoch milliseconds and shown relative to
        // now, with minute resolution and absolute dates beyond a week.
        if (millis != 0L) {
            String relativeTime = DateUtils.getRelativeDateTimeString(context, millis, DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.WEEK_IN_MILLIS, 0).toString();
            groupViewHolder.lastCheckedText.setText("Last checked: " + relativeTime);
        } else {
            groupViewHolder.lastCheckedText.setText("Last checked: not yet");
        }

      // speak text
        String strSpeak = "";
      if (log != null) {
          switch (log.CONNECTION_STATUS) {
              case 134: // display a green dot
				  groupViewHolder.speakText.setTextColor(context.getResources().getColor(R.color.green_text));
					groupViewHolder.healthIcon.setImageResource(R.drawable.mainframe_green_164);
                  break;
              case 135: // display a yellow dot
				  groupViewHolder.speakText.setTextColor(context.getResources().getColor(R.color.yellow_text));
					groupViewHolder.healthIcon.setImageResource(R.drawable.mainframe_yellow_164);
                  break;
              case 136: // display a red dot
				  groupViewHolder.speakText.setTextColor(context.getResources().getColor(R.color.red_text));
					groupViewHolder.healthIcon.setImageResource(R.drawable.mainframe_red_164);
                  break;
          }
      } else {
		  groupViewHolder.speakText.setTextColor(context.getResources().getColor(R.color.black));
			groupViewHolder.healthIcon.setImageResource(R.drawable.mainframe_disabled_164);
      }
        // Method 583 is labeled "Socket", 584 "HEAD", 585 "GET" and 586 an italic "GET". Without a
        // log, 583 shows "not checked yet" while the others show an empty line.
        if ( server.CHECK_METHOD == 583 ) {
            strSpeak = (log != null) ? ( "" + log.toSpeak) : "not checked yet";
		  groupViewHolder.checkMethodText.setText("Socket");
        }
        else if ( server.CHECK_METHOD == 584 ||
                server.CHECK_METHOD == 585 ||
                server.CHECK_METHOD == 586 ) {
            if ( server.CHECK_METHOD == 584 )
			  groupViewHolder.checkMethodText.setText("HEAD");
            else if ( server.CHECK_METHOD == 585 )
			  groupViewHolder.checkMethodText.setText("GET");
            else if ( server.CHECK_METHOD == 586 )
			  groupViewHolder.checkMethodText.setText(Html.fromHtml("<i>GET</i>"));

            strSpeak = (log != null) ? ("" + log.toSpeak) : "";
        }

	  // Any method outside 583 to 586 leaves `strSpeak` empty, and the method label keeps whatever
	  // the recycled row showed before.
	  groupViewHolder.speakText.setText( strSpeak );

	  // Shows the server's `protocol` string as it is stored, with no formatting applied.
	  groupViewHolder.protocolText.setText(server.protocol);

      //*****************************************************************************
      //*****  errors and warnings
      //*****************************************************************************

        int nErrorCnt = 0;
        // The unique counts go into the "E:"/"W:" text, the active counts (entries not ignored)
        // pick the issue light, and the totals, ignored entries included, pick the row highlight.
        int nWarnngCnt = 0;
        int nErrorCntActive = 0;
        int nWarnngCntActive = 0;
        int nErrorTotal = 0;
        int nWarningTotal = 0;
        boolean bDupe;
        ArrayList<String> arErrors = new ArrayList<>();
        ArrayList<String> arWarnings = new ArrayList<>();

        // get unique error and warning counts
        for (int i = 0; i < server.logList.size(); i++) {
            // Reuses `log`, so after this loop it points at the last entry rather than the first.
            log = server.logList.get(i);

            // Warning entries add to the total and, unless ignored, to the active count. They add
            // to the unique count only if their `errorCause` is not already in `arWarnings`.
            // Causes "timeout", "timeout" and "dns", with one of the three ignored, give total 3,
            // active 2 and unique 2.
            if (log.CONNECTION_STATUS == 135) {
                // count active and total warnings
                if (!log.isIgnore) {
                    nWarnngCntActive++;
                }
                nWarningTotal++;

                // The linear scan over earlier causes makes the loop quadratic in the number of
                // distinct causes, and a `HashSet` would give the same counts.
                bDupe = false;
                for (String strWarn : arWarnings) {
                    if (strWarn.equals(log.errorCause)) {
                        bDupe = true;
                        break;
                    }
                }
                if (!bDupe) {
                    // count this warning
                    nWarnngCnt++;
                    arWarnings.add(log.errorCause);
                }
            }

            // Counted for errors the same way as the warning branch above, using `arErrors`.
            if (log.CONNECTION_STATUS == 136) {
                // count active and total errors
                if (!log.isIgnore) {
                    nErrorCntActive++;
                }
                nErrorTotal++;
                bDupe = false;
                for (String strErr : arErrors) {
                    if (strErr.equals(log.errorCause)) {
                        bDupe = true;
                        break;
                    }
                }
                if (!bDupe) {
                    nErrorCnt++;
                    arErrors.add(log.errorCause);
                }
            }
        }

        String strErrorTag = "E";
        String strWarnTag = "W";
         // Renders as bold "E" and "W" labels followed by the unique cause counts, for example
         // "E:1 W:2".
         Spanned errorOrWarnCount = Html.fromHtml( "<b>" + strErrorTag + "</b>:" + nErrorCnt + " <b>" + strWarnTag + "</b>:"  + nWarnngCnt);
	  groupViewHolder.errorsWarningsText.setText( errorOrWarnCount );
		
		// Active errors take priority over active warnings, so a server whose only issues are
		// ignored entries still shows the green light here.
		if (nErrorCntActive > 0) {
			groupViewHolder.issueIcon.setImageResource(R.drawable.red_light);
		} else if (nWarnngCntActive > 0) {
			groupViewHolder.issueIcon.setImageResource(R.drawable.yellow_light);
		} else {
			groupViewHolder.issueIcon.setImageResource(R.drawable.green_light);
		}

        // active server checkbox
	  groupViewHolder.activeCheckBox.setChecked(server.isActive);
	  // Runs after the status switch so an inactive server always shows the disabled icon,
	  // whatever its last log status was.
	  if (!server.isActive) groupViewHolder.healthIcon.setImageResource(R.drawable.mainframe_disabled_164);

        // color row accordingly
	  groupViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.primaryLightColor));
	  // Resets divider and background to neutral colors first so that only the branch chosen below
	  // recolors this recycled row.
	  groupViewHolder.headerView.setBackgroundColor(context.getResources().getColor(R.color.whitent));

        // Any error entry, even an ignored one, outranks warnings. The user's style preference
        // decides whether the whole header is tinted or only the divider line is colored.
        if (nErrorTotal > 0) {
        // server has had an error log entry, pink it!

            // check user pref for style
            if (AppSettings.warningsAndErrorsStyle.equals(context.getString(R.string.PREFERENCE_VALUE_WARNINGS_AND_ERRORS_STYLE_BACKGROUND))) {
			  groupViewHolder.headerView.setBackgroundColor(context.getResources().getColor(R.color.white_red));
            }
            else {
			  groupViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
            }
        }
        else if (nWarningTotal > 0) {
            // check user pref for style
            if (AppSettings.warningsAndErrorsStyle.equals(context.getString(R.string.PREFERENCE_VALUE_WARNINGS_AND_ERRORS_STYLE_BACKGROUND))) {
                // server has had a warning log entry, paint it yellow
			  groupViewHolder.headerView.setBackgroundColor(context.getResources().getColor(R.color.white_yellow));
            } else {
			  groupViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.yellow_text));
            }
        } else {
            // check user pref for style
            if (AppSettings.warningsAndErrorsStyle.equals(context.getString(R.string.PREFERENCE_VALUE_WARNINGS_AND_ERRORS_STYLE_BACKGROUND))) {
			  groupViewHolder.headerView.setBackgroundColor(context.getResources().getColor(R.color.white_green));
            } else {
			  groupViewHolder.dividerView.setBackgroundColor(context.getResources().getColor(R.color.green));
            }
        }

    return rowView;
  }

  /**
   * Allowed because group and child ids come from the servers' and logs' own `id` fields, which
   * lets the list keep expanded groups attached to the same servers when rows move.
   */
  @Override
  public boolean hasStableIds() {
    return true;
  }

  /**
   * Makes every log row selectable, so the list delivers child clicks for these rows.
   */
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  // view holder
  public class ChildViewHolder {
    /**
     * The whole inflated row, kept so its background can be recolored for ignored entries.
     */
    public View rowView;
    public ImageView statusImage;
    public TextView logTimeText;
    public TextView resultText;
    public View dividerView;
  }
  /**
   * Caches every header view that `getGroupView` writes to, plus the row itself as `headerView`,
   * which receives the tap and long-press listeners.
   */
  public class GroupViewHolder {
	  public TextView serverNameText;
	  public TextView statusSummaryText;
	  public CheckBox activeCheckBox;
	  public TextView lastCheckedText;
	  public TextView speakText;
	  public ImageView healthIcon;
	  public ImageView issueIcon;
	  public ImageView arrowIcon;
	  public View headerView;
	  public View dividerView;
	  public TextView checkMethodText;
	  public TextView protocolText;
	  public TextView errorsWarningsText;
  }
  /**
   * Declares no methods; in this adapter it only serves as the type of `contextMenuListener`.
   */
  public interface OnItemLongClickListener {
  }
}
