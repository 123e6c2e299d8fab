/*
 * Runs the add-or-edit form for one server entry in the list held by DateFormatUtil.servers,
 * chosen by the intent's "key" position or new when that is -1. Editing the protocol, address or
 * port clears earlier choices and calls refreshResolveControls, which rebuilds the Name/IP radio
 * labels and the Resolve button. ResolveHostTask and ReverseLookupTask fill the shared hostName
 * and ipAddress fields in the background. Check Settings validates the form into newServer and
 * runs a ServerCheckTask whose broadcasts drive the console and buttons. Save acts only after a
 * passing check, writing newServer into the list and finishing with RESULT_OK.
 */
package com.bravotro.android.checkmyserver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.checker.ConsoleAppendRunnable;
import app.checker.ServerCheckTask;
import app.res.DateFormatUtil;
import app.res.DetectedTextFormatter;

import base.BaseActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * View fields are bound once in onCreate. The Check Settings handler and the two settings methods
 * look their views up again by id, so both routes reach the same widgets.
 */
public class AddEditServer extends BaseActivity {

	public Button resolveButton;
	/**
	 * Form inputs. The last four feed the request-URI and custom response fields used by the HTTP
	 * check methods.
	 */
	public EditText serverNameInput,
			protocolInput,
			urlOrIpInput,
			portInput,
			httpCheckUriInput,
			customCheckUriInput,
			customGoodResponseInput,
			customBadResponseInput;

