/*
 * Hosts a shop web app in a WebView and bridges it to native features: picking, cropping and
 * uploading pictures, QR scanning, phone dialing and JavaScript dialogs. onCreate builds the
 * bottom menu and error page, then loads the home page only when a network is available. The
 * WebView client keeps the bottom menu, home button and error page in step with each loaded URL,
 * and records the last two started URLs for the error page's back and reload actions. Picture
 * requests set isCutImage, launch an external picker, and come back through onActivityResult.
 * Chosen images are compressed and Base64-encoded on a worker thread, then handed to the page on
 * the main thread through mMessageHandler.
 */
package com.pelretia.yunshang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalvador.util.FileSystem;
import cn.jalvador.util.ImageTools;
import cn.jalvador.util.JSHelp;
import cn.jalvador.util.MyDebug;
import cn.jalvador.util.SpUtil;

import com.pelretia.adapter.MainMenuAdapter;
import com.pelretia.model.MenuModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

public class MainActivity extends BaseActivity {

    public static final String KEY_FIRST_RUN = "first_run";

    /**
     * The only WebView; every navigation in this activity, including menu taps and error-page
     * buttons, goes through it.
     */
    private WebView mWebView;
    /**
     * Created only when the network check in onCreate passes; the WebView client and chrome client
     * are installed in that same branch, so their callbacks that use it run only after it exists.
     */
    private CustomProgress customProgress;
    private ConnectivityManager connMg;
    /**
     * Snapshot of the active network taken once in onCreate; onKeyDown reads it again to decide
     * whether to exit at once.
     */
    private NetworkInfo info;
    private AppCompatButton mGotoHomeBut;

    /**
     * The debug flag chooses which host every page URL below is built from; setUrlDialog can
     * replace all of them at runtime, which is why these fields are not final.
     */
    private String WEBSITE_URL = (MyDebug.isDebug ? "http://203.0.113.10:84" : "https://www.shop.example");
    private String HOME_URL = WEBSITE_URL + "/webapp";
    private String HOME_URL_BACK = WEBSITE_URL + "/webapp?goBack=1";
    private String CATEGORY_URL = WEBSITE_URL + "/webapp/category.html";
    private String CATEGORY_URL_BACK = WEBSITE_URL + "/webapp/category.html?goBack=1";
    private String RELEASE_LIST_URL = WEBSITE_URL + "/webapp/release_list.html";
    private String RELEASE_LIST_URL_BACK = WEBSITE_URL + "/webapp/release_list.html?goBack=1";
    private String SHOPPING_CAR_URL = WEBSITE_URL + "/webapp/cart.html";
    private String SHOPPING_CAR_URL_BACK = WEBSITE_URL + "/webapp/cart.html?goBack=1";
    private String USER_CENTER_URL = WEBSITE_URL + "/webapp/userCenter.html";
    private String USER_CENTER_URL_BACK = WEBSITE_URL + "/webapp/userCenter.html?goBack=1";
    private String LOGIN_URL = WEBSITE_URL + "/webapp/passport-signin.html";
    /**
     * Ordered list of the ten base page URLs: even indices hold plain pages, odd ones the goBack
     * variants. Menu position n loads index n*2, and onPageFinished reads index 5 directly, so the
     * order must match both.
     */
    private List<String> mBaseURlList = new ArrayList<>();
    private LinearLayout mErrorPage;
    private ImageView mBackBut;
    private TextView mReloadView;

    /**
     * Counts finished page loads from 1. The first onPageFinished reloads home, and
     * onProgressChanged ignores progress while this is 1 or 2.
     */
    private int index = 1;

    /**
     * Message code carrying a Base64 image string from the worker thread to mMessageHandler.
     */
    private final int SEND_IMAGE = 10001;
    /**
     * Message code for an HTTP status string; mMessageHandler shows the error page when it starts
     * with 4 or 5.
     */
    private final int GET_HTTP_STATUS = 10002;
    /**
     * Time of the last back press that showed the exit toast; 0 makes the first press always fall
     * into the toast branch.
     */
    private long mLastBackDownTime = 0;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * Set by shouldOverrideUrlLoading before the picker opens and read by uploadImage when the
     * result returns, so it decides whether a picked picture is cropped first.
     */
    private boolean isCutImage = false;

