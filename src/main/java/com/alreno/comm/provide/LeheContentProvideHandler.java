/*
 * Turns loading messages into listener calls and progress-dialog changes on the thread whose
 * Looper it was created with; Handler's no-argument constructor needs a Looper on the constructing
 * thread. A LOADING_START message calls onContentStart and shows the dialog if showing is enabled;
 * success, failure and finish messages call the matching listener method and dismiss the dialog.
 * The dialog is built once in the constructor and reused for every request.
 */
package com.alreno.comm.provide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.ProgressDialog;

/**
 * 网络数据加载
 * 
 */
public class LeheContentProvideHandler extends Handler {
    private static final String tag = LeheContentProvideHandler.class
            .getSimpleName();

    /** 开始加载 */
    public static final int LOADING_START = 1;
    /** 加载成功 */
    public static final int LOADING_SUCCESS = 2;
    /** 加载失败 */
    public static final int LOADING_FAILURE = 3;
    /** 加载结束 */
    public static final int LOADING_FINISH = 4;

    private Context context;
    private ProgressDialog progressDialog;
    /** 显示加载数据提示信息 */
    private String progressMessage;
    /** 是否显示进度条，默认不显示 */
    private boolean showProgressDialog;

    /**
     * Public and may stay null; every dispatch checks it, so without a listener messages only
     * drive the dialog.
     */
    public ILeheContentResponseProvide contentResponseProvide;

    public void setContentResponseProvide(
            ILeheContentResponseProvide contentResponseProvide) {
        this.contentResponseProvide = contentResponseProvide;
    }

    public LeheContentProvideHandler(Context context) {
        this.context = context;
        // The dialog is created here, so context must already be able to load resources and
        // layouts.
        initDialog();
    }

    public void initDialog() {
        // The loading text is the loading_msg resource formatted with the word for loading
        // inserted.
        progressDialog = new ProgressDialog(context,
                R.layout.progressdialog, R.style.Theme_ProgressDialog,
                String.format(
                        context.getResources().getString(R.string.loading_msg),
                        "加载"));
        // The dialog is not cancelable, so the cancel listener fires only when cancel() is
        // called on the dialog, and then it cancels every request held for this context.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                Logger.i(tag, "progressDialog Cancel.");
                LeheBaseRestClient.cancel(context, true);
            }
        });

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back closes only the dialog and leaves requests running; returning false
                    // lets the key event go on to normal handling.
                    dismissDialog();
                }
                return false;
            }
        });
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
        // Updates a dialog that may already be on screen, so the message can change during a load.
        if (progressDialog != null) {
            progressDialog.setLoadingMsg(progressMessage);
        }
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    private void showProgressDialog() {
        // Shows only when enabled through setShowProgressDialog and not already visible, so
        // several requests starting together show it once.
        if (progressDialog != null && showProgressDialog) {
            Logger.i(tag, "progressDialog.isShowing():"
                    + progressDialog.isShowing());
            if (!progressDialog.isShowing()) {
                Logger.i(tag, "show progressDialog");
                progressDialog.show();
            }
        }
    }
    
    /**
     * dismiss(), not cancel(), is used so the cancel listener does not run, and ending one request
     * while the dialog is showing leaves the others for this context running.
     */
    private void cancelProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 请求数据开始
        case LOADING_START:
            Logger.i(tag, "开始加载数据");
            if (contentResponseProvide != null) {
                contentResponseProvide.onContentStart();
            }
            showProgressDialog();
            break;
        // 请求数据成功
        case LOADING_SUCCESS:
            Logger.i(tag, "success Loading ");
            if (contentResponseProvide != null) {
                contentResponseProvide.onContentSuccess(msg.obj);
            }
            cancelProgressDialog();
            break;
        // 请求数据失败
        case LOADING_FAILURE:
            Logger.i(tag, "failure Loading ");
            if (contentResponseProvide != null) {
                // The cast expects a String or null; the senders in LeheBaseContentProvide put an
                // error message or response text here.
                contentResponseProvide.onContentFailre((String) msg.obj);
            }
            cancelProgressDialog();
            break;
        // 请求数据结束
        case LOADING_FINISH:
            Logger.i(tag, "finish Loading ");
            if (contentResponseProvide != null) {
                contentResponseProvide.onContentFinish();
            }
            // A failure is normally followed by a finish, so dismissal is tried twice; the
            // isShowing check makes the second attempt do nothing.
            cancelProgressDialog();
            break;
        }
    }

    /**
     * Callbacks for a screen to react to loading; they run on this handler's thread, and
     * onContentSuccess receives the message object as is.
     */
    public interface ILeheContentResponseProvide {
        public void onContentStart();

        public void onContentSuccess(Object obj);

        public void onContentFailre(String msg);

        public void onContentFinish();
    }
}
