/*
 * Runs the login screen. It fills the form from settings remembered in GTConfig, lets the user
 * pick a company whose bundle CompanyInfoMgr downloads, and sends a LoginMsg through GTManager. On
 * create it starts fetching the company list. The login button and the demo link first call
 * checkCompanyInput, which may start a bundle download and then run the action from a Runnable on
 * the UI thread once the download ends. The fields password and passwordChanged are shared by the
 * text watchers, the account-type switch and attemptLogin, and they decide whether the remembered
 * hash is sent as is or a new hash is computed from typed text. Replies arrive in onServerReply,
 * and connection status changes are posted to the status view.
 */
package com.gt.ui.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTManager.OnConnectionChangeListener;
import com.gt.clientcore.GTManager.OnServerReplyListener;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.trade.LoginFailureHandler;
import com.gt.trade.ProductMgr;
import com.gt.trade.UserMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.FragmentStateControlActivity;
import com.gt.ui.GTArrayAdapter;
import com.gt.ui.MainTabActivity;
import com.gt.ui.customUI.ToggleSwitchView;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.ui.dialog.LoadingDialog;
import com.gt.ui.dialog.PopupWebDialog;
import com.gt.util.CommonUtils;
import com.gt.util.DebugLog;
import com.gt.util.ExceptionLogger;
import com.gt.util.NetworkMonitor;
import com.gt.util.bundleExtractor.BundleEntry.BundleSubEntry;
import com.gt.util.bundleExtractor.CompanyInfoMgr;
import com.gt.util.bundleExtractor.CompanyInfoMgr.OnHttpGetCompleteListener;
import com.gt.util.bundleExtractor.CompanyListAdapter;
import com.gt.util.bundleExtractor.CompanyListXmlHandler.CompanyInfo;

import java.util.List;

/**
 * A login screen that offers login via user name/password.
 */