    /**
     * Holds at most two URLs: index 0 is the previous page and index 1 the latest, for the error
     * page buttons.
     */
    private List<String> mLoadUrl = new ArrayList<>();
    /**
     * Set by load failures, 404 URLs and error-like titles. It is cleared only by the error page
     * buttons, and onPageFinished mirrors it onto the error page.
     */
    private boolean loadError = false;

    public boolean firstRun;
    private GridView mMenuGrid;
    private MainMenuAdapter mMainMenuAdapter;
    private List<MenuModel> mMenuModelList = new ArrayList<>();
    private LinearLayout mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any load because onPageStarted selects items on mMainMenuAdapter, which is
        // created here.
        setBottomMenu();
        mGotoHomeBut = (AppCompatButton) findViewById(R.id.main_goto_home_but);
        mWebView = (WebView) findViewById(R.id.webView);
        // Must run before loading, since the WebView client reads mErrorPage on every page start
        // and finish.
        initErrorPage();
        connMg = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connMg.getActiveNetworkInfo();
        if (info == null) {
            // With no active network, no clients or progress dialog are set up and no page is
            // loaded.
            Toast.makeText(this, "请检查您的网络设置！！", Toast.LENGTH_SHORT).show();
        } else {
            boolean isAlive = info.isAvailable();
            if (!isAlive) {
                Toast.makeText(this, "您的网络环境有点差哦！！", Toast.LENGTH_SHORT).show();
            } else {
                if (isAlive) {
                    customProgress = CustomProgress.Create(this, "加载中...", true, null);
                    webViewSetting();
                    mWebView.loadUrl(HOME_URL);
                }
            }
        }
        // Filled after loadUrl is called, but the page callbacks that read this list arrive on the
        // main thread only after onCreate returns.
        mBaseURlList.add(HOME_URL);
        mBaseURlList.add(HOME_URL_BACK);
        mBaseURlList.add(CATEGORY_URL);
        mBaseURlList.add(CATEGORY_URL_BACK);
        mBaseURlList.add(RELEASE_LIST_URL);
        mBaseURlList.add(RELEASE_LIST_URL_BACK);
        mBaseURlList.add(SHOPPING_CAR_URL);
        mBaseURlList.add(SHOPPING_CAR_URL_BACK);
        mBaseURlList.add(USER_CENTER_URL);
        mBaseURlList.add(USER_CENTER_URL_BACK);

        if (MyDebug.isDebug) {
            // In debug builds a dialog lets the tester replace the site address; see setUrlDialog.
            setUrlDialog();
        }

        mGotoHomeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(HOME_URL);
            }
        });

    }

    @JavascriptInterface
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void webViewSetting() {
        // Enables JavaScript, DOM storage and file access, and installs the two clients that drive
        // the menu, error page and native bridge.
        WebSettings settings = mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebChromeClient(new ShopWebChromeClient());
        mWebView.setWebViewClient(new ShopWebViewClient());
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        settings.setJavaScriptEnabled(true);
        mWebView.requestFocusFromTouch();
        settings.setDomStorageEnabled(true);
        mWebView.setVerticalScrollBarEnabled(false);
        // Below API 19 the WebView database path is set by hand to the app's databases directory
        // under its data directory.
        if (Build.VERSION.SDK_INT < 19) {
            mWebView.getSettings().setDatabasePath(
                    "/data/data/" + mWebView.getContext().getPackageName() + "/databases/");
        }

    }

    class ShopWebViewClient extends WebViewClient {
        @Override
        @SuppressLint("SetJavaScriptEnabled")
        public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
            // Returning true consumes the URL so the WebView does not load it; false lets it
            // navigate normally.
            MyDebug.print("shouldOverrideUrlLoading url====>" + url);
            boolean isJS = false;
            if (url.startsWith("jingboyunshang")) {
                isJS = true;
                String[] mData = url.split("//");
                if (mData.length > 1) {
                    if (TextUtils.equals(mData[1], "pickPicture")) {
                        isCutImage = false;
                        JSHelp.pickPicture(MainActivity.this);
                    } else if (TextUtils.equals(mData[1], "pickPictureAndCut")) {
                        isCutImage = true;
                        JSHelp.pickPicture(MainActivity.this);
                    } else if (TextUtils.equals(mData[1], "qrScan")) {
                        JSHelp.qrScan(MainActivity.this);
                    }
                }
            } else if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse(url);
                intent.setData(data);
                startActivity(intent);
                isJS = true;
            }
            return isJS;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MyDebug.print("onReceivedError url====>" + failingUrl);
            String data = "该页面暂时无法显示！";
            // 加载失败 显示错误页
            loadError = true;
            mErrorPage.setVisibility(View.VISIBLE);
            // Replaces the failed page's body with a short message by running JavaScript through a
            // javascript: URL.
            view.loadUrl("javascript:document.body.innerHTML=\"" + data + "\"");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MyDebug.print("onPageStarted url====>" + url);
            //控制底部menu显示
            if (TextUtils.equals(url, HOME_URL) || TextUtils.equals(url, HOME_URL_BACK)) {
                mMainMenuAdapter.setSelectItem(0);
            } else if (TextUtils.equals(url, CATEGORY_URL) || TextUtils.equals(url, CATEGORY_URL_BACK)) {
                mMainMenuAdapter.setSelectItem(1);
            } else if (TextUtils.equals(url, RELEASE_LIST_URL) || TextUtils.equals(url, RELEASE_LIST_URL_BACK)) {
                mMainMenuAdapter.setSelectItem(2);
            } else if (TextUtils.equals(url, SHOPPING_CAR_URL) || TextUtils.equals(url, SHOPPING_CAR_URL_BACK)) {
                mMainMenuAdapter.setSelectItem(3);
            } else if (TextUtils.equals(url, USER_CENTER_URL) || TextUtils.equals(url, USER_CENTER_URL_BACK)) {
                mMainMenuAdapter.setSelectItem(4);
            }
            //如果页面加载出错不存入页面历史
            if (mErrorPage.getVisibility() != View.VISIBLE) {
                // Skips a repeat of the latest URL once two are stored. Example: [A] then B gives
                // [A,B]; C gives [A,B,C], trimmed to [B,C]; C again stays [B,C].
                if (mLoadUrl.size() != 2 || !TextUtils.equals(mLoadUrl.get(1), url)) {
                    mLoadUrl.add(url);
                }
                if (mLoadUrl.size() > 2) {
                    mLoadUrl.remove(0);
                }
            }
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            MyDebug.print("onPageFinished url====>" + url);

            // The bottom menu shows on the ten base pages, on home with a trailing "#", and on any
            // URL starting with the release-list goBack URL at index 5, such as that URL with
            // extra query parameters.
            if (mBaseURlList.contains(url)
                    || TextUtils.equals(HOME_URL + "#", url)
                    || url.startsWith(mBaseURlList.get(5))) {
                mBottomView.setVisibility(View.VISIBLE);
                mGotoHomeBut.setVisibility(View.GONE);
            } else {
                mBottomView.setVisibility(View.GONE);
                // The login page hides both the bottom menu and the home button; every other
                // non-base page shows the home button.
                if (TextUtils.equals(LOGIN_URL, url)){
                    mGotoHomeBut.setVisibility(View.GONE);
                }else{
                    mGotoHomeBut.setVisibility(View.VISIBLE);
                }
            }

            // The first finish, with index 1, reloads home and leaves the launch image up; from
            // the second finish on, the launch image is hidden and the progress dialog is
            // dismissed, once now and again after a second.
            if (index++ == 1) {
                mWebView.loadUrl(HOME_URL);
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.launch_iv).setVisibility(View.GONE);
                        customProgress.dismiss();
                    }
                }, 1000);
                findViewById(R.id.launch_iv).setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
            // A URL containing "404.html" counts as an error page even when the load itself
            // succeeded.
            if (url.contains("404.html")){
                loadError = true;
            }
            if (loadError) {
                mErrorPage.setVisibility(View.VISIBLE);
            } else {
                mErrorPage.setVisibility(View.GONE);
            }
        }
    }

    class ShopWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Skips the first load and the home reload that follows it; index is 2 during that
            // reload and becomes 3 when it finishes, so the dialog is shown and hidden only for
            // later loads.
            if (index != 1 && index != 2) {
                if (newProgress < 100) {
                    customProgress.show();
                }
                if (newProgress == 100) {
                    customProgress.dismiss();
                }
                super.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            MyDebug.print("onReceivedTitle====>" + title);
            // Titles such as "404 Not Found", "502 Bad Gateway" or any containing "error" in any
            // case mark the load as failed; onPageFinished then shows the error page.
            if (!TextUtils.isEmpty(title) && (title.toLowerCase().contains("error")
                    || title.startsWith("4") || title.startsWith("5"))) {
                loadError = true;
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The alert is confirmed right after the dialog is shown, so the page's script
            // continues without waiting for the button.
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder.setMessage(message).setPositiveButton("确定", null);
            // Consuming every key event, together with setCancelable(false), keeps the back key
            // from closing the dialog.
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });
            localBuilder.setCancelable(false);
            AlertDialog dialog = localBuilder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            localBuilder
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Each way of closing the dialog resolves the JsResult once, which the
                            // page's confirm() call is waiting on.
                            result.confirm();
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            localBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            // All key events are consumed, so the back key does not reach the dialog and onCancel
            // is not triggered by it.
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });

            AlertDialog dialog = localBuilder.create();
            dialog.show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, final JsPromptResult result) {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(view.getContext());
            final EditText et = new EditText(view.getContext());
            et.setSingleLine();
            et.setText(defaultValue);
            localBuilder
                    .setView(et)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The page's prompt() receives the edited text, starting from
                            // defaultValue.
                            result.confirm(et.getText().toString());
                        }
                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            localBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    Log.v("onJsPrompt", "keyCode==" + keyCode + "event=" + event);
                    return true;
                }
            });
            AlertDialog dialog = localBuilder.create();
            dialog.show();
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a network at startup, any key press ends the process.
        if (info == null) {
            System.exit(0);
        }
        // Back steps through WebView history, but not while the error page is showing; then it
        // falls through to the exit logic.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && mErrorPage.getVisibility() != View.VISIBLE) {
            //点击后退按钮,让WebView后退到上一次打开的页面
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long time = System.currentTimeMillis();
            if (time - mLastBackDownTime > 3000) {
                mLastBackDownTime = time;
                Toast.makeText(getApplicationContext(), "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back key-ups are consumed so the base class does not act on them after onKeyDown has
        // handled the press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker, camera, crop and scan results are dropped here.
        if (resultCode == RESULT_OK) {
            uploadImage(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static class MyHandler extends Handler {

        /**
         * Holds the activity weakly so this handler, which runs the delayed launch-image runnable,
         * does not keep it reachable by itself.
         */
        WeakReference<MainActivity> mActivityReference;

        MyHandler(MainActivity activity) {
            mActivityReference = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = mActivityReference.get();
        }
    }

    /**
     * 上传图片结果
     */
    private void uploadImage(int requestCode, Intent data) {
        Bitmap mUploadImage;
        switch (requestCode) {
            // A crop result carries the bitmap in the "data" extra; it is written to upload.jpg in
            // the cache directory at quality 100 without the compress flag.
            case ImageTools.CROP_REQUEST_CODE://裁剪
                MyDebug.print("裁剪data===>" + data);
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        mUploadImage = extras.getParcelable("data");
                        File jpegTrueFile = new File(FileSystem.getCachesDir(this, true).getAbsolutePath(), "upload.jpg");
                        setUploadImage(mUploadImage, jpegTrueFile.getAbsolutePath(), false);
                    }
                }
                break;
            case ImageTools.CAMERA_REQUEST_CODE://拍照
                // ImageTools.mCurrentPhotoFile holds the camera capture. With cropping, the crop
                // activity later returns under CROP_REQUEST_CODE; without it, the photo is
                // compressed back into the same file.
                if (isCutImage) {
                    Uri fileUri = Uri.fromFile(ImageTools.mCurrentPhotoFile);
                    ImageTools.startPhotoZoom(fileUri, this);
                } else {
                    mUploadImage = BitmapFactory.decodeFile(ImageTools.mCurrentPhotoFile.getAbsolutePath());
                    setUploadImage(mUploadImage, ImageTools.mCurrentPhotoFile.getAbsolutePath(), true);
                }
                break;
            case ImageTools.GALLERY_REQUEST_CODE://相册
                if (data != null) {
                    if (isCutImage) {
                        // The gallery image is sent to the crop activity, which also returns under
                        // CROP_REQUEST_CODE.
                        ImageTools.startPhotoZoom(data.getData(), this);
                    } else {
                        ContentResolver resolver = getContentResolver();
                        Uri originalUri = data.getData();
                        Bitmap photo;
                        try {
                            //获得图片
                            photo = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                            File jpegTrueFile = new File(FileSystem.getCachesDir(this, true).getAbsolutePath(), "upload.jpg");
                            setUploadImage(photo, jpegTrueFile.getAbsolutePath(), true);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case JSHelp.QR_SCAN_REQUEST_CODE://扫描二维码
                if (data != null) {
                    //获取扫描结果
                    JSHelp.qrScanResult(mWebView, data.getStringExtra("result"));
                }
                break;
        }
    }

    /**
     * Compression and Base64 encoding run on a new thread, off the main thread. The result is
     * posted to mMessageHandler because the WebView must be called on the main thread.
     */
    private void setUploadImage(final Bitmap mBit, final String path, final boolean isCompress) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 60 when compressing, for camera and plain gallery images, and 100 for
                    // cropped images.
                    int quality = (isCompress ? 60 : 100);
                    NativeUtil.compressBitmap(mBit, quality, path, isCompress);
                    // Reads back the file at path and encodes it, so the page receives the stored
                    // image rather than the in-memory bitmap.
                    String str = FileSystem.encodeBase64File(path);
                    Message msg = new Message();
                    msg.obj = str;
                    msg.what = SEND_IMAGE;
                    mMessageHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.print("ee====>" + e.toString());
                    // Any failure, including a null bitmap, is reported by a toast posted to the
                    // main thread.
                    mMessageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "获取图片失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 设置底部menu
     */
    private void setBottomMenu() {
        mBottomView = (LinearLayout) findViewById(R.id.bottom_view);
        mMenuGrid = (GridView) findViewById(R.id.main_menu_grid);
        // The item order here sets menu positions 0 to 4, which onPageStarted and the click
        // handler below depend on.
        mMenuModelList.add(new MenuModel(getResources().getString(R.string.main_home), "示例商城"));
        mMenuModelList.add(new MenuModel(getResources().getString(R.string.main_classify), "商品分类"));
        mMenuModelList.add(new MenuModel(getResources().getString(R.string.main_show), "需求展示"));
        mMenuModelList.add(new MenuModel(getResources().getString(R.string.main_shopping_car), "购物车"));
        mMenuModelList.add(new MenuModel(getResources().getString(R.string.main_center), "会员中心"));
        mMainMenuAdapter = new MainMenuAdapter(mMenuModelList, this);
        mMenuGrid.setAdapter(mMainMenuAdapter);
        mMenuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mMainMenuAdapter.setSelectItem(position);
                // Position n loads the plain page at index n*2; for example, position 3 loads
                // index 6, the cart page.
                mWebView.loadUrl(mBaseURlList.get(position * 2));
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so its callback runs there and may
     * touch the WebView and views.
     */
    final Handler mMessageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_IMAGE:
                    // Hands the Base64 image string to the page through JSHelp.
                    JSHelp.pickPictureResult(mWebView, msg.obj.toString());
                    break;
                case GET_HTTP_STATUS:
                    String status = msg.obj.toString();
                    // Status strings starting with 4 or 5, such as "404" or "500", show the error
                    // page; other statuses change nothing.
                    if (status.startsWith("4") || status.startsWith("5")) {
                        mErrorPage.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return false;
        }
    });

    private void initErrorPage() {
        mErrorPage = (LinearLayout) findViewById(R.id.error_page);
        mBackBut = (ImageView) findViewById(R.id.error_back);
        mReloadView = (TextView) findViewById(R.id.error_info);

        mBackBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the older of the two stored URLs, the page before the one that failed;
                // with only one stored, that same page loads.
                if (mLoadUrl.size() > 0) {
                    mWebView.loadUrl(mLoadUrl.get(0));
                }
                // Clearing the flag lets the next onPageFinished hide the error page if the new
                // load has no error.
                loadError = false;
            }
        });

        mReloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the most recent URL: the only one when one is stored, else index 1.
                if (mLoadUrl.size() == 1) {
                    mWebView.loadUrl(mLoadUrl.get(0));
                } else if (mLoadUrl.size() == 2) {
                    mWebView.loadUrl(mLoadUrl.get(1));
                }
                loadError = false;
            }
        });
    }

    private void setUrlDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        final EditText et = new EditText(this);
        et.setSingleLine();
        String getUrl = SpUtil.readURl(getApplicationContext(), "pelretia_url");
        if (null == getUrl || TextUtils.equals("", getUrl)) {
            et.setText("http://");
        } else {
            et.setText(getUrl);
        }
        builder.setTitle("请输入地址");
        builder.setMessage("注意：只需要输入/webapp之前的地址");
        builder.setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Empty input keeps the current addresses and only shows a toast.
                if (!et.getText().toString().equals("")) {
                    // Every URL field and mBaseURlList are rebuilt in the same order as in
                    // onCreate, because menu positions and index 5 depend on that order.
                    WEBSITE_URL = et.getText().toString().trim();
                    // The address is saved under "pelretia_url" so the dialog shows it next time.
                    SpUtil.writeURl(getApplicationContext(), "pelretia_url", WEBSITE_URL);
                    HOME_URL = WEBSITE_URL + "/webapp";
                    HOME_URL_BACK = WEBSITE_URL + "/webapp?goBack=1";
                    CATEGORY_URL = WEBSITE_URL + "/webapp/category.html";
                    CATEGORY_URL_BACK = WEBSITE_URL + "/webapp/category.html?goBack=1";
                    RELEASE_LIST_URL = WEBSITE_URL + "/webapp/release_list.html";
                    RELEASE_LIST_URL_BACK = WEBSITE_URL + "/webapp/release_list.html?goBack=1";
                    SHOPPING_CAR_URL = WEBSITE_URL + "/webapp/cart.html";
                    SHOPPING_CAR_URL_BACK = WEBSITE_URL + "/webapp/cart.html?goBack=1";
                    USER_CENTER_URL = WEBSITE_URL + "/webapp/userCenter.html";
                    USER_CENTER_URL_BACK = WEBSITE_URL + "/webapp/userCenter.html?goBack=1";
                    LOGIN_URL = WEBSITE_URL + "/webapp/passport-signin.html";
                    mBaseURlList.clear();
                    mBaseURlList.add(HOME_URL);
                    mBaseURlList.add(HOME_URL_BACK);
                    mBaseURlList.add(CATEGORY_URL);
                    mBaseURlList.add(CATEGORY_URL_BACK);
                    mBaseURlList.add(RELEASE_LIST_URL);
                    mBaseURlList.add(RELEASE_LIST_URL_BACK);
                    mBaseURlList.add(SHOPPING_CAR_URL);
                    mBaseURlList.add(SHOPPING_CAR_URL_BACK);
                    mBaseURlList.add(USER_CENTER_URL);
                    mBaseURlList.add(USER_CENTER_URL_BACK);
                    // Reloads home so the WebView switches to the new host at once.
                    mWebView.loadUrl(HOME_URL);
                    MyDebug.print("WEBSITE_URL=====>" + WEBSITE_URL);
                } else {
                    Toast.makeText(getApplicationContext(), "请输入地址", Toast.LENGTH_SHORT).show();
                }
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity is destroyed, not only this screen.
        System.exit(0);
    }

}
