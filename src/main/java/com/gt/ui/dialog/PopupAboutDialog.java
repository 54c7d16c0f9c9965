/*
 * create gathers the version line and the company name up front, and setupView later puts them
 * into the two text views of the inflated layout. The version line joins the package's versionName
 * with the version GTManager reports, and the company comes from GTConfig. The dialog has only its
 * confirm button.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.trade_tr.R;
import com.gt.ui.ActionDialog;
import com.gt.util.bundleExtractor.CompanyListXmlHandler;

/**
 * About box: the program's version with the trading library's, and the company logged in with.
 */
public class PopupAboutDialog extends ActionDialog {

	private String version;
	private String company;

	public static PopupAboutDialog create(Activity activity) {
		PopupAboutDialog dialog = new PopupAboutDialog();
		dialog.title = activity.getString(R.string.about_title);
		dialog.showCancelButton = false;
		dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.dialog_about);

		// If the package lookup fails, the stack trace is printed and the app version stays empty,
		// so the version line is still shown.
		String appVersion = "";
		try {
			appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// about_version is a format string that takes the app version first and the library
		// version second.
		dialog.version = activity.getString(R.string.about_version, appVersion, GTManager.getInstance().getVersion());
		CompanyListXmlHandler.CompanyInfo info = GTConfig.getInstance().getCompany();
		// With no company configured the text is empty rather than null.
		dialog.company = (info == null) ? "" : info.name;
		return dialog;
	}

	@Override
	public void setupView(View view) {
		((TextView) view.findViewById(R.id.action_about_version)).setText(version);
		((TextView) view.findViewById(R.id.action_about_content)).setText(company);
	}
}
