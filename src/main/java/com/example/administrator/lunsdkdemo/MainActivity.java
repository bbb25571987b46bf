/*
 * Hosts a web game in a WebView and connects it to the LPSDK library. onCreate sets up the
 * WebView, then starts two independent tasks: getVersion fetches and decodes a remote config on a
 * worker thread, and initSDK initializes the SDK and then runs its login. Each task sets its own
 * flag and calls initWebView, which loads the game URL only once both isVersionRet and isLogin are
 * true, so whichever task finishes second triggers the load. The page calls native code through
 * WebViewJsInterface, whose methods post Messages to mHandler so the SDK calls run on the main
 * thread, and the activity calls into the page with javascript: URLs.
 */
package com.example.administrator.lunsdkdemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.listener.ILPExchangeListener;
import com.lp.lpsdk.listener.ILPInitListener;
import com.lp.lpsdk.listener.ILPLoginListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private WebView webView;

    /**
     * Login results copied from the SDK callback in LoginSDK, later placed into the game URL query
     * by initWebView; an empty mPassport means the login is not counted.
     */
    private String mCk = "";
    private String mT = "";
    private String mPassport = "";
    private String mSiteCode = "";

    /**
     * Site settings filled by decodeVersion from the decoded remote config; they stay empty until
     * that has run.
     */
    private String LoginUrl = "";
    private String OrderUrl = "";
    private String PcUrl = "";
    private String wss = "";
    private String pcMode = "";
    private String ClientUrl = "";

    private String ServerCode = "";

    /**
     * Message codes shared by WebViewJsInterface and mHandler. lpSendEvent may post any int as
     * msg.what, and mHandler acts only on codes 2 through 7, so messages with 0 or 1 reach the
     * switch and no SDK call follows.
     */
    private final int LP_INIT = 0;		//初始化
    private final int LP_LOGIN = 1;		//显示登录
    private final int LP_CREATE_ROLE = 2;	//创建角色
    private final int LP_ROLE_LOGIN = 3;	//进入游戏
    private final int LP_TUTORIAL_COMPLETION = 4;	//完成新手教程
    private final int LP_PAY = 5;			//内购充值
    private final int LP_LOGOUT = 6;		//退出/切换账号
    private final int LP_EVENT = 7;		//自定义事件

    /**启动界面背景图 */
    private ImageView bg;

    private int[] EventTypeChange = new int[10];
    private boolean isInitSDK = false;
    /**
     * isLogin and isVersionRet are the two gates checked by initWebView; each is set once by its
     * own task and is not reset anywhere in this class.
     */
    private boolean isLogin = false;
    private boolean isVersionRet = false;
    private String GameUrl = "";

    /**
     * Controls showToast; it is declared false, so toasts stay suppressed unless this value is
     * changed.
     */
    private boolean isDebug = false;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The WebView found here is used by every later method that loads URLs or runs page
        // scripts.
        webView = findViewById(R.id.webView);

        WebSettings webls = webView.getSettings();
        // JavaScript must be on because the game is a script page and reaches native code through
        // the bridge object registered below.
        webls.setJavaScriptEnabled(true);                // 指定WebView是否需要支持执行JavaScript脚本
        webls.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webls.setAllowFileAccess(true);     //可以读取文件缓存(manifest生效)
        webls.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持自动适配
        webls.setSupportZoom(false);          // 设置是否支持变焦
        webls.setUseWideViewPort(true); //将图片调整到适合WebView的大小
        webls.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webls.setDatabaseEnabled(true);
        // Database and DOM storage let the page keep web storage between loads.
        webls.setDomStorageEnabled(true);
        webls.setGeolocationEnabled(true);
        webls.setAppCacheMaxSize(Long.MAX_VALUE);
        webls.setPluginState(WebSettings.PluginState.ON);
        //提高渲染优先级
        webls.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webls.setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认的缓存模式(系统会依据cache-control的值来决定是否从网络上取数据注，如果有数据则返回，无数据则发起网络请求返回)
        webls.setLoadsImagesAutomatically(true); //支持自动加载图片
        //绑定本地js接口名，与Js提供的接口名要致
        webView.addJavascriptInterface(new WebViewJsInterface(), "LPSDKAndroid");
        //js可以直接调用该类中的方法

        //打开指定超链接，不用默认的浏览器进行打开，保持app内部
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The base WebViewClient returns false here, so links open inside this WebView
                // rather than in an external browser.
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // A finished about:blank load leaves visibility as it is; any other finished page
                // makes the WebView visible.
                if (!url.equals("about:blank")) {
                    webView.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }
        });

        WebChromeClient wvcc = new WebChromeClient(){
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebChromeClient(wvcc);

        //保持屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //调整键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //获取SDK配置参数
        getVersion();

        //初始化SDK
        initSDK();
    }

    /**
     * 初始化SDK
     */
    private void initSDK(){
        // Login is started only from onInitFinish, so the SDK is initialized before LPSDKLogin
        // runs; the boolean argument is passed to the SDK as it stands.
        LPSDK.getInstance().init(this, new ILPInitListener() {
            @Override
            public void onInitFinish() {
                //初始化后的一些操作
                isInitSDK = true;
                LoginSDK();
            }
        },true);
    }

    /*
        登录SDK
     */
    private void LoginSDK(){
        LPSDK.getInstance().LPSDKLogin(new ILPLoginListener() {
            @Override
            public void LPLoginInfo(LPLoginResultInfo lp) {
                // The fields are overwritten before the passport check, so they hold the latest
                // callback values even when that login is rejected.
                mCk = lp.getCk();
                mT = lp.getTime();
                mSiteCode = lp.getSiteCode();
                mPassport = lp.getPassport();
                // An empty passport counts as no login: isLogin stays false and the page is not
                // loaded, though a later callback with a passport can still open the gate.
                if ("".equals(mPassport)){
                    return;
                }
                isLogin = true;
                initWebView();
            }
        });
    }

    /**
     * 获取SDK版本参数
     */
    private void getVersion(){
        // The request runs on a new thread because Android throws NetworkOnMainThreadException for
        // network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection connection = null;
                BufferedReader reader = null;

                try {
                    URL url = new URL("https://config.example:7201/login/paramA");
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    connection.setSSLSocketFactory(new TLSSocketFactory());
                    // Content-Length is taken from the UTF-8 byte count of the body, the number of
                    // bytes actually written.
                    byte[] postData = "{\"varsion\":100}".getBytes("UTF-8");
                    int postDataLength = postData.length;
                    connection.setDoOutput(true);
                    // Redirects are not followed, so a 3xx reply fails the 200 check below and
                    // yields no config.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.setRequestProperty("Content-Length", Integer.toString(postDataLength));
                    connection.setUseCaches(false);
                    OutputStream wr = connection.getOutputStream();
                    wr.write(postData);
                    wr.flush();
                    wr.close();
                    // Only a 200 reply is decoded; any other status or an exception leaves
                    // isVersionRet false, so the game page is not loaded in this run.
                    if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(in));
                        final StringBuilder result = new StringBuilder();
                        String line;
                        // readLine drops line terminators, so a multi-line body is joined into one
                        // string before decoding.
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        // decodeVersion ends in initWebView, which touches the WebView, so the
                        // result is handed back to the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                decodeVersion(result.toString());
                            }
                        });
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, closing the reader and dropping the connection even
                    // after an exception.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 解析Version：去掉第二个字符后Base64解码
     */
    private void decodeVersion(String data){

        // Removes the character at index 1 and keeps the rest, e.g. "abcd" becomes "a" + "cd" =
        // "acd"; a string shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException.
        String head = data.substring(0,1);
        String rest = data.substring(2,data.length());
        String encoded = head + rest;

        // The decoded bytes become a string in the platform default charset and are parsed into
        // the top-level map.
        Map<String, String> config = getMap(new String(Base64.decode(encoded, Base64.DEFAULT)));
        String a= config.get("a");
        ServerCode= config.get("s");
        String d= config.get("d");
        // Key "a" holds a nested JSON object that getMap has turned back into text, and key "d"
        // selects one entry in it; e.g. with d = "k", site is the map parsed from sites.get("k").
        Map<String, String> sites = getMap(a);
        Map<String, String> site = getMap(sites.get(d));
        LoginUrl=site.get("l");
        OrderUrl=site.get("o");
        PcUrl=site.get("pc");
        pcMode=site.get("pm");
        wss=site.get("w");
        ClientUrl=site.get("u");
        // The flag is set before calling initWebView so that, if login has already succeeded, this
        // call performs the load.
        isVersionRet = true;
        initWebView();
    }

    /**
     * Flattens one level of a JSON object into a map of strings; nested objects stay as JSON text
     * and can be passed to getMap again.
     */
    public static Map<String, String> getMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value = null;
            Map<String, String> valueMap = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                // optString converts each value to text, so numbers become digit strings and
                // nested objects or arrays become their JSON text.
                key = keyIter.next();value = jsonObject.optString(key);valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            // Invalid JSON is logged and null is returned instead of a map.
            e.printStackTrace();
        }return null;
    }

    /**
     * 加载WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Called by both the config path and the login path, but proceeds only once both have
        // succeeded.
        if (!isLogin || !isVersionRet){
            return;
        }
        // Each value is appended as it stands, e.g. ClientUrl "U", mSiteCode "S" and mCk "C" begin
        // "U?sitecode=S&ck=C&passport=...", continuing in the fixed order shown.
        GameUrl = ClientUrl + "?sitecode=" + mSiteCode + "&ck=" + mCk + "&passport="
                + mPassport + "&t=" + mT
                + "&login=" + LoginUrl + "&order=" + OrderUrl + "&paycd=" + PcUrl
                + "&paymode=" + pcMode + "&wsprefix=" + wss + "&serverCode=" + ServerCode;
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(GameUrl);
    }

    /**
     * 向WebView发送请求结果
     *
     * @param request 请求结果，json格式
     */
    private void lpJsonRequestHandle(final int type, final String request) {
        // Wraps the request in a call to the page function lpSDKCallBack, e.g. request {"a":1}
        // becomes javascript:lpSDKCallBack('{"a":1}').
        String url = "javascript:lpSDKCallBack('" + request + "')";
        webView.loadUrl(url);
    }


    /**
     * 调用WebView暂停
     */
    private void webOnPause() {
        // Runs webOnPause on the page's Main prototype; if the page defines no such function, the
        // error stays inside the page's script.
        String url="javascript:Main.prototype.webOnPause('')";
        webView.loadUrl(url);
    }

    /**
     * 调用WebView恢复
     */
    private void webOnResume() {
        String url="javascript:Main.prototype.webOnResume('')";
        webView.loadUrl(url);
    }

    /**
     * 从assets目录中读取图片
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        // Returns null when the asset cannot be opened, and BitmapFactory.decodeStream also
        // returns null for data it cannot decode.
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return image;

    }

    /**
     * Android Activity生命周期函数
     */
    @Override
    protected void onPause() {
        // The WebView is paused first, then the page is told through webOnPause before the
        // activity's own onPause.
        if (webView!=null) {
            webView.onPause();
            webOnPause();
        }
        super.onPause();
    }

    /**
     * Android Activity生命周期函数
     */
    @Override
    protected void onResume() {
        // The WebView is resumed before the page script call, so that the script call reaches a
        // running WebView.
        if (webView!=null) {
            webView.onResume();
            webOnResume();
        }
        super.onResume();
    }

    /**
     * Android Activity生命周期函数
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed()
    {

    }

    /**
     * 重写返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default handling that would finish
        // the activity does not run; the empty onBackPressed leaves no other back path.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                QuitGame();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 提示退出
     */
    private void QuitGame()
    {
        // One listener serves both buttons and tells them apart by the which argument.
        DialogInterface.OnClickListener dialogOnclicListener=new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which)
                {
                    case Dialog.BUTTON_POSITIVE:
                        // The positive button ends the whole process rather than only finishing
                        // this activity.
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    case Dialog.BUTTON_NEGATIVE:
                        break;
                    default:
                        break;
                }
            }
        };
        AlertDialog aDialog=new AlertDialog.Builder(this).create();
        aDialog.setTitle("Tip");
        aDialog.setMessage("Are you sure you want to quit the game ?");
        aDialog.setButton("Yes", dialogOnclicListener);
        aDialog.setButton2("No", dialogOnclicListener);
        aDialog.show();
    }

    /**
     * 桌面提示
     */
    private void showToast(String str)
    {
        // With isDebug false, messages are dropped before any toast is built.
        if (!isDebug){
            return;
        }
        Toast.makeText(MainActivity.this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tips： webview的JavaScriptInterface 这个类里面的方法 前面都要加上 @JavascriptInterface
     * android调用js时，js必须也要执行 同一主线程里面
     */
    class WebViewJsInterface {

        /** 初始化SDK */
        @JavascriptInterface
        public void lpInit() {
            // Bridge methods are called on a WebView background thread, not the main thread, so
            // each one only builds a Message and posts it to mHandler, which runs on the main
            // thread; the page reaches them through the name LPSDKAndroid.
            Message msg = new Message();
            msg.what = LP_INIT;
            mHandler.sendMessage(msg);
        }

        /** 显示登录 */
        @JavascriptInterface
        public void lpLogin() {
            Message msg = new Message();
            msg.what = LP_LOGIN;
            mHandler.sendMessage(msg);
        }

        /** 创建角色 */
        @JavascriptInterface
        public void lpCreate() {
            Message msg = new Message();
            msg.what = LP_CREATE_ROLE;
            mHandler.sendMessage(msg);
        }

        /**
         * 进入游戏
         * @param ban_char_name_lpserver 服号
         * @param ban_char_name_level 角色等级
         * @param ban_char_name_charid 游戏角色id
         * @param ban_char_name_charname 游戏角色名
         */
        @JavascriptInterface
        public void lpRoleLogin(int nServerCode,String ban_char_char,String ban_char_name_lpserver,String ban_char_name_level,
                                String ban_char_name_charid,String ban_char_name_charname,String ban_char_name_zhanli) {
            // The Bundle keys must match those read in the LP_ROLE_LOGIN case, where these values
            // go to saveServerInfo.
            Message msg = new Message();
            msg.what = LP_ROLE_LOGIN;

            Bundle data = new Bundle();
            data.putString("serverCode", ban_char_name_lpserver);
            data.putString("level", ban_char_name_level);
            data.putString("roleId", ban_char_name_charid);
            data.putString("roleName", ban_char_name_charname);
            msg.setData(data);

            mHandler.sendMessage(msg);
        }

        /** 完成新手教程 */
        @JavascriptInterface
        public void LPTutorialCompletion(int code,
                                         String aCharacterId,
                                         String aServerId,
                                         String aLevel,
                                         String aRoleName,
                                         String aJob,
                                         String aAll) {

            // Only the code is posted; the handler submits a fixed event name, so the role details
            // passed in here are not forwarded.
            Message msg = new Message();
            msg.what = LP_TUTORIAL_COMPLETION;
            mHandler.sendMessage(msg);
        }

        /**
         * 充值
         * @param aDepositMultiple 商品编号
         * @param aOrderNumber 附加参数
         */
        @JavascriptInterface
        public void lpPay(String aDepositMultiple,String aOrderNumber) {
            // itemCode and param are the keys the LP_PAY case reads before calling LPSDKPay.
            Message msg = new Message();
            msg.what = LP_PAY;

            Bundle data = new Bundle();
            data.putString("itemCode", aDepositMultiple);
            data.putString("param", aOrderNumber);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        /** 退出/切换账号 */
        @JavascriptInterface
        public void lpLogout() {
            Message msg = new Message();
            msg.what = LP_LOGOUT;
            mHandler.sendMessage(msg);
        }

        /** 发送自定义事件，aNumber为消息类型 */
        @JavascriptInterface
        public void lpSendEvent(int aNumber,
                                String eventName,
                                String serverCode,
                                String level,
                                String roleId,
                                String roleName,
                                String param) {
            // aNumber becomes msg.what, so it picks the handler case: 7 submits eventName, and
            // other known codes run their own case, reading whatever keys that case expects from
            // this Bundle.
            Message msg = new Message();

            Bundle data = new Bundle();
            data.putString("eventName", eventName);
            data.putString("param", param);
            data.putString("serverCode", serverCode);
            data.putString("level", level);
            data.putString("roleId", roleId);
            data.putString("roleName", roleName);
            msg.setData(data);
            msg.what = aNumber;
            mHandler.sendMessage(msg);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // getData returns an empty Bundle when none was set, so cases for messages posted
            // without data still get a usable object.
            Bundle data = msg.getData();

            switch (msg.what) {

                case LP_CREATE_ROLE: //2,创建角色
                    LPSDK.getInstance().submitEvent("lp_complete_registration");
                    break;

                case LP_ROLE_LOGIN: //保存服信息
                    //serverCode为服务器编号，若为合服、跨服等其他情况，请自行修订逻辑
                    String serverCode = data.getString("serverCode");
                    String level = data.getString("level");
                    String roleId = data.getString("roleId");
                    String roleName = data.getString("roleName");

                    showToast("saveServerInfo serverCode:"+serverCode);
                    // Passes the four role values to the SDK; a key missing from the Bundle is
                    // read as null.
                    LPSDK.getInstance().saveServerInfo(serverCode, level, roleId, roleName);
                    break;

                case LP_TUTORIAL_COMPLETION:  //完成新手教程
                    LPSDK.getInstance().submitEvent("lp_tutorial_completion");
                    break;

                case LP_PAY: //充值
                    final String itemCode = data.getString("itemCode");
                    final String param = data.getString("param");
                    showToast("lpPay itemCode:"+itemCode+" param:"+param);
                    // paymentSuccess is empty, so a completed payment sends nothing back to the
                    // page.
                    LPSDK.getInstance().LPSDKPay(new ILPExchangeListener() {
                        @Override
                        public void paymentSuccess() {
                        }

                    }, itemCode, param);
                    break;

                case LP_EVENT: //自定义事件
                    String eventName = data.getString("eventName");
                    // The event name comes straight from the page through lpSendEvent with code 7.
                    LPSDK.getInstance().submitEvent(eventName);
                    break;
                case LP_LOGOUT:
                    // Logs the user out in the SDK; the page and the login flags kept here are not
                    // changed.
                    LPSDK.getInstance().logout();
                    break;
            }

        }

    };

}
