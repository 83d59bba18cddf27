/*
 * Shows a notice page, loaded from the URL in the URL_BILLBOARD extra, in a WebView dialog and
 * guards the load with a timeout. Each page start schedules a TimeoutTask on a Timer; if the page
 * has not finished 30 seconds later, the task posts timeoutRunnable through the main-thread handler,
 * which stops loading, marks the load as timed out and switches the confirm button to a refresh
 * label. The timedOut and pageFinished flags are shared by the WebViewClient callbacks, the Timer
 * thread and the button listener, and decide whether the confirm button reloads the page or closes
 * the activity. Links tagged with HyperlinkClick leave for an external browser.
 */
package com.dalritra.sdk.upay_inland.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 公告页面：在此页面进行网络加载公告
 *
 */
public class NoticeBoardActivity extends Activity {
    /**
     * 确认按钮
     */
    private Button confirmButton;
    /**
     * 公告加载框
     */
    WebView webView;
    /**
     * url
     */
    String billboardUrl;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 关闭按钮
     */
    private ImageView closeButton;
    /**
     * 是否超时或加载失败
     */
    boolean timedOut = false;
    /**
     * 是否页面加载完成
     */
    boolean pageFinished = false;
    /**
     * 重新刷新提示
     */
    private TextView refreshTipView;
    /**
     * 超时倒计时
     */
    Timer timer = new Timer();
    /**
     * Tag for every LogHelper.out call here, including the ones TimeoutTask makes on the Timer
     * thread.
     */
    String logTag = "公告";
    /**
     * TimeoutTask的数组
     */
    private List<TimeoutTask> timeoutTasks = new LinkedList<TimeoutTask>();

    /**
     * 超时的TimerTask
     *
     */
    final class TimeoutTask extends TimerTask {

        private NoticeBoardActivity activity;

        /**
         * Keeps the outer activity so run, which executes on the Timer's background thread, can
         * reach its flags, handler and timeoutRunnable.
         */
        TimeoutTask() {
            super();
            this.activity = NoticeBoardActivity.this;
        }

        @Override
        public final void run() {
            // pageFinished is set by onPageFinished and cleared by onPageStarted; if it is still
            // false when the 30 s delay elapses, the load counts as timed out.
            if (!this.activity.pageFinished) {
                LogHelper.out(this.activity.logTag, "链接超时");
                // Cancels the newest task in the list, stopping the one-second repetition of the
                // most recently added task.
                this.activity.cancelLastTimeoutTask();
                // run executes off the main thread, so the view changes in timeoutRunnable are posted
                // to mHandler, which was created on the main thread together with the activity.
                this.activity.mHandler.post(this.activity.timeoutRunnable);
            } else {
                LogHelper.out(this.activity.logTag, "链接没超时");
            }
        }
    }

    /**
     * 从数组中取出task并取消
     */
    private void cancelLastTimeoutTask() {
        // Only the last element is cancelled and it stays in the list; with an empty list this
        // does nothing.
        int count = timeoutTasks.size();
        if (count > 0) {
            TimeoutTask task = timeoutTasks.get(count - 1);
            task.cancel();
        }
    }

