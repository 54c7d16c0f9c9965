/*
 * Full-width WebView dialog that shows either inline HTML or a URL; createFull sets every field
 * and the other factories pass defaults. setupView turns JavaScript and zoom on, turns caching and
 * form and password saving off, loads the content and installs two clients. The page client keeps
 * links inside the view, cancels SSL errors, copies the page title into the static pageTitle when
 * checkTitle is set and the URL contains successUrl, and treats about:blank as completion.
 * Completion, the close button on the success page and Back on the success page all dismiss and
 * then post finishAction to the UI thread.
 */
package com.gt.ui.dialog;

import com.gt.trade_tr.R;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.charset.Charset;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;

public class PopupWebDialog extends ActionDialog {
    
    /**
     * Matched as a substring with contains against the current URL; when null, the close button
     * and Back key skip their success handling.
     */
    String successUrl;

    WebView webView;
    ProgressBar progressBar;
    /**
     * Static, so one value is shared by all instances and outlives the dialog; it is written only
     * when checkTitle is on.
     */
    public static String pageTitle;
    private String url = null;
    Runnable finishAction;

    /**
     * When set, this is loaded instead of url in setupView.
     */
    private String htmlContent = null;
    boolean checkTitle;

    public static String urlForResource(String name)
    {
        return "file:///android_res/" + name;
    }
    
    /**
     * Returns this for chaining; content is read only in setupView, so it must be set before the
     * view is set up.
     */
    public PopupWebDialog setHtmlContent(String content) {
        this.htmlContent = content;
        return this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupView(View view) {
        super.setupView(view);
        
        view.setPadding(0, 0, 0, 0);
        TextView headingView = (TextView)view.findViewById(R.id.adwo_ac_heading_title_textview);
        
        if (headingView != null) {
            // A null or empty title hides the whole heading layout instead of showing a blank
            // heading.
            if (title != null && !title.isEmpty()) {
                headingView.setText(title);
            }
            else {
                View headingLayout = (View)view.findViewById(R.id.adwo_ac_heading_layout_view);
                if (headingLayout != null) {
                    headingLayout.setVisibility(View.GONE);
                }
            }
        }
        
        progressBar = (ProgressBar)view.findViewById(R.id.adwo_ac_progressbar);
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
        
        webView = (WebView)view.findViewById(R.id.adwo_ac_webview);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);

            // Along with clearCache(true) after each page finishes, this keeps pages from being
            // served from or left in the cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setAppCacheEnabled(false);

            webView.getSettings().setSaveFormData(false);
            
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setSavePassword(false);
            } else {
                // from 4.3 on, only call setSavePassword if the method still exists
                boolean hasSetSavePassword = false;
                // If the method is missing or access is refused, the exception is printed and the
                // call is skipped.
                try {
                    WebSettings.class.getMethod("setSavePassword", boolean.class);
                    hasSetSavePassword = true;
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    hasSetSavePassword = false;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    hasSetSavePassword = false;
                }
                
                if (hasSetSavePassword) {
                    webView.getSettings().setSavePassword(false);
                }
            }
            
            if (htmlContent != null) {
                // The HTML is encoded as UTF-8 bytes and then Base64 without line breaks, so
                // characters such as # or % in the markup are not read as URL syntax.
                webView.loadData(Base64.encodeToString(htmlContent.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
                        "text/html; charset=UTF-8", "base64");
            } else {
                webView.loadUrl(url);
            }

            webView.setWebViewClient(new WebViewClient() {
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link opens in this same WebView, and returning true keeps other apps
                    // from being asked to handle it.
                    view.loadUrl(url);
                    return true;
                }
                
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Refuse pages with certificate errors
                    handler.cancel();
                }
                
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);

                    // The same check runs in onPageFinished, so the title is read again once the
                    // page has loaded.
                    if (checkTitle && url.contains(successUrl)) {
                        pageTitle = view.getTitle();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    view.clearCache(true);

                    if (checkTitle && url.contains(successUrl)) {
                        pageTitle = view.getTitle();
                    }

                    // Navigating to about:blank signals completion: the dialog is dismissed and
                    // finishAction, if any, is posted to the activity's UI thread.
                    if (url.equals("about:blank")) {
                        // a blank page closes the dialog and runs the finish action
                        PopupWebDialog.this.dismiss();
                        
                        if (finishAction != null) {
                            getActivity().runOnUiThread(finishAction);
                        }
                    }
                }
            });
            
            webView.setWebChromeClient(new WebChromeClient() {
                
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                    
                    if (newProgress >= 100) {
                        // After a 500 ms delay the bar is hidden only if progress is still at 100,
                        // so a load that restarted in the meantime keeps it visible.
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar.getProgress() >= 100) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        }, 500);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        
        View closeButton = view.findViewById(R.id.adwo_ac_heading_close);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On the success page, close dismisses and runs finishAction; elsewhere it
                    // goes back in history if it can, and otherwise dismisses without running
                    // finishAction.
                    if (successUrl != null && webView.getUrl() != null
                            && webView.getUrl().contains(successUrl)) {
                        PopupWebDialog.this.dismiss();
                        
                        if (finishAction != null) {
                            getActivity().runOnUiThread(finishAction);
                        }
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        PopupWebDialog.this.dismiss();
                    }
                }
            });
        }
        
        // Back key on the success page closes the dialog and runs the finish action
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dlg, int keyCode, KeyEvent evt) {
                // Only Back on a URL containing successUrl is consumed; other keys, and Back on
                // other pages, return false so normal key handling applies.
                if (successUrl != null) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (webView.getUrl() != null
                                && webView.getUrl().contains(successUrl)) {
                            PopupWebDialog.this.dismiss();
                            if (finishAction != null) {
                                getActivity().runOnUiThread(finishAction);
                            }
                            return true;
                        }
                        break;
                    }
                }
                return false;
            }

        });
    }

    public static PopupWebDialog createTitled(String title) {
        // The URL is left null, so content for this dialog is expected to come from
        // setHtmlContent.
        return createFull(title, null, null, null, false);
    }
    
    public static PopupWebDialog createWithUrl(String title, String url) {
        return createFull(title, url, null, null, false);
    }
    
    public static PopupWebDialog createWithSuccessUrl(String title, String url, String successUrl) {
        return createFull(title, url, successUrl, null, false);
    }

    
    public static PopupWebDialog createWithCallback(String title, String url, String successUrl, Runnable finishAction) {
        return createFull(title, url, successUrl, finishAction, false);
    }

    public static PopupWebDialog createFull(String title, String url, String successUrl, Runnable finishAction, boolean checkTitle) {
        // Every field set here is read later in setupView and its listeners, so nothing takes
        // effect until the view is built.
        PopupWebDialog dialog = new PopupWebDialog();
        
        dialog.title = title;
        
        dialog.url = url;
        dialog.fullWidth = true;
        dialog.showTitle = false;
        dialog.cancelable = false;
        
        dialog.successUrl = successUrl;
        dialog.finishAction = finishAction;
        dialog.checkTitle = checkTitle;


        // Header and content layout ids are resolved through GTLayoutMgr rather than used
        // directly.
        dialog.headerLayoutId = GTLayoutMgr.getLayoutId(R.layout.header_adwo_ac_heading);
        dialog.layoutId = GTLayoutMgr.getLayoutId(R.layout.content_adwo_ac_wapwall);
        
        return dialog;
    }


}