@SuppressLint("NewApi")
public class LoginActivity extends FragmentStateControlActivity implements
		OnConnectionChangeListener, OnServerReplyListener {
	AutoCompleteTextView companyView;
	AutoCompleteTextView userNameView;
	EditText passwordView;
	CheckBox rememberUserCheck;
	CheckBox rememberPasswordCheck;
	/**
	 * Holds either the remembered hash or the plain text typed by the user; passwordChanged tells
	 * which of the two it is.
	 */
	String password;
	/**
	 * True once the password field holds user text rather than the placeholder, so attemptLogin
	 * must hash it; false means password is already the stored hash.
	 */
	boolean passwordChanged;
	ToggleSwitchView modeSwitch;
	private TextView statusView;
	/**
	 * Loaded from a resource array and indexed by status minus 3 in showStatus.
	 */
	private String[] statusMessages;
	private Spinner languageSpinner;
	private String loginName;
	private TextView demoLinkView;
	// atomic loading
	private boolean loading = false;
	/**
	 * Guards every read and write of loading made through isLoading and setLoading.
	 */
	private Object lock = new Object();

	private boolean isLoading() {
		synchronized (lock) {
			return loading;
		}
	}

	private void setLoading(boolean value) {
		synchronized (lock) {
			loading = value;
		}
	}

	/*
	 * Initialzation flow
	 * 1. Fetch all companies
	 * 2. Login -> use current selected/downloaded
	 * 3. If the company is changed ,download new config and login when done
	 *  
	 */
	private void showConnecting() {
		// Called just before the login request is sent; postInvalidate asks for a redraw and may
		// be called from any thread.
		statusView.setText(getString(R.string.status_connecting));
		statusView.postInvalidate();
	}

	private void showStatus(int status) {
		// Maps a connection status to text: 0 shows disconnected, 9 shows all streams connected,
		// and 3 to 8 use statusMessages, so status 5 shows entry 2. Any other value returns
		// without changing the text or redrawing.
		switch (status) {
		case 0:
			statusView.setText(getString(R.string.status_disconnected));
			break;
		case 9:
			statusView.setText(getString(R.string.status_all_streams_connected));
			break;
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			int index = status - 3;
			// If the resource array is shorter, for example 4 entries, status 7 gives index 4 and
			// the text stays as it was.
			if (statusMessages == null || index >= statusMessages.length)
				return;
			statusView.setText(statusMessages[index]);
			break;
		default:
			return;
		}
		statusView.postInvalidate();
	}

	/**
	 * Downloads the bundle for the given company behind a loading dialog that cannot be cancelled,
	 * then runs runnable on the UI thread whether the download succeeded or not. With a null info,
	 * or while another download is in progress, it returns at once and runnable is not run.
	 */
	private void loadCompanyInfo(CompanyInfo info, final Runnable runnable) {
		if (info == null || isLoading())
			return;
		// The flag is set synchronously, before the download returns, so checkCompanyInput sees
		// true right after this call and leaves the follow-up action to the runnable.
		setLoading(true);
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.setCancelable(false);
		dialog.show();
		CompanyInfoMgr.getInstance().updateBundle(GTConfig.getCompanyPacketUrl(),
				info, new OnHttpGetCompleteListener() {
					@Override
					public void onComplete(boolean success) {
						// The completion callback is switched to the UI thread because dismissing
						// the dialog and running the follow-up touches views; the success flag is
						// not read.
						LoginActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								setLoading(false);
								if (runnable != null) {
									runnable.run();
								}
							}
						});
					}
				});
	}
	
	/**
	 * Resets the saved company to null and the search key to an empty string, and persists both.
	 */
	final void clearCompanyConfig() {
		GTConfig.getInstance().setCompany((CompanyInfo) null);
		GTConfig.getInstance().saveCompany();
		GTConfig.getInstance().setCompanySearchKey("");
		GTConfig.getInstance().saveCompanySearchKey();
	}
	
	/**
	 * Looks up the typed text; an unknown name does nothing at all, so nothing is saved and
	 * runnable is not run.
	 */
	private void selectCompany(Runnable runnable) {
		String companyName = companyView.getText().toString();
		CompanyInfo company = CompanyInfoMgr
				.getInstance().getCompany(companyName);
		if (company != null) {
			saveCompany(company, companyName);
			loadCompanyInfo(company, runnable);
		}
	}

	/**
	 * Stores the typed text as the search key next to the company, so setupCompanyView can put the
	 * same text back on the next launch.
	 */
	private void saveCompany(CompanyInfo company, String companyName) {
		GTConfig.getInstance().setCompany(company);
		GTConfig.getInstance().saveCompany();
		GTConfig.getInstance().setCompanySearchKey(companyName);
		GTConfig.getInstance().saveCompanySearchKey();
	}

	/**
	 * Get all company
	 */
	private void downloadCompanyList() {
		// Once the list is fetched, checks whether the saved company still exists. If it is gone,
		// the field, the saved config and the manager are cleared; otherwise its bundle is loaded
		// with no follow-up action. A failed fetch does nothing.
		CompanyInfoMgr.getInstance().fetchCompanyList(
				GTConfig.getCompanyListUrl(),
				new OnHttpGetCompleteListener() {
					@Override
					public void onComplete(boolean success) {
						if (success) {
							LoginActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DebugLog.info("Download", "GetCompanyInfo\n");
									CompanyInfo info = GTConfig.getInstance()
											.getCompany();
									if (info != null) {
										if (!CompanyInfoMgr.getInstance()
												.hasCompany(info.name)) {
											companyView.setText("");
											// Clear current company info
											clearCompanyConfig();
											CompanyInfoMgr.getInstance()
													.release();
										} else {
											loadCompanyInfo(info, null);
										}
									}

								}
							});
						}
					}
				});
	}
	private void setupCompanyView() {
		companyView = (AutoCompleteTextView) findViewById(R.id.company_ET);
		if (companyView != null) {
			companyView.setVisibility(View.VISIBLE);
			companyView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			companyView.setText(GTConfig.getInstance().getCompanySearchKey());
			// Suggestions appear from 2 typed characters, while the adapter is given a minimum
			// filter length of 4.
			companyView.setThreshold(2);
			CompanyListAdapter adapter = new CompanyListAdapter(this,
					android.R.layout.simple_dropdown_item_1line);
			adapter.setMinFilterLength(4);
			companyView.setAdapter(adapter);

			companyView
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							// Losing focus and picking a suggestion both call selectCompany with
							// no follow-up, so a known company's bundle starts downloading before
							// the user presses login.
							if (!hasFocus) {
								// Check current input and download new company
								// config if the current input is a new one
								selectCompany(null);
								DebugLog.info("Company", "Lost focus\n");
							}
						}
					});
			companyView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							selectCompany(null);
						}
					});

		}
	}

	/**
	 * Returns true when a bundle download is in progress after the checks, and then the caller
	 * must wait for runnable; false means the caller should act now. For example, with a saved
	 * company on platform A and a typed company on platform B, needUpdate is true, selectCompany
	 * starts a download with runnable, and true is returned.
	 */
	private boolean checkCompanyInput(final Runnable runnable) {
		if (companyView != null) {
			String companyInput = companyView.getText().toString();

			// An empty field drops the saved company and releases the manager's loaded state.
			if (companyInput != null && companyInput.isEmpty()) {
				clearCompanyConfig();
				CompanyInfoMgr.getInstance().release();
			}
			CompanyInfo company = CompanyInfoMgr.getInstance().getCompany(
					companyInput);

			CompanyInfo config = GTConfig.getInstance().getCompany();
			// A typed name the list doesn't know, while a company is still saved, also releases
			// the manager.
			if (company == null && config != null) {
				CompanyInfoMgr.getInstance().release();
			}
			// A new bundle is needed when the typed company and the saved one are on different
			// platforms. Otherwise one is fetched only if the manager is not ready yet and the
			// typed name is known; with the bundle ready, a known typed name is saved as the
			// company, so the login carries its id.
			boolean needUpdate = config != null && company != null
					&& !config.platform.equals(company.platform);
			if (needUpdate) {
				selectCompany(runnable);
			} else {
				if (!CompanyInfoMgr.getInstance().isReady() && company != null) {
					selectCompany(runnable);
				} else if (company != null) {
					saveCompany(company, companyInput);
				}
			}
		}
		// Read after the calls above, so a download already under way, such as one started by a
		// focus change, also yields true.
		return isLoading();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fragment state restore is turned off before super.onCreate. Any fragment the manager
		// still holds is then removed, each in its own transaction, so dialogs from an earlier
		// instance do not reappear.
		setRestoreFragmentState(false);
		super.onCreate(savedInstanceState);
		List<Fragment> fragments = getSupportFragmentManager()
				.getFragments();
		if (fragments != null) {
			for (Fragment f : fragments) {
				FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				ft.remove(f);
				ft.commit();
			}
		}

		// When an existing instance is brought to the front by this launch, this one finishes
		// instead of building a second form.
		if ((getIntent().getFlags() & android.content.Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			DebugLog.info("Login", "Relaunch login activiy\n");
			finish();
			return;
		}

		// no title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Config and locale are set up before setContentView so that the layout and strings load
		// in the chosen language; the layout variant must be set before getLayoutId resolves the
		// id.
		GTConfig.getInstance().initialize(this);
		GTConfig.getInstance().applyLocale(this);

		// Set up the login form.
		GTLayoutMgr.init();
		GTLayoutMgr
				.setVariant(GTConfig.getInstance().getLayoutVariant());
		setContentView(GTLayoutMgr
				.getLayoutId(R.layout.layout_activity_login));

		// Hide keyboard if user clicks empty space
		View linearLayout = (View) findViewById(R.id.LinearLayout01);
		// Returning false lets the touch carry on to normal handling after the keyboard is hidden.
		linearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// With nothing focused there is no keyboard to hide.
				View focus = LoginActivity.this.getCurrentFocus();
				if (focus != null)
					imm.hideSoftInputFromWindow(focus.getWindowToken(), 2);
				return false;
			}
		});
		
		// Installs a process-wide handler that writes uncaught exceptions under the log folder of
		// the storage directory.
		Thread.setDefaultUncaughtExceptionHandler(
				new ExceptionLogger(GTConfig.getStorageDir() + "/log/", null));
		
		// A launch carrying the ExitApp extra only closes this screen.
		boolean exitApp = getIntent().getBooleanExtra("ExitApp", false);
		if (exitApp) {
			finish();
			return;
		}

		
		boolean rememberLogin = GTConfig.getInstance().isRememberLogin();
		// Remember-password is honoured only when remember-login is also set.
		boolean rememberPassword = rememberLogin ? GTConfig.getInstance()
				.isRememberPw() : false;

		// Get Account
		String accountName = null;
		String accountHash = null;
		String[] nameList = null;
		if (rememberLogin) {
			accountName = GTConfig.getInstance().getAccountName();
			accountHash = GTConfig.getInstance().getAccountHash();
			nameList = GTConfig.getInstance().getNameList();
		}
		
		//Setup Company ID EditText
		setupCompanyView();

		// UserName
		loginName = accountName;
		userNameView = (AutoCompleteTextView) findViewById(R.id.login_et);
		// The text is set before the watcher below is attached, so this first value doesn't count
		// as an edit.
		userNameView.setText(loginName);
		if (nameList != null) {
			ArrayAdapter<String> userNameAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_dropdown_item_1line, nameList);
			userNameView.setAdapter(userNameAdapter);
		}
		// Any real change to the name clears the password field and switches to typed-password
		// mode, so a hash remembered for one name is not sent with another.
		userNameView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The whole old text is captured before each edit, so onTextChanged compares full
				// strings, and setting the same text again does not count as a change.
				previousText = userNameView.getText().toString();
			}

			private String previousText;

			public boolean suppressChange = false;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (previousText.compareTo(s.toString()) != 0) {
					if (!suppressChange) {
						passwordChanged = true;
						suppressChange = true;
						// Clearing the field also fires the password watcher, which sets
						// passwordChanged as well.
						passwordView.setText("");
						suppressChange = false;
					}
				}
			}
		});

		// Password
		// Restore hash if rember password is ticked
		password = accountHash;
		// Set text box
		passwordView = (EditText) findViewById(R.id.password_et);
		// With a remembered hash, a placeholder is shown and passwordChanged is cleared, so
		// attemptLogin sends the stored hash instead of hashing the placeholder text. This is set
		// before the watcher is attached, so it is not taken as an edit.
		if (rememberPassword && password != null && !password.isEmpty()) {
			passwordView.setText("PASSWORD"); // display magic number
			passwordChanged = false;
		} else {
			passwordView.setText("");
			passwordChanged = true;
		}
		// Any edit, including deleting the placeholder, switches to typed mode, and readInputs
		// then takes the field text as the password.
		passwordView.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				previousText = passwordView.getText().toString();
			}

			private String previousText;

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (previousText.compareTo(s.toString()) != 0) {
					passwordChanged = true;
					DebugLog.info("LoginActivity",
							"mNewPassword = true; mPasswordView.onTextChanged");
				}
			}
		});

		final View button = findViewById(R.id.login_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Rapid repeated taps are ignored; the session is logged out before every new
				// attempt.
				if (CommonUtils.isFastClick()) 
					return; 
				GTManager.getInstance().logout();
				readInputs();
				// When checkCompanyInput reports a pending download, attemptLogin runs from the
				// runnable after the bundle arrives; otherwise it runs here at once.
				if (!checkCompanyInput(new Runnable() {
					@Override
					public void run() {
						attemptLogin();
					}
				})) {
					attemptLogin();
				}
			}
		});

		// Builds an HTML anchor from two string resources; LinkMovementMethod makes it open when
		// tapped.
		final String link = String
				.format("<a href=\"%s\">%s</a>",
						getString(R.string.app_getDemoAccountvar),
						getString(R.string.getdemoaccount));

		TextView getDemoAccLiink = (TextView) findViewById(R.id.getdemo_tv);
		getDemoAccLiink.setText(Html.fromHtml(link));
		getDemoAccLiink.setMovementMethod(LinkMovementMethod.getInstance());

		// Status View
		statusView = (TextView) findViewById(R.id.status_connection);
		statusMessages = getResources().getStringArray(
				R.array.status_messages);
		statusView.setVisibility(View.GONE);

		// Rember User and Password
		rememberUserCheck = (CheckBox) findViewById(R.id.remember_checkbox);
		// The two boxes stay consistent: unchecking remember-user also unchecks remember-password,
		// and checking remember-password also checks remember-user. Each change is written to
		// GTConfig right away.
		rememberUserCheck.setChecked(rememberLogin);
		rememberUserCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean checked) {
						GTConfig.getInstance()
								.setRememberLogin(checked);

						if (!checked) {
							if (rememberPasswordCheck.isChecked()) {
								rememberPasswordCheck.setChecked(false);
							}
						}
					}
				});
		rememberPasswordCheck = (CheckBox) findViewById(R.id.rememberHash_checkbox);
		rememberPasswordCheck.setChecked(rememberPassword);
		rememberPasswordCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean checked) {
						GTConfig.getInstance().setRememberPw(
								checked);

						if (checked) {
							if (!rememberUserCheck.isChecked()) {
								rememberUserCheck.setChecked(true);
							}
						}
					}
				});
		// The clear_pwd extra forces an empty field and typed-password mode, overriding the
		// remembered hash set above.
		if (getIntent().getBooleanExtra("clear_pwd", false)) {
			passwordView.setText("");
			passwordChanged = true;
		}

		// Switch (panel)
		modeSwitch = (ToggleSwitchView) findViewById(R.id.switch_ll);
		if (modeSwitch != null) {
			// Account type 1 selects switch index 0 and type 2 selects index 1; any other value
			// leaves the switch as laid out.
			int type = GTConfig.getInstance()
					.getAccType();
			if (type == 1) {
				modeSwitch.setSelectedIndex(0);
			} else if (type == 2) {
				modeSwitch.setSelectedIndex(1);
			}
			modeSwitch
					.setOnSwitchToggledListener(switchListener);
		}

		// Spinner
		languageSpinner = (Spinner) findViewById(R.id.language_spinner);
		String[] languageList = getResources().getStringArray(
				R.array.languages);
		GTArrayAdapter adapter = new GTArrayAdapter(this, GTLayoutMgr.getLayoutId(R.layout.layout_spinner_bg),
				languageList);
		adapter.setDropDownResources(
				GTLayoutMgr.getLayoutId(R.layout.layout_spinner_selected_bg),
				GTLayoutMgr.getLayoutId(2130903165));
		languageSpinner.setAdapter(adapter);
		languageSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> item,
							View arg1, int selectIndex, long arg3) {
						// Acts only when the choice differs from the saved index. Index 0, 1 and 2
						// map to zh_TW, zh_CN and en_US, and any other index maps to zh_CN. The
						// language is saved and the activity restarts so that the layout reloads
						// under the new locale.
						if (selectIndex != GTConfig.getInstance()
								.getLanguageIndex()) {
							switch (selectIndex) {
							case 0:
								// zh_tw
								GTConfig.getInstance().setLanguage(
										"zh_TW");
								break;
							case 1:
								// zh_cn
								GTConfig.getInstance().setLanguage(
										"zh_CN");
								break;
							case 2:
								// en_us
								GTConfig.getInstance().setLanguage(
										"en_US");
								break;
							default:
								// zh_cn
								GTConfig.getInstance().setLanguage(
										"zh_CN");
								break;
							}
							GTConfig.getInstance().saveLanguage();
							GTConfig.getInstance()
									.applyLocale(LoginActivity.this);
							Intent loginIntent = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(loginIntent);
							finish();

						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						GTConfig.getInstance().setLanguage(
								"zh_CN");
						GTConfig.getInstance().saveLanguage();
					}
				});
		// Selecting the saved index makes the listener see an equal index and do nothing, so
		// setting the initial value does not cause a restart.
		languageSpinner.setSelection(GTConfig.getInstance()
				.getLanguageIndex());

		
		
		// TextView
		demoLinkView = (TextView) findViewById(2131165242);
		demoLinkView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Same deferral as the login button: the demo dialog opens after a pending bundle
				// download, or at once.
				if (!checkCompanyInput(new Runnable() {
					@Override
					public void run() {
						demoListener.onClick(v);
					}
				})) {
					demoListener.onClick(v);
				}
			}
		});
		ProductMgr.loadResources(getApplicationContext());
		// Started last, once the company field exists, because the completion callback may clear
		// or load it.
		downloadCompanyList();
	}

	/**
	 * The password is replaced only in typed mode; otherwise the remembered hash loaded earlier
	 * stays in password.
	 */
	final void readInputs() {
		loginName = userNameView.getText().toString();
		if (passwordChanged) {
			password = passwordView.getText().toString();
		}
	}

	/**
	 * Checks in order that external storage is mounted, the network is available, a name is
	 * present and a password is present. Each failure shows an alert, and the first two return
	 * early. Only when all pass is a LoginMsg built and sent.
	 */
	final void attemptLogin() {
		// Check SD status
		String sdState = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
			final ActionResultDialog dialog = ActionResultDialog.newInstance(
					this, false, getString(R.string.alert), getString(R.string.sd_error));
			dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
				@Override
				public void onButtonClick(View v, int which) {
					dialog.dismiss();
				}
			});
			dialog.show(this, getSupportFragmentManager());
			return;
		}

		// Check network status
		boolean isNetworkAvailable = NetworkMonitor
				.isNetworkAvailable(getApplicationContext());
		if (!isNetworkAvailable) {
			final ActionResultDialog dialog = ActionResultDialog.newInstance(
					this, false, getString(R.string.alert), getString(R.string.network_error));
			dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
				@Override
				public void onButtonClick(View v, int which) {
					dialog.dismiss();
				}
			});
			dialog.show(this, getSupportFragmentManager());
			return;
		}

		boolean cancel = false;
		// Check for username and password
		if (loginName == null || loginName.isEmpty()) {
			final ActionResultDialog dialog = ActionResultDialog.newInstance(
					this, false, getString(R.string.alert), getString(R.string.no_username_error));
			cancel = true;
			dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
				@Override
				public void onButtonClick(View v, int which) {
					dialog.dismiss();
				}
			});
			dialog.show(this, getSupportFragmentManager());
		} else if (password == null || password.isEmpty()) {
			final ActionResultDialog dialog = ActionResultDialog.newInstance(
					this, false, getString(R.string.alert), getString(R.string.no_password_error));
			cancel = true;
			dialog.setButtonListener(new ActionDialog.DialogBtnClickListener() {
				@Override
				public void onButtonClick(View v, int which) {
					dialog.dismiss();
				}
			});
			dialog.show(this, getSupportFragmentManager());
		}
		if (!cancel) {
			boolean isDemo = (GTConfig.getInstance()
					.getAccType() == 2);
			// Demo mode is account type 2, and the server set is chosen from it.
			GTConfig.getInstance().applyAllServers(isDemo);
			// Generate new ID
			GTManager.getInstance().generateServerID();
			GTServerMessage.LoginMsg loginMsg = new GTServerMessage.LoginMsg();
			loginMsg.loginname = loginName;
			loginMsg.version = GTManager.getInstance().getAppVersionCode(this);
			loginMsg.pwd = password;
			// hash starts as password, which in untyped mode is the stored hash and is sent
			// unchanged.
			loginMsg.hash = password;
			loginMsg.mode = GTConfig.getInstance()
					.getBlankValue();
			CompanyInfo info = GTConfig.getInstance().getCompany();
			String ext = "";
			// Example: a live login with company id 12 sends ext "Demo=0;OPID=12;", while a demo
			// login sends "Demo=1;" without a company id.
			if (info != null && !isDemo)
				ext = String.format("OPID=%s;", info.id);
			loginMsg.ext = String.format("Demo=%d;%s", isDemo ? 1 : 0, ext);

			// Typed passwords are hashed from the name and plain text before sending.
			if (passwordChanged) {
				// hash password
				loginMsg.hash = GTManager.getInstance().getHash(loginMsg.loginname, loginMsg.pwd);
			}

			// Name and hash are saved before the reply arrives; onServerReply may clear them on
			// failure.
			if (GTConfig.getInstance().isRememberLogin()) {
				GTConfig.getInstance().saveAccount(
						loginMsg.loginname, loginMsg.hash);
			}

			showConnecting();
			GTManager.getInstance().setContext(getApplicationContext());
			// Registers for connection changes before login so the status view follows the
			// connection attempt.
			GTManager.getInstance().addOnConnectionChangeListener(this);
			GTManager.getInstance().login(this, loginMsg, this);
		}
	}

	@Override
	public void onServerReply(boolean success, GTServerMessage server) {
		if (success) {
			showStatus(9);
			GTManager.getInstance().addOnConnectionChangeListener(null);
			GTConfig.getInstance().loadChartSettings(this);
			GTConfig.getInstance().clearRememberedCredentials();
			UserMgr.getInstance().applyLanguage();
			Intent intent = new Intent(getApplicationContext(),
					MainTabActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			GTManager.getInstance().logout();
			showStatus(0);
			GTManager.getInstance().addOnConnectionChangeListener(null);

			if (server.response.status == 3004) {
				GTConfig.getInstance().clearRememberedHash();
				passwordView.setText("");
			}

			if (server.response.status == 3002) {
				GTConfig.getInstance().clearRememberedName();
				// Clearing the name also fires the name watcher, which empties the password field
				// and sets passwordChanged.
				userNameView.setText("");
				GTConfig.getInstance().clearRememberedHash();
				passwordView.setText("");
			}

			if (server.response.status == 1) {
				GTConfig.getInstance().clearRememberedHash();
				passwordView.setText("");
			}

			LoginFailureHandler.handleLoginFailure(
					this, server);
		}
	}
	
	/**
	 * Opens a full web dialog for creating a demo account. Its URL is the bundle's RID_CREATE_DEMO
	 * entry for the current language, or the default demo URL when there is none, with the
	 * language code appended.
	 */
	final View.OnClickListener demoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Runnable onCloseRunnable = new Runnable(){
				@Override
				public void run() {
					// On close, a page title such as "login=12345" switches to demo mode, fills
					// the name with "12345" (the part after the first '='), and ticks
					// remember-user.
					if (PopupWebDialog.pageTitle != null &&
							PopupWebDialog.pageTitle
							.contains("login=")) {
						modeSwitch.setSelectedIndex(1);
						String login = PopupWebDialog.pageTitle.split("=")[1];
						userNameView.setText(login);
						rememberUserCheck.setChecked(true);
					}
				}
			};
			BundleSubEntry entry = CompanyInfoMgr.getInstance()
					.getSubEntry(
							"RID_CREATE_DEMO",
							GTConfig.getInstance()
									.getLanguage());
			String url = entry == null ? GTConfig
					.getDemoAddAccountUrl()
					: entry.value;
			String langCode = GTConfig.getInstance()
					.getLanguage();
			PopupWebDialog dialog = PopupWebDialog.createFull(
					getString(2131296999), url + langCode,
					"demoAddResultMobile.do",
					onCloseRunnable, true);
			dialog.show(LoginActivity.this,
					getSupportFragmentManager());
		}
	};

	/**
	 * Stores account type 1 for index 0 or 2 for index 1, then reloads the remembered name, name
	 * list and hash under the same rules as onCreate.
	 */
	private final ToggleSwitchView.OnSwitchToggledListener switchListener = new ToggleSwitchView.OnSwitchToggledListener() {
		@Override
		public void onSwitchToggled(ToggleSwitchView button, int index) {
			if (index == 0) {
				GTConfig.getInstance().setAccType(
						1);
				GTConfig.getInstance().saveAccType();

			} else if (index == 1) {
				GTConfig.getInstance().setAccType(
						2);
				GTConfig.getInstance().saveAccType();
			}
			// The old suggestion list is dropped; a new one is set only when a name list is
			// remembered.
			userNameView.setAdapter(null);
			// Restore itself
			// Get Account
			String accountName = null;
			String accountHash = null;
			String[] nameList = null;
			boolean rememberLogin = GTConfig.getInstance()
					.isRememberLogin();
			boolean rememberPassword = rememberLogin ? GTConfig.getInstance()
					.isRememberPw() : false;

			if (rememberLogin) {
				accountName = GTConfig.getInstance()
						.getAccountName();
				accountHash = GTConfig.getInstance()
						.getAccountHash();
				nameList = GTConfig.getInstance().getNameList();
			}

			// Unlike in onCreate, the name watcher is attached here, so this setText clears the
			// password field; the password state is therefore set after the name, not before.
			userNameView.setText(accountName);
			if (nameList != null) {
				ArrayAdapter<String> userNameAdapter = new ArrayAdapter<String>(
						LoginActivity.this,
						android.R.layout.simple_dropdown_item_1line, nameList);
				userNameView.setAdapter(userNameAdapter);
			}
			password = accountHash;
			if (rememberPassword && password != null && !password.isEmpty()) {
				passwordView.setText("PASSWORD"); // display magic number
				passwordChanged = false;
			} else {
				passwordView.setText("");
				passwordChanged = true;
			}
		}
	};

	public void getDemoAcc(View v) {
		startActivity(new Intent(this, GetDemoAccActivity.class));
	}

	/**
	 * Carries a status value to showStatus when run.
	 */
	private class ShowStatusRunnable implements Runnable {
		private int status;
		final LoginActivity activity;

		public ShowStatusRunnable(final LoginActivity activity, int status) {
			this.activity = activity;
			this.status = status;
		}

		@Override
		public void run() {
			activity.showStatus(status);
		}
	}

	/*
	 * Handle Connection Change (Subscribing event)
	 */
	@Override
	public void onConnectionChange(int status) {
		// Posting to the view runs showStatus on the UI thread, whatever thread delivers the
		// change.
		statusView.post(new ShowStatusRunnable(this, status));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