    /**
     * 在Activity创建的时候运行
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置URL
        billboardUrl = getIntent().getStringExtra("URL_BILLBOARD");
        // From here on, layouts, views and strings are found by resource name through
        // getIdentifier rather than R constants, so these names must exist in the app package; an
        // unknown name yields 0.
        LogHelper.out(logTag, "url:" + billboardUrl);
        //设置网页布局
        setContentView(getResources().getIdentifier(
                "usdk_notice_board", "layout",
                getPackageName()));
        //点窗口外，窗口无法关闭
        setFinishOnTouchOutside(false);
        //初始化父布局
        LinearLayout backgroundLayout = findViewById(getResources().getIdentifier(
                "usdk_noticeboard_background", "id",
                getPackageName()));
        // The background fills its parent and is inset by margins chosen by orientation; with an
        // orientation string other than landscape or portrait no margins are set.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Converted with dpToPx, e.g. at density 2.0 these become 40 px and 240 px.
        int marginDp20 = dpToPx(this, 20);
        int marginDp120 = dpToPx(this, 120);
        String orientation = UPayGameChannelHelper.getOrientation(this);

        if (orientation.equals("landscape")) {
            rootParams.setMargins(marginDp20, marginDp20, marginDp20, marginDp20);
        } else if (orientation.equals("portrait")) {
            // Portrait adds 120 dp above and below, so the notice box is shorter than the screen.
            rootParams.setMargins(marginDp20, marginDp120, marginDp20, marginDp120);
        }
        backgroundLayout.setLayoutParams(rootParams);
        //按钮
        this.confirmButton = findViewById(getResources().getIdentifier(
                "usdk_noticeboard_confirm", "id",
                getPackageName()));
        //进度条
        this.progressBar = findViewById(getResources().getIdentifier(
                "usdk_loadprogressBar", "id",
                getPackageName()));
        this.closeButton = findViewById(getResources().getIdentifier(
                "usdk_notice_close", "id",
                getPackageName()));
        this.refreshTipView = findViewById(getResources().getIdentifier(
                "usdk_refresh_tip", "id",
                getPackageName()));
        // Hidden until timeoutRunnable shows it on a timeout; onPageStarted hides it again for each
        // new load.
        this.refreshTipView.setVisibility(View.INVISIBLE);
        //网页浏览
        this.webView = findViewById(getResources().getIdentifier(
                "usdk_web_noticeboard", "id",
                getPackageName()));
        //加载WebViewClient
        this.webView.setWebViewClient(this.webViewClient);
        //使弹出窗口能够被显示处理
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //允许执行JavaScript
        this.webView.getSettings().setJavaScriptEnabled(true);
        //添加插件
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        //关闭滚动条
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        //缩放至屏幕的大小
        this.webView.getSettings().setLoadWithOverviewMode(true);
        //宽度不限制大小
        this.webView.getSettings().setUseWideViewPort(true);
        //设置可以支持缩放
        this.webView.getSettings().setSupportZoom(true);

        // Starts the first load; onPageStarted then arms the first timeout task, and initListener
        // wires the buttons after the load has been requested.
        this.webView.loadUrl(this.billboardUrl);
        //监听
        initListener();
    }

    private void initListener() {
        this.confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // timedOut is true after a timeout or a reported load error, so the same button
                // serves as refresh; clearing it first means a successful reload leaves the button
                // in confirm mode.
                if (NoticeBoardActivity.this.timedOut) {//如果超时,重新刷新页面
                    NoticeBoardActivity.this.timedOut = false;
                    // A timeout paused the WebView timers, so they run again for the reload; reload
                    // triggers onPageStarted again, which disables the button and schedules a fresh
                    // timeout task.
                    NoticeBoardActivity.this.webView.resumeTimers();
                    NoticeBoardActivity.this.webView.reload();
                } else {//确定按钮
                    dismissNotice();
                }
            }
        });
        this.closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissNotice();
            }
        });

    }

    /**
     * 初始化布局与网页浏览（未被调用）
     */
    private void initView() {
        // Repeats the view setup that onCreate performs inline, from finding the background layout
        // through loading billboardUrl.
        LinearLayout backgroundLayout = findViewById(getResources().getIdentifier(
                "usdk_noticeboard_background", "id",
                getPackageName()));
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        int marginDp20 = dpToPx(this, 20);
        int marginDp120 = dpToPx(this, 120);
        String orientation = UPayGameChannelHelper.getOrientation(this);
        if (orientation.equals("landscape")) {
            rootParams.setMargins(marginDp20, marginDp20, marginDp20, marginDp20);
        } else if (orientation.equals("portrait")) {
            rootParams.setMargins(marginDp20, marginDp120, marginDp20, marginDp120);
        }
        backgroundLayout.setLayoutParams(rootParams);
        this.confirmButton = findViewById(getResources().getIdentifier(
                "usdk_noticeboard_confirm", "id",
                getPackageName()));
        this.progressBar = findViewById(getResources().getIdentifier(
                "usdk_loadprogressBar", "id",
                getPackageName()));
        this.closeButton = findViewById(getResources().getIdentifier(
                "usdk_notice_close", "id",
                getPackageName()));
        this.refreshTipView = findViewById(getResources().getIdentifier(
                "usdk_refresh_tip", "id",
                getPackageName()));
        this.refreshTipView.setVisibility(View.INVISIBLE);
        this.webView = findViewById(getResources().getIdentifier(
                "usdk_web_noticeboard", "id",
                getPackageName()));
        this.webView.setWebViewClient(this.webViewClient);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.loadUrl(this.billboardUrl);
    }