	/**
	 * Method radios are kept exclusive by hand: each click listener sets every other method radio
	 * explicitly rather than relying on a group.
	 */
	public RadioButton urlRadio,
			ipRadio,
			simpleCheckRadio,
			responseCheckRadio,
			headCheckRadio,
			getCheckRadio,
			customCheckRadio;
	public Spinner ipSpinner;
	/**
	 * Entry from DateFormatUtil.servers when editing, null when adding. The delete dialogs write
	 * to this object directly, so they change the stored entry even before Save.
	 */
	public ServerStruct existingServer;
	public View rootView;
	public Button checkSettingsButton, saveButton;
	/**
	 * Candidate built only by a Check Settings run whose inputs all pass; Save does nothing while
	 * it is null.
	 */
	public ServerStruct newServer;
	public TextView consoleView, titleView, checkByLabel, checkSettingsLabel;
	public LinearLayout addServerButtonsLayout,
			responseOptionsLayout,
			customResponseLayout,
			httpCheckMethodLayout;
	/**
	 * Current name and IPv4 address, taken from the address field, the lookup tasks or
	 * existingServer. Each is "" when unknown, and Check Settings copies both into the candidate.
	 */
	public String hostName, ipAddress;
	/**
	 * Static and created lazily on the main looper, so every instance of this screen shares one
	 * Handler.
	 */
	public static Handler mainHandler;
	public ClipboardManager clipboardManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before the intent is read, because the "key" lookup indexes into
		// DateFormatUtil.servers.
		DateFormatUtil.loadServers(this);
		setContentView(R.layout.prompts);
		hostName = "";
		ipAddress = "";
		existingServer = null;
		titleView = findViewById(R.id.textAddEditServer);
		Intent i = getIntent();
		if (i != null) {
			// -1 is the default when no key extra is present and means add mode. Any other value
			// is treated as a list position, not as the server id that Save matches on.
			int key = i.getIntExtra("key", -1);
			if (key == -1) {
				existingServer = null;
				titleView.setText("Add New Server");

			} else {
				existingServer = DateFormatUtil.servers.get(key);
				titleView.setText("Edit " + existingServer.serverName + " Server");
			}
		}
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		rootView = findViewById(R.id.layout_root);
		consoleView = findViewById(R.id.textViewCheckResultConsole);
		checkSettingsButton = findViewById(R.id.buttonCheckSettings);
		saveButton = findViewById(R.id.buttonSave);
		// Created here but registered only in onStart, so it exists before the first registration.
		// It reacts to three work_message values and ignores any other.
		resultReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String workMessage = intent.getStringExtra("work_message");
				switch (workMessage) {
					// A check is starting: clear the console and disable both buttons, so neither
					// Save nor a second check can run mid-check.
					case "BROADCATS_MESSAGE_ON_INIT_CHECKSERVERASYNC":
						consoleView.setText("");
						consoleView.setVisibility(View.VISIBLE);
						saveButton.setEnabled(false);
						checkSettingsButton.setEnabled(false);
						break;
					// Re-enabling Save does not make it act. It still needs newServer, which only
					// this screen's passing validation sets.
					case "BROADCATS_MESSAGE_ENABLE_BUTTONS":
						saveButton.setEnabled(true);
						checkSettingsButton.setEnabled(true);
						break;
					case "BROADCATS_MESSAGE_TO_CONSOLE":
						String consoleText = intent.getStringExtra("CONSOLE_TEXT");
						// Skipped while the activity is finishing, so no text is posted into a
						// screen that is going away.
						if (!isFinishing() && consoleView != null) {
							if (mainHandler == null) {
								mainHandler = new Handler(Looper.getMainLooper());
							}
							// The append is wrapped in ConsoleAppendRunnable and posted to the
							// main looper, so the view update runs on the UI thread.
							mainHandler.post(new ConsoleAppendRunnable(consoleView, consoleText));
						}
						break;
				}
			}
		};
		// No server until Check Settings passes, so Save does nothing when another screen's check
		// enables it.
		newServer = null;
		checkSettingsButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first, so any failing check below leaves Save inert and the shared error
				// toast at the end fires.
				newServer = null;
				EditText serverNameInput = rootView.findViewById(R.id.editTextServerName);
				if (serverNameInput.getEditableText().toString().equals("")) {
					serverNameInput.setError("Must have a name");
				} else {
					String tmpHostNameOrIP = ((EditText) rootView.findViewById(R.id.editTextServerURLorIP)).getEditableText().toString();
					// The field text fills whichever of ipAddress or hostName matches its form.
					// The other keeps its earlier value, for example from a Resolve, so the
					// candidate can carry both a name and an address.
					if (DateFormatUtil.isIpAddress(tmpHostNameOrIP)) {
						ipAddress = tmpHostNameOrIP;
					} else {
						hostName = tmpHostNameOrIP;
					}

					ServerStruct tmpServerStruct = new ServerStruct();
					tmpServerStruct.serverName = serverNameInput.getEditableText().toString();
					String protocol;
					EditText protocolInput = rootView.findViewById(R.id.editTextServerProtocol);
					// An empty protocol becomes "http". Typed values are lowercased, so "HTTPS"
					// matches the "https" comparisons below.
					if (protocolInput.getEditableText().toString().equals("")) {
						protocol = "http";
					} else {
						protocol = protocolInput.getEditableText().toString().toLowerCase();
					}
					tmpServerStruct.protocol = protocol;
					tmpServerStruct.hostName = hostName;
					tmpServerStruct.ip = ipAddress;
					EditText portInput = rootView.findViewById(R.id.editTextServerPort);
					String portStr = portInput.getEditableText().toString();
					if (!DateFormatUtil.isNumeric(portStr)) {
						portInput.setError("Must be a number");
					} else if (portStr.replaceFirst("^0+", "").length() > 5 || Integer.parseInt(portStr) > 65535) {
						portInput.setError("Port value must be 0 - 65535");
					} else {
						tmpServerStruct.port = Integer.parseInt(portStr);
						RadioButton urlRadio = rootView.findViewById(R.id.radioButtonURL);
						RadioButton ipRadio = rootView.findViewById(R.id.radioButtonIP);
						// 683: check by host name, 684: check by IP
						if (urlRadio.isChecked()) {
							tmpServerStruct.CHECK_BY = 683;
						} else if (ipRadio.isChecked()) {
							tmpServerStruct.CHECK_BY = 684;
						} else {
							urlRadio.setError(getString(R.string.must_be_checked));
							ipRadio.setError(getString(R.string.must_be_checked));
							Toast.makeText(AddEditServer.this, getString(R.string.error_check_inputs), Toast.LENGTH_SHORT).show();
							return;
						}
						// Only http and https offer method choices. Every other protocol always
						// gets the simple method 583.
						if (protocol.equals("http") || protocol.equals("https")) {
							RadioButton simpleRadio = rootView.findViewById(R.id.radioButtonCheckHTTPSimple);
							RadioButton responseRadio = rootView.findViewById(R.id.radioButtonCheckHTTPCheckResponse);
							RadioButton customRadio = rootView.findViewById(R.id.radioButtonCheckHTTPCheckResponseCustom);
							EditText uriInput = rootView.findViewById(R.id.editTextHTTPCheckURI);
							// 583: simple, 584: HEAD status, 585: GET status, 586: custom response
							if (simpleRadio.isChecked()) {
								tmpServerStruct.CHECK_METHOD = 583;
								newServer = tmpServerStruct;
							} else if (responseRadio.isChecked()) {
								RadioButton headRadio = rootView.findViewById(R.id.radioButtonCheckHTTPCheckResponseHEAD);
								RadioButton getRadio = rootView.findViewById(R.id.radioButtonCheckHTTPCheckResponseGET);
								if (headRadio.isChecked()) {
									tmpServerStruct.CHECK_METHOD = 584;
									// The request URI may be empty for HEAD and GET checks; only
									// the custom method rejects an empty URI.
									tmpServerStruct.checkHttpCustomURI = uriInput.getEditableText().toString();
									newServer = tmpServerStruct;
								} else if (getRadio.isChecked()) {
									tmpServerStruct.CHECK_METHOD = 585;
									tmpServerStruct.checkHttpCustomURI = uriInput.getEditableText().toString();
									newServer = tmpServerStruct;
								} else {
									headRadio.setError(getString(R.string.must_be_checked));
									getRadio.setError(getString(R.string.must_be_checked));
								}
							} else if (customRadio.isChecked()) {
								tmpServerStruct.CHECK_METHOD = 586;
								EditText uriCustomInput = rootView.findViewById(R.id.editTextCustomHTTPCheckURI);
								EditText goodInput = rootView.findViewById(R.id.editTextCustomHTTPCheckGoodResponse);
								EditText badInput = rootView.findViewById(R.id.editTextCustomHTTPCheckBadResponse);
								// The custom fields are checked in order: URI, good response, bad
								// response. The first empty one gets the error and the rest are
								// not examined.
								String customURI = uriCustomInput.getEditableText().toString();
								if (customURI.equals("")) {
									uriCustomInput.setError("Could not be empty.");
								} else {
									tmpServerStruct.checkHttpCustomURI = customURI;
									String goodResponse = goodInput.getEditableText().toString();
									if (goodResponse.equals("")) {
										goodInput.setError("Could not be empty.");
									} else {
										tmpServerStruct.checkHttpCustomGoodResponse = goodResponse;
										String badResponse = badInput.getEditableText().toString();
										if (badResponse.equals("")) {
											badInput.setError("Could not be empty. For just blank response use a comma(,). To use blank response on coma separated list use two commas(,,)");
										} else {
											tmpServerStruct.checkHttpCustomBadResponse = badResponse;
											newServer = tmpServerStruct;
										}
									}
								}
							} else {
								simpleRadio.setError(getString(R.string.must_be_checked));
								responseRadio.setError(getString(R.string.must_be_checked));
								customRadio.setError(getString(R.string.must_be_checked));
							}
						} else {
							tmpServerStruct.CHECK_METHOD = 583;
							newServer = tmpServerStruct;
						}
					}
				}
				// Reached after every branch except the missing Name/IP choice, which returned
				// earlier.
				if (newServer == null) {
					Toast.makeText(AddEditServer.this, getString(R.string.error_check_inputs), Toast.LENGTH_SHORT).show();
				} else {

					// A one-entry synchronized list holding only the candidate, so this screen
					// checks the new settings without touching the saved list. Progress comes back
					// through resultReceiver.
					List<ServerStruct> serverList = Collections.synchronizedList(new ArrayList<>());
					serverList.add(newServer);
					ServerCheckTask checkTask = new ServerCheckTask(serverList,
							AddEditServer.this, null, null, -1, false);
					checkTask.execute();
				}
			}
        });
		// Start state: every control past the basic fields is hidden until an address and a
		// check-by choice exist. Edit mode reopens the parts it needs further down.
		checkByLabel = findViewById(R.id.textViewSettingsCheckBy);
		checkByLabel.setVisibility(View.GONE);
		checkSettingsLabel = findViewById(R.id.textViewCheckServerSettings);
		checkSettingsLabel.setVisibility(View.GONE);
		serverNameInput = findViewById(R.id.editTextServerName);
		protocolInput = findViewById(R.id.editTextServerProtocol);
		urlOrIpInput = findViewById(R.id.editTextServerURLorIP);
		portInput = findViewById(R.id.editTextServerPort);
		httpCheckUriInput = findViewById(R.id.editTextHTTPCheckURI);
		customCheckUriInput = findViewById(R.id.editTextCustomHTTPCheckURI);
		customGoodResponseInput = findViewById(R.id.editTextCustomHTTPCheckGoodResponse);
		customBadResponseInput = findViewById(R.id.editTextCustomHTTPCheckBadResponse);
		urlRadio = findViewById(R.id.radioButtonURL);
		ipRadio = findViewById(R.id.radioButtonIP);
		ipSpinner = findViewById(R.id.spinnerIP);
		httpCheckMethodLayout = findViewById(R.id.layoutHttpCheckMethod);
		httpCheckMethodLayout.setVisibility(View.GONE);

		urlRadio.setVisibility(View.GONE);
		ipRadio.setVisibility(View.GONE);
		ipSpinner.setVisibility(View.GONE);
		customResponseLayout = findViewById(R.id.layoutHTTPCheckCustomResponse);
		customResponseLayout.setVisibility(View.GONE);
		addServerButtonsLayout = findViewById(R.id.layoutAddServerButtons);
		addServerButtonsLayout.setVisibility(View.GONE);
		consoleView.setVisibility(View.GONE);
		responseOptionsLayout = findViewById(R.id.radioGroupCheckResponseOptions);
		responseOptionsLayout.setVisibility(View.GONE);
		simpleCheckRadio = findViewById(R.id.radioButtonCheckHTTPSimple);
		responseCheckRadio = findViewById(R.id.radioButtonCheckHTTPCheckResponse);
		headCheckRadio = findViewById(R.id.radioButtonCheckHTTPCheckResponseHEAD);
		getCheckRadio = findViewById(R.id.radioButtonCheckHTTPCheckResponseGET);
		customCheckRadio = findViewById(R.id.radioButtonCheckHTTPCheckResponseCustom);
		// Any change of method disables Save and hides the console, because an earlier passing
		// check no longer matches the form.
		simpleCheckRadio.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				simpleCheckRadio.setChecked(true);
				responseCheckRadio.setChecked(false);
				headCheckRadio.setChecked(false);
				getCheckRadio.setChecked(false);
				customCheckRadio.setChecked(false);
				addServerButtonsLayout.setVisibility(View.VISIBLE);
				responseOptionsLayout.setVisibility(View.GONE);
				customResponseLayout.setVisibility(View.GONE);
				saveButton.setEnabled(false);
				consoleView.setVisibility(View.GONE);
			}
		});
		// Choosing a response check also selects HEAD as the default sub-option and shows the
		// HEAD/GET choices.
		responseCheckRadio.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				responseCheckRadio.setChecked(true);
				simpleCheckRadio.setChecked(false);
				headCheckRadio.setChecked(true);
				getCheckRadio.setChecked(false);
				customCheckRadio.setChecked(false);
				addServerButtonsLayout.setVisibility(View.VISIBLE);
				responseOptionsLayout.setVisibility(View.VISIBLE);
				customResponseLayout.setVisibility(View.GONE);
				saveButton.setEnabled(false);
				consoleView.setVisibility(View.GONE);
			}
		});
		// Selecting HEAD or GET also checks the parent response radio, so Check Settings takes the
		// response branch.
		headCheckRadio.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				headCheckRadio.setChecked(true);
				simpleCheckRadio.setChecked(false);
				getCheckRadio.setChecked(false);
				responseCheckRadio.setChecked(true);
				customCheckRadio.setChecked(false);
				addServerButtonsLayout.setVisibility(View.VISIBLE);
				customResponseLayout.setVisibility(View.GONE);
				saveButton.setEnabled(false);
				consoleView.setVisibility(View.GONE);
			}
		});
		getCheckRadio.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCheckRadio.setChecked(true);
				simpleCheckRadio.setChecked(false);
				responseCheckRadio.setChecked(true);
				headCheckRadio.setChecked(false);
				customCheckRadio.setChecked(false);
				addServerButtonsLayout.setVisibility(View.VISIBLE);
				customResponseLayout.setVisibility(View.GONE);
				saveButton.setEnabled(false);
				consoleView.setVisibility(View.GONE);
			}
		});
		// The custom method hides the HEAD/GET options and shows the URI and good/bad response
		// inputs.
		customCheckRadio.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				customCheckRadio.setChecked(true);
				simpleCheckRadio.setChecked(false);
				responseCheckRadio.setChecked(false);
				headCheckRadio.setChecked(false);
				getCheckRadio.setChecked(false);
				addServerButtonsLayout.setVisibility(View.VISIBLE);
				responseOptionsLayout.setVisibility(View.GONE);
				customResponseLayout.setVisibility(View.VISIBLE);
				saveButton.setEnabled(false);
				consoleView.setVisibility(View.GONE);
			}
		});
		urlRadio.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing check-by-name defaults the protocol to http and, for http/https, an
				// empty port to 80. It then shows the matching method options and copies the host
				// name to the clipboard. hostName changes only when the field holds a name;
				// otherwise the name from the reverse lookup is kept and copied.
				String tmpHostNameOrIP = urlOrIpInput.getEditableText().toString();
				if (!DateFormatUtil.isIpAddress(tmpHostNameOrIP)) {
					hostName = tmpHostNameOrIP;
				}
				// Focus is cleared from all three inputs first, so a later focus change on the
				// protocol field cannot reset the choice made here.
				portInput.clearFocus();
				protocolInput.clearFocus();
				urlOrIpInput.clearFocus();
				urlRadio.setChecked(true);
				ipRadio.setChecked(false);
				checkByLabel.setText("Check using:");
				if (protocolInput.getEditableText().toString().equals("")) {
					protocolInput.setText("http");
				}
				// The protocol comparison ignores case, so "HTTP" also gets the HTTP method
				// options and the port 80 default.
				if (protocolInput.getEditableText().toString().equals("") ||
						protocolInput.getEditableText().toString().toLowerCase().equals("http") ||
						protocolInput.getEditableText().toString().toLowerCase().equals("https")) {
					if (portInput.getEditableText().toString().equals("")) {
						portInput.setText("80");
					}
					setHTTPProtocolCheckSettings(rootView);
				} else {
					setOtherProtocolsCheckSettings(rootView);
				}
				saveButton.setEnabled(false);
				consoleView.setVisibility(View.GONE);
				ClipData clip = ClipData.newPlainText("HostName or IP", hostName);
				clipboardManager.setPrimaryClip(clip);
				Toast.makeText(AddEditServer.this, hostName + " copied to clipboard", Toast.LENGTH_SHORT).show();
			}
		});
		// Long-pressing the Name radio offers to forget the host name. When editing, the field
		// then shows the stored IP, and the stored entry's hostName is cleared at once.
		urlRadio.setOnLongClickListener(new RadioButton.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddEditServer.this);
				alertDialog.setTitle("Delete")
						.setMessage("Delete Hostname?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								urlRadio.setText("");
								urlRadio.setVisibility(View.GONE);
								// Setting the field text fires the address watcher, which unchecks
								// both radios and hides the method options.
								urlOrIpInput.setText(ipAddress);
								if (existingServer != null) {
									existingServer.hostName = "";
									urlOrIpInput.setText(existingServer.ip);
								}
								hostName = "";
								dialog.dismiss();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				alertDialog.show();
				// Returning false leaves the long-press unconsumed by this listener.
				return false;
			}
		});
		// Mirror of the Name radio: ipAddress is replaced only when the field holds an address,
		// otherwise the address found by Resolve is kept and copied.
		ipRadio.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmpHostNameOrIP = urlOrIpInput.getEditableText().toString();
				if (DateFormatUtil.isIpAddress(tmpHostNameOrIP)) {
					ipAddress = tmpHostNameOrIP;
				}
				portInput.clearFocus();
				protocolInput.clearFocus();
				urlOrIpInput.clearFocus();

				urlRadio.setChecked(false);
				ipRadio.setChecked(true);
				checkByLabel.setText("Check using:");
				if (protocolInput.getEditableText().toString().equals("")) {
					protocolInput.setText("http");
				}
				if (protocolInput.getEditableText().toString().equals("") ||
						protocolInput.getEditableText().toString().toLowerCase().equals("http") ||
						protocolInput.getEditableText().toString().toLowerCase().equals("https")) {
					if (portInput.getEditableText().toString().equals("")) {
						portInput.setText("80");
					}
					setHTTPProtocolCheckSettings(rootView);
				} else {
					setOtherProtocolsCheckSettings(rootView);
				}
				saveButton.setEnabled(false);
				consoleView.setVisibility(View.GONE);
				ClipData clip = ClipData.newPlainText("HostName or IP", ipAddress);
				clipboardManager.setPrimaryClip(clip);
				Toast.makeText(AddEditServer.this, ipAddress + " copied to clipboard", Toast.LENGTH_SHORT).show();
			}

		});
		// Long-pressing the IP radio offers to forget the address; in edit mode the stored entry's
		// ip is cleared and the field shows its host name.
		ipRadio.setOnLongClickListener(new RadioButton.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(AddEditServer.this);
				alertDialog.setTitle("Delete")
						.setMessage("Delete IP?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ipRadio.setText("");
								ipRadio.setVisibility(View.GONE);
								urlOrIpInput.setText(hostName);
								if (existingServer != null) {
									existingServer.ip = "";
									urlOrIpInput.setText(existingServer.hostName);
								}
								ipAddress = "";
								dialog.dismiss();
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				alertDialog.show();

				return false;
			}
		});
		resolveButton = findViewById(R.id.buttonResolve);
		// Stays disabled until refreshResolveControls finds a usable address, or edit mode enables
		// it.
		resolveButton.setEnabled(false);
		resolveButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label picks the direction. "resolve" turns a name into an IPv4
				// address shown on the IP radio, and "lookup_ip" turns an address into a name
				// shown on the Name radio.
				if (resolveButton.getText().equals(getString(R.string.resolve))) {
					new ResolveHostTask(ipRadio, protocolInput, urlOrIpInput, portInput).execute();
				} else if (resolveButton.getText().equals(getString(R.string.lookup_ip))) {
					new ReverseLookupTask(urlRadio, protocolInput, urlOrIpInput, portInput).execute();
				}
				saveButton.setEnabled(false);
			}
		});
		// Gaining focus resets every later choice. Losing focus puts the protocol's default port
		// in the port field: blank when defaultPort returns -1, and 80 when the protocol is empty.
		protocolInput.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String protocol = protocolInput.getEditableText().toString().toLowerCase();
				if (hasFocus) {
					if (protocol.equals("")) {
						portInput.setText("");
					}
					urlRadio.setChecked(false);
					ipRadio.setChecked(false);
					checkByLabel.setText("Check using: Please select");
					customResponseLayout.setVisibility(View.GONE);
					addServerButtonsLayout.setVisibility(View.GONE);
					consoleView.setVisibility(View.GONE);
					responseOptionsLayout.setVisibility(View.GONE);
					simpleCheckRadio.setChecked(false);
					responseCheckRadio.setChecked(false);
					headCheckRadio.setChecked(false);
					getCheckRadio.setChecked(false);
					customCheckRadio.setChecked(false);
					httpCheckMethodLayout.setVisibility(View.GONE);
				} else {
					if (!protocol.equals("")) {
						int defPort = DateFormatUtil.defaultPort(protocol);
						if (defPort == -1) {
							portInput.setText("");
						} else {
							portInput.setText(String.valueOf(defPort));
						}
					} else {
						portInput.setText("80");
					}
				}
				saveButton.setEnabled(false);
			}
		});
		protocolInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reacts only while the field has focus. Text set from code, such as the "http"
				// default or the edit-mode prefill, therefore leaves the current choices alone.
				if (protocolInput.hasFocus()) {
					refreshResolveControls(protocolInput, urlOrIpInput, portInput, resolveButton, urlRadio, ipRadio, checkSettingsLabel, checkByLabel);
					saveButton.setEnabled(false);
					urlRadio.setChecked(false);
					ipRadio.setChecked(false);
					checkByLabel.setText("Check using: Please select");
					customResponseLayout.setVisibility(View.GONE);
					addServerButtonsLayout.setVisibility(View.GONE);
					consoleView.setVisibility(View.GONE);
					responseOptionsLayout.setVisibility(View.GONE);
					simpleCheckRadio.setChecked(false);
					responseCheckRadio.setChecked(false);
					headCheckRadio.setChecked(false);
					getCheckRadio.setChecked(false);
					customCheckRadio.setChecked(false);
					httpCheckMethodLayout.setVisibility(View.GONE);
				}
			}
		});
		portInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both guards matter: an empty port is ignored, and text written by
				// refreshResolveControls while the port lacks focus does not call it again.
				if (!portInput.getEditableText().toString().equals("")) {
					if (portInput.hasFocus()) {

						refreshResolveControls(protocolInput, urlOrIpInput, portInput, resolveButton, urlRadio, ipRadio, checkSettingsLabel, checkByLabel);
						saveButton.setEnabled(false);
						saveButton.setEnabled(false);
						urlRadio.setChecked(false);
						ipRadio.setChecked(false);
						checkByLabel.setText("Check using: Please select");
						customResponseLayout.setVisibility(View.GONE);
						addServerButtonsLayout.setVisibility(View.GONE);
						consoleView.setVisibility(View.GONE);
						responseOptionsLayout.setVisibility(View.GONE);
						simpleCheckRadio.setChecked(false);
						responseCheckRadio.setChecked(false);
						headCheckRadio.setChecked(false);
						getCheckRadio.setChecked(false);
						customCheckRadio.setChecked(false);
						httpCheckMethodLayout.setVisibility(View.GONE);
					}
				}
			}
		});
		urlOrIpInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the refresh needs focus. The reset below runs on every change, including
				// text set from code by the delete dialogs and the edit-mode prefill.
				if (urlOrIpInput.hasFocus()) {
					refreshResolveControls(protocolInput, urlOrIpInput, portInput, resolveButton, urlRadio, ipRadio, checkSettingsLabel, checkByLabel);
				}
				saveButton.setEnabled(false);
				urlRadio.setChecked(false);
				ipRadio.setChecked(false);
				checkByLabel.setText("Check using: Please select");
				customResponseLayout.setVisibility(View.GONE);
				addServerButtonsLayout.setVisibility(View.GONE);
				consoleView.setVisibility(View.GONE);
				responseOptionsLayout.setVisibility(View.GONE);
				simpleCheckRadio.setChecked(false);
				responseCheckRadio.setChecked(false);
				headCheckRadio.setChecked(false);
				getCheckRadio.setChecked(false);
				customCheckRadio.setChecked(false);
				httpCheckMethodLayout.setVisibility(View.GONE);
			}
		});

		// Edit mode fills the fields before restoring choices. The address watcher unchecks the
		// radios on every setText, so the radio and method restores must come after these calls.
		if (existingServer != null) {

			serverNameInput.setText(existingServer.serverName);
			protocolInput.setText(existingServer.protocol);
			portInput.setText(String.valueOf(existingServer.port));
			// When both an IP and a host name are stored, the name is set last and ends up in the
			// address field.
			if (!existingServer.ip.equals("")) {
				ipAddress = existingServer.ip;
				urlOrIpInput.setText(ipAddress);
				ipRadio.setVisibility(View.VISIBLE);
				if (existingServer.protocol.equals("http") || existingServer.protocol.equals("https")) {

					ipRadio.setText("IP: " + existingServer.protocol + "://" + existingServer.ip + ":" + existingServer.port);
				} else {
					ipRadio.setText("IP: " + existingServer.ip + ":" + existingServer.port);
				}
			}
			if (!existingServer.hostName.equals("")) {
				hostName = existingServer.hostName;
				urlOrIpInput.setText(hostName);
				urlRadio.setVisibility(View.VISIBLE);
				if (existingServer.protocol.equals("http") || existingServer.protocol.equals("https")) {

					urlRadio.setText("Name: " + existingServer.protocol + "://" + existingServer.hostName + ":" + existingServer.port);
				} else {
					urlRadio.setText("Name: " + existingServer.hostName + ":" + existingServer.port);
				}
			}
			// Resolve is enabled at once, and its label follows the stored choice: a name check
			// offers resolve, an address check offers lookup_ip.
			resolveButton.setEnabled(true);
			if (existingServer.CHECK_BY == 683) {
				urlRadio.setChecked(true);
				urlRadio.setVisibility(View.VISIBLE);
				resolveButton.setText(getString(R.string.resolve));
			} else if (existingServer.CHECK_BY == 684) {
				ipRadio.setChecked(true);
				ipRadio.setVisibility(View.VISIBLE);
				resolveButton.setText(getString(R.string.lookup_ip));
			}
			checkByLabel.setText("Check using:");
			checkByLabel.setVisibility(View.VISIBLE);
			TextView checkMethodLabel = rootView.findViewById(R.id.textViewSettingsHTTPCheckMethod);
			checkMethodLabel.setText(existingServer.protocol.toUpperCase() + " Check Method:");
			httpCheckMethodLayout.setVisibility(View.VISIBLE);
			// Save stays disabled in every branch until a new Check Settings run; the stored
			// choice is only shown.
			if (existingServer.CHECK_METHOD == 583) {
				simpleCheckRadio.setChecked(true);

				addServerButtonsLayout.setVisibility(View.VISIBLE);
				responseOptionsLayout.setVisibility(View.GONE);
				customResponseLayout.setVisibility(View.GONE);
				saveButton.setEnabled(false);
			} else if (existingServer.CHECK_METHOD == 584 ||
					existingServer.CHECK_METHOD == 585) {

				addServerButtonsLayout.setVisibility(View.VISIBLE);
				responseCheckRadio.setChecked(true);
				customResponseLayout.setVisibility(View.GONE);
				saveButton.setEnabled(false);
				responseOptionsLayout.setVisibility(View.VISIBLE);
				if (existingServer.CHECK_METHOD == 584) {
					headCheckRadio.setChecked(true);
				} else if (existingServer.CHECK_METHOD == 585) {
					getCheckRadio.setChecked(true);
				}
				httpCheckUriInput.setText(existingServer.checkHttpCustomURI);
			} else if (existingServer.CHECK_METHOD == 586) {

				addServerButtonsLayout.setVisibility(View.VISIBLE);
				customCheckRadio.setChecked(true);
				responseOptionsLayout.setVisibility(View.GONE);
				customResponseLayout.setVisibility(View.VISIBLE);
				customCheckUriInput.setText(existingServer.checkHttpCustomURI);
				customGoodResponseInput.setText(existingServer.checkHttpCustomGoodResponse);
				customBadResponseInput.setText(existingServer.checkHttpCustomBadResponse);
			}
		}
		saveButton.setText(existingServer == null ? "Save" : "Update");
		saveButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// newServer is set only by a passing Check Settings, so taps before that do
				// nothing.
				if (newServer != null) {
					if (existingServer != null) {
						// Finds the edited entry by id, then replaces it at the same position so
						// the list order is kept.
						int index = 0;
						for (int i = 0; i < (DateFormatUtil.servers).size(); i++) {
							if (existingServer.id == DateFormatUtil.servers.get(i).id) {
								index = i;
								break;
							}
						}
						// Active state and log history come from the old entry, since the
						// candidate was built fresh from the form.
						newServer.isActive = existingServer.isActive;
						newServer.logList.addAll(existingServer.logList);

						DateFormatUtil.servers.remove(index);
						DateFormatUtil.servers.add(index, newServer);

					} else {
						// New servers go to the front of the list.
						DateFormatUtil.servers.add(0, newServer);
					}
					DateFormatUtil.saveServers(AddEditServer.this);
					// A second tap before the screen closes saves nothing more.
					newServer = null;
					// The "OK" extra and RESULT_OK tell the calling screen that the list changed.
					Intent data = new Intent();
					data.putExtra("OK", "ok");
					setResult(Activity.RESULT_OK, data);
					finish();
				}
			}
        });
    }

    /**
     * Shows the HTTP method choices, restores the response and custom radios, and labels the
     * section by protocol. On any input error it hides the section again and shows one toast.
     */
    public void setHTTPProtocolCheckSettings(View root) {
        EditText protocolInput = root.findViewById(R.id.editTextServerProtocol);
        EditText urlOrIpInput = root.findViewById(R.id.editTextServerURLorIP);
        EditText portInput = root.findViewById(R.id.editTextServerPort);
		
		boolean error = false;
		LinearLayout httpCheckMethodLayout = root.findViewById(R.id.layoutHttpCheckMethod);
		httpCheckMethodLayout.setVisibility(View.VISIBLE);

		LinearLayout otherCheckMethodLayout = root.findViewById(R.id.layoutOtherProtocolCheckMethod);
		otherCheckMethodLayout.setVisibility(View.GONE);
		// setOtherProtocolsCheckSettings may have hidden these; HTTP offers them again.
		root.findViewById(R.id.radioButtonCheckHTTPCheckResponse).setVisibility(View.VISIBLE);
		root.findViewById(R.id.radioButtonCheckHTTPCheckResponseCustom).setVisibility(View.VISIBLE);
		TextView checkMethodLabel = root.findViewById(R.id.textViewSettingsHTTPCheckMethod);
		String protocol = protocolInput.getEditableText().toString().toLowerCase();
		// An empty protocol is written back as "http", so the label and later checks see a value.
		if (protocol.equals("")) {
			protocolInput.setText("http");
			protocol = "http";
		}
		// Only http and https are accepted here; any other protocol counts as an error.
		switch (protocol.toLowerCase()) {
			case "http":
				checkMethodLabel.setText("HTTP Check Method:");
				break;
			case "https":
				checkMethodLabel.setText("HTTPS Check Method:");
				break;
			default:
				error = true;
				break;
		}

		if (urlOrIpInput.getEditableText().toString().equals("")) {
			error = true;
		}

		String portStr = portInput.getEditableText().toString();
		// An empty port is filled with 80; the check below still reads the text taken before this
		// fill.
		if (portStr.equals("")) {
			portInput.setText("80");
		}
		if (!DateFormatUtil.isNumeric(portStr)) {
			portInput.setError("Must be a number");
			error = true;
		}
		if (error) {
			httpCheckMethodLayout.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.error_check_inputs), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Shows only the simple method for non-HTTP protocols by hiding the response and custom radios
	 * and their option panels. Errors are marked on each bad field and end in one toast with the
	 * section hidden.
	 */
	public void setOtherProtocolsCheckSettings(View root) {
		EditText protocolInput = root.findViewById(R.id.editTextServerProtocol);
		EditText urlOrIpInput = root.findViewById(R.id.editTextServerURLorIP);
		EditText portInput = root.findViewById(R.id.editTextServerPort);
		boolean error = false;
		LinearLayout httpCheckMethodLayout = root.findViewById(R.id.layoutHttpCheckMethod);
		httpCheckMethodLayout.setVisibility(View.VISIBLE);
		TextView checkMethodLabel = root.findViewById(R.id.textViewSettingsHTTPCheckMethod);

		RadioButton responseRadio = root.findViewById(R.id.radioButtonCheckHTTPCheckResponse);
		responseRadio.setVisibility(View.GONE);
		LinearLayout responseOptionsLayout = root.findViewById(R.id.radioGroupCheckResponseOptions);
		responseOptionsLayout.setVisibility(View.GONE);
		RadioButton customRadio = root.findViewById(R.id.radioButtonCheckHTTPCheckResponseCustom);
		customRadio.setVisibility(View.GONE);
		LinearLayout customResponseLayout = root.findViewById(R.id.layoutHTTPCheckCustomResponse);
		customResponseLayout.setVisibility(View.GONE);
		String protocol = protocolInput.getEditableText().toString().toLowerCase();
		if (protocol.equals("")) {
			protocolInput.setError("Error! No protocol defined");
			error = true;
		}
		// The label uses the typed protocol in upper case, e.g. "ftp" gives "FTP Check Method:".
		checkMethodLabel.setText(protocol.toUpperCase() + " Check Method:");

		if (urlOrIpInput.getEditableText().toString().equals("")) {
			urlOrIpInput.setError("Error! Empty HostName");
			error = true;
		}
		String portStr = portInput.getEditableText().toString();
		if (portStr.equals("") || !DateFormatUtil.isNumeric(portStr)) {
			portInput.setError("Must be anumber");
			error = true;
		}
		if (error) {
			httpCheckMethodLayout.setVisibility(View.GONE);
			Toast.makeText(this, getString(R.string.error_check_inputs), Toast.LENGTH_SHORT).show();
		}

	}

    /**
     * Called from the text watchers while a field has focus. It unchecks both address radios,
     * rebuilds their labels from protocol, address and port, and sets the Resolve button's label
     * and enabled state.
     */
    public void refreshResolveControls(
            final EditText protocolInput,
            final EditText urlOrIpInput,
            final EditText portInput,
            Button resolveButton,
            final RadioButton urlRadio,
            final RadioButton ipRadio,
            final TextView checkSettingsLabel,
            final TextView checkByLabel
    ) {
        urlRadio.setChecked(false);
        ipRadio.setChecked(false);
        checkByLabel.setText("Check using: Please select");
        String url = urlOrIpInput.getEditableText().toString();
        int port;
        boolean enableResolve = false;
        String portStr = portInput.getEditableText().toString();

        if (!portStr.equals("")) {
            // A bad port also disables Resolve, whose result label parses the port.
            if (!DateFormatUtil.isNumeric(portStr)) {
                portInput.setError("Expect numeric value");
                resolveButton.setEnabled(false);
                return;
            } else {
                try {
                    // The catch covers digit strings too large for an int, e.g. "99999999999",
                    // which would otherwise escape as NumberFormatException.
                    if ((Integer.parseInt(portStr) < 0) || (Integer.parseInt(portStr) > 65535)) {

                        portInput.setError("Port value must be 0 - 65535");
                        resolveButton.setEnabled(false);
                        return;
                    }
                } catch (NumberFormatException e) {
                    portInput.setError("Expect numeric value");
                    resolveButton.setEnabled(false);
                    return;
                }
            }
        }

        try {
            String protocol = protocolInput.getEditableText().toString().toLowerCase();
            // An empty protocol is written back as "http" only when the user is not typing in it.
            // While it has focus, "http" is used for the computation alone, so typing is not
            // disturbed.
            if (protocol.equals("") && !protocolInput.hasFocus()) {

                protocolInput.setText("http");
                protocol = "http";
            } else if (protocolInput.hasFocus()) {
                protocol = protocolInput.getEditableText().toString().toLowerCase();
                if (protocol.equals("")) {
                    protocol = "http";
                }
            }

            // The port comes from defaultPort when the field is empty or while the protocol is
            // being edited, so typing "https" replaces the port with that protocol's default. A
            // result of -1 blanks the port and returns early, leaving Resolve as it was.
            if (!portInput.hasFocus()) {
                if (portInput.getEditableText().toString().equals("")) {
                    port = DateFormatUtil.defaultPort(protocol);
                    if (port == -1) {
                        portInput.setText("");
                        return;
                    } else {
                        portInput.setText(String.valueOf(port));
                    }
                } else if (protocolInput.hasFocus()) {
                    port = DateFormatUtil.defaultPort(protocol);
                    if (port == -1) {
                        portInput.setText("");
                        return;
                    } else {
                        portInput.setText(String.valueOf(port));
                    }
                } else {

                    port = Integer.parseInt(portInput.getEditableText().toString());
                }
            } else {
                // While the port is being typed and is empty, nothing is rebuilt and Resolve keeps
                // its state.
                if (portInput.getEditableText().toString().equals("")) {
                    return;
                } else {

                    port = Integer.parseInt(portInput.getEditableText().toString());
                }
            }
            String serverAddress = DateFormatUtil.formatAddress(protocol, url, port, -1, "");
            // Address text gets the IP radio and a lookup_ip button; anything else gets the Name
            // radio and a resolve button, enabled only when the text is not empty.
            if (DateFormatUtil.isIpAddress(url)) {
                resolveButton.setText(getString(R.string.lookup_ip));
                urlRadio.setVisibility(View.GONE);
                ipRadio.setVisibility(View.VISIBLE);
                ipRadio.setText("IP: " + serverAddress.toLowerCase());
                enableResolve = true;
            } else {

                urlRadio.setText("Name: " + serverAddress.toLowerCase());
                resolveButton.setText(getString(R.string.resolve));
                ipRadio.setVisibility(View.GONE);
                if (url.equals("")) {
                    urlRadio.setVisibility(View.GONE);
                    enableResolve = false;

                } else {
                    urlRadio.setVisibility(View.VISIBLE);
                    // enabled
                    enableResolve = true;
                }
            }
        } catch (Exception e) {

			urlRadio.setText("");
			urlRadio.setVisibility(View.GONE);
			checkSettingsLabel.setVisibility(View.GONE);
			checkByLabel.setVisibility(View.GONE);
		}
		// The two section labels are shown exactly when Resolve is enabled.
		resolveButton.setEnabled(enableResolve);
		if (enableResolve) {
			checkSettingsLabel.setVisibility(View.VISIBLE);
			checkByLabel.setVisibility(View.VISIBLE);
		} else {
			
			checkSettingsLabel.setVisibility(View.GONE);
			checkByLabel.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStop() {
		// Unregister since the activity is not visible
		LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
		super.onStop();
	}
	/**
	 * Assigned in onCreate, which runs before the first onStart registers it.
	 */
	public BroadcastReceiver resultReceiver;

	@Override
	public void onStart() {
		super.onStart();
		// Register the result receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("work_result"));
	}
	/**
	 * Forward lookup: the field text is read in the constructor on the UI thread, so the
	 * background step reads no views. The first IPv4 address found is shown on the given radio and
	 * stored in ipAddress.
	 */
	public class ResolveHostTask extends AsyncTask<Void, Void, Void> {

		public ProgressDialog progressDialog = new ProgressDialog(AddEditServer.this);
		public String resolvedAddress = "";
		public String hostInput;
		public RadioButton resultRadio;
		public EditText protocolInput;
		public EditText portInput;

		public ResolveHostTask(RadioButton resultRadio, EditText protocolInput, EditText hostNameInput, EditText portInput) {
			super();
			hostInput = hostNameInput.getEditableText().toString();
			this.resultRadio = resultRadio;
			this.protocolInput = protocolInput;
			this.portInput = portInput;

		}

		@Override
		public void onPreExecute() {

			super.onPreExecute();
			if (!isFinishing()) {
				progressDialog.setTitle("Check My Server");
				progressDialog.setMessage("Resolving...");
				progressDialog.show();
				// Cancelling the dialog cancels the task with interruption; AsyncTask then calls
				// onCancelled instead of onPostExecute.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ResolveHostTask.this.cancel(true);
                    }
                });
            }
        }

		@Override
		public Void doInBackground(Void... params) {
			hostInput = hostInput.replace(" ", "");
			String uriText;
			// Matches any run of non-slash characters followed by "://" at the start, so schemes
			// other than http are accepted as given.
			Pattern schemePattern = Pattern.compile("^(?:[^/]+://)");
			boolean hasScheme = schemePattern.matcher(hostInput).find();
			if (!hasScheme) {
				uriText = DetectedTextFormatter.append("http://", hostInput);
			} else {
				uriText = hostInput;
			}
			String hostname = null;
			try {
				URI uri = new URI(uriText);
				// getHost returns null when the text has no parsable host; that case is treated
				// like a syntax error below.
				hostname = uri.getHost();
			} catch (URISyntaxException e) {
				e.printStackTrace();
				hostname = "";
			}
			if (hostname == null || hostname.equals("")) {
				resolvedAddress = "";
			} else {
				String ipv4Address = "";
				try {
					// take the first non-loopback IPv4 address
					for (InetAddress address : InetAddress.getAllByName(hostname)) {
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							ipv4Address = address.getHostAddress();
							break;
						}
					}
					DateFormatUtil.isIpAddress(ipv4Address);

				} catch (UnknownHostException e) {
					e.printStackTrace();
					ipv4Address = "";
				} finally {
					// The finally block publishes ipv4Address on every path. So resolvedAddress is ""
					// when the lookup throws or when only loopback or non-IPv4 addresses come
					// back.
					resolvedAddress = ipv4Address;
				}
			}
			if (resolvedAddress.equals("")) {
			}

			return null;
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			if (!isFinishing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPostExecute(Void result) {
			// ipAddress and the radio are cleared first, so a failed lookup leaves no stale
			// address from an earlier run.
			if (!isFinishing()) {
				super.onPostExecute(result);
				resultRadio.setText("Name: UnKown");
				resultRadio.setVisibility(View.GONE);
				ipAddress = "";
				if (!resolvedAddress.equals("")) {
					String protocol = protocolInput.getEditableText().toString().toLowerCase();
					if (protocol.equals("")) {
						protocol = "http";
					}
					String portNumber = portInput.getEditableText().toString();
					// An empty port falls back to the protocol's default for the label.
					if (portNumber.equals("")) {
						portNumber = String.valueOf(DateFormatUtil.defaultPort(protocol));
					}
					String serverString = DateFormatUtil.formatAddress(protocol, resolvedAddress, Integer.parseInt(portNumber), -1, "");
					resultRadio.setText("IP: " + serverString);
					resultRadio.setVisibility(View.VISIBLE);
					ipAddress = resolvedAddress;
				} else {
					Toast.makeText(AddEditServer.this, "IP not found", Toast.LENGTH_SHORT).show();
					ipAddress = "";
					resultRadio.setText("Name: UnKown");
					resultRadio.setVisibility(View.GONE);
				}
				// cancel() also runs the cancel listener; its cancel(true) has no effect on a task
				// that has already finished.
				progressDialog.cancel();
			}
		}
	}

	/**
	 * Reverse lookup: the address text is read in the constructor on the UI thread. The name found
	 * is shown on the given radio and stored in hostName.
	 */
	public class ReverseLookupTask extends AsyncTask<Void, Void, Void> {
		public String resolvedHost;
		public ProgressDialog progressDialog = new ProgressDialog(AddEditServer.this);
		public String inputText = "";
		public RadioButton resultRadio;
		public EditText protocolInput;
		public EditText portInput;

		public ReverseLookupTask(RadioButton resultRadio, EditText protocolInput, EditText urlOrIpInput, EditText portInput) {

			super();
			inputText = urlOrIpInput.getEditableText().toString();
			this.resultRadio = resultRadio;
			this.protocolInput = protocolInput;
			this.portInput = portInput;

		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			if (!isFinishing()) {
				progressDialog.setTitle("Check My Server");
				progressDialog.setMessage("LookUp...");
				progressDialog.show();
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ReverseLookupTask.this.cancel(true);
					}
				});
			}
		}

		@Override
		public Void doInBackground(Void... params) {
			String host = reverseDns(inputText);
			resolvedHost = host;
			// When getHostName finds no name it returns the address text itself, so an
			// address-shaped result counts as not found.
			if (DateFormatUtil.isIpAddress(host)) {
				resolvedHost = "";
			}
			return null;
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			if (!isFinishing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPostExecute(Void result) {
			if (!isFinishing()) {
				super.onPostExecute(result);
				// The radio is hidden and reset before the result is shown, so a failed lookup
				// leaves no old name visible.
				resultRadio.setText("Name: UnKown");
				resultRadio.setVisibility(View.GONE);
				if (!resolvedHost.equals("")) {
					String protocol = protocolInput.getEditableText().toString().toLowerCase();
					if (protocol.equals("")) {
						protocol = "http";
					}
					String portNumber = portInput.getEditableText().toString();
					if (portNumber.equals("")) {
						portNumber = String.valueOf(DateFormatUtil.defaultPort(protocol));
					}
					String serverString = DateFormatUtil.formatAddress(protocol, resolvedHost, Integer.parseInt(portNumber), -1, "");
					resultRadio.setText("Name: " + serverString);
					resultRadio.setVisibility(View.VISIBLE);
					// Stored in hostName so the Name radio's click handler copies it even though
					// the address field still holds the IP.
					hostName = resolvedHost;
				} else {
					Toast.makeText(AddEditServer.this, getString(R.string.host_name_not_found), Toast.LENGTH_SHORT).show();
					hostName = "";
				}
				progressDialog.cancel();
			}
		}

		/**
		 * Converts dotted-quad text to four bytes and asks InetAddress for the host name,
		 * returning "" for empty input or when no InetAddress can be built.
		 */
		private String reverseDns(final String hostIp) {

			if (!hostIp.equals("")) {
				String[] chunks = hostIp.split("\\.");
				int ipAddress = 0;
				if (chunks.length == 4) {

					try {
						// pack the dotted quad with the first octet in the lowest byte
						ipAddress = (((Integer.parseInt(chunks[3]) << 8) + Integer.parseInt(chunks[2]) << 8) + Integer.parseInt(chunks[1]) << 8) + Integer.parseInt(chunks[0]);
					} catch (NumberFormatException e) {
					}
				}
				byte[] addressBytes = {(byte) (ipAddress & 0xff), (byte) (ipAddress >> 8 & 0xff), (byte) (ipAddress >> 16 & 0xff), (byte) (ipAddress >> 24 & 0xff)};

				InetAddress address = null;
				try {

					address = InetAddress.getByAddress(addressBytes);
				} catch (UnknownHostException e) {
				}
				if (address != null) {
					// getHostName performs the reverse lookup, falling back to the address text
					// when no name is found.
					return address.getHostName();
				} else {

					return "";
				}
			} else {
				return "";
			}
		}

	}

}