    /**
     * Handler对象
     */
    private Handler mHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // what 0 puts the button into refresh mode and what 1 into confirm mode; both make it
            // clickable again after onPageStarted disabled it.
            switch (msg.what) {
                case 0:
                    NoticeBoardActivity.this.confirmButton.setClickable(true);
                    // setText with an int treats it as a string resource id, so the label comes
                    // from usdk_noticeboard_refresh.
                    NoticeBoardActivity.this.confirmButton.setText(getResources().getIdentifier(
                            "usdk_noticeboard_refresh",
                            "string",
                            getPackageName()));
                    break;
                case 1:
                    NoticeBoardActivity.this.confirmButton.setClickable(true);
                    NoticeBoardActivity.this.confirmButton.setText(getResources().getIdentifier(
                            "usdk_noticeboard_confirm",
                            "string",
                            getPackageName()));
            }
        }
    };
    /**
     * 网页加载回调：处理超链接、加载开始、结束与失败
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is intercepted and true is always returned, so the WebView itself
            // never follows a link; only URLs carrying HyperlinkClick are acted on.
            if (url.contains("HyperlinkClick")) {//是否是超链接
                LogHelper.out(logTag, "超链接打开：" + url);
                // Splitting on the marker, e.g. aHyperlinkClick=b gives [a, b] and b is opened;
                // with the marker twice the array has three parts, and with nothing after it split
                // drops the trailing empty string, leaving one part, so neither case opens
                // anything.
                String[] list = url.split("HyperlinkClick=");//分割超链接
                if (list.length == 2) {//是否打开浏览器(有超链接时进入)
                    url = list[1];
                    LogHelper.out(logTag, "即将打开：" + url);
                    //打开浏览器
                    Intent intent = new Intent();
                    // The link goes to any activity handling VIEW with the BROWSABLE category, and
                    // this activity finishes right after handing it over.
                    intent.setAction("android.intent.action.VIEW");
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    Uri contentUrl = Uri.parse(url);
                    intent.setData(contentUrl);
                    startActivity(intent);
                    //隐藏页面
                    timer.cancel();
                    finish();
                }
            }
            return true;
        }

        @Override
        public final void onPageStarted(WebView view, String url,
                                        Bitmap favicon) {//网页开始加载
            LogHelper.out(logTag, "开始加载");
            // A new load resets both flags, hides the refresh tip and disables the confirm button
            // until onPageFinished or timeoutRunnable re-enables it.
            NoticeBoardActivity.this.progressBar.setVisibility(View.VISIBLE);//显示进度条
            NoticeBoardActivity.this.timedOut = false;//false为链接加载中
            NoticeBoardActivity.this.pageFinished = false;//表示网页未加载完成
            NoticeBoardActivity.this.refreshTipView.setVisibility(View.INVISIBLE);//重新刷新提示
            NoticeBoardActivity.this.confirmButton.setClickable(false);//点击按钮失效
            LogHelper.out(logTag, "可见：" + NoticeBoardActivity.this.refreshTipView.getVisibility());
            super.onPageStarted(view, url, favicon);
            // Each start cancels the previous load's task and adds one that first runs after
            // 30000 ms and then every 1000 ms until cancelled; the list keeps it so
            // cancelLastTimeoutTask can reach it later.
            NoticeBoardActivity.this.cancelLastTimeoutTask();
            TimeoutTask timeoutTask = new TimeoutTask();
            NoticeBoardActivity.this.timeoutTasks.add(timeoutTask);
            NoticeBoardActivity.this.timer.schedule(timeoutTask, 30000L, 1000L);
        }

        @Override
        public final void onPageFinished(WebView view, String s) {//当网页加载结束
            LogHelper.out(logTag, "加载结束");
            // Once true, a task that still fires only logs instead of timing the page out.
            NoticeBoardActivity.this.pageFinished = true;
            NoticeBoardActivity.this.progressBar.setVisibility(View.GONE);
            Message msg = new Message();
            // timedOut is true here if onReceivedError ran during this load or timeoutRunnable
            // already timed it out, and then the button offers a refresh instead of confirm.
            if (NoticeBoardActivity.this.timedOut) {
                msg.what = 0;
            } else {
                msg.what = 1;
            }
            // handleMessage is called directly rather than sent, so the button update happens
            // synchronously inside this callback.
            NoticeBoardActivity.this.mHandler.handleMessage(msg);
            // Stops the newest timeout task so it does not keep firing every second after the page
            // is done.
            NoticeBoardActivity.this.cancelLastTimeoutTask();
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode,
                                           String description, String failingUrl) {
            LogHelper.out(logTag, "加载失败");
            // Only the flag is set here; the button is switched when onPageFinished reads it, and
            // pressing confirm then reloads.
            NoticeBoardActivity.this.timedOut = true;
        }
    };
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // Runs on the main thread via mHandler.post; stopping the load and pausing the WebView
            // timers halts a page that ran past 30 seconds.
            NoticeBoardActivity.this.webView.stopLoading();
            NoticeBoardActivity.this.webView.pauseTimers();
            NoticeBoardActivity.this.timedOut = true;
            NoticeBoardActivity.this.refreshTipView.setVisibility(View.VISIBLE);
            LogHelper.out(logTag, "可见：" + NoticeBoardActivity.this.refreshTipView.getVisibility());

            Message msg = new Message();
            msg.what = 0;
            // Same direct call as in onPageFinished, switching the button to its refresh label and
            // making it clickable.
            NoticeBoardActivity.this.mHandler.handleMessage(msg);
        }
    };

    /**
     * Left empty so the back key does nothing; the page closes only through dismissNotice or a
     * followed hyperlink.
     */
    @Override
    public void onBackPressed() {
        //禁止按返回键关闭页面
    }


    /**
     * 关闭公告页面
     * 1.退出公告
     * 2.计时器清除历史任务
     */
    public final void dismissNotice() {
        System.out.println("退出公告");
        //取消并清除历史计时任务
        timer.cancel();
        timer.purge();
        finish();
    }

    /**
     * 转化尺寸，从dp转为px
     * @param context
     * @param dpValue
     * @return
     */
    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15 dp at density 1.5 is
        // 22.5 and becomes 23 instead of 22.
        return (int) (dpValue * scale + 0.5f);
    }
}
