/*
 * Shows the upgrade prompt, downloads the new APK to a fixed temp file and hands it to the system
 * package installer. Download state lives in two static fields shared by every instance: one
 * DCallback and the Cancelable of the running request. Reopening the page during a download
 * therefore reattaches the progress bar and restores the "background"/"cancel" labels. DCallback
 * updates whichever bar was attached last, launches the installer on success, and on finish clears
 * the cancelable and resets the buttons of the top UpgradeFragment. A forced upgrade hides cancel
 * and ignores finish.
 */
package cn.lorlarix.update.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.plugin.install.Config;
import cn.lorlarix.plugin.install.Installer;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.FileUtil;
import cn.lorlarix.sdk.util.SharedPrefsUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.update.R;

import java.io.File;
import java.lang.ref.WeakReference;

@ContentView(R.layout.upgrade)
public class UpgradeFragment extends BaseFragment {

    @BindView(R.id.yl_upgrade_tv_title)
    TextView yl_upgrade_tv_title;
    @BindView(R.id.yl_upgrade_tv_content)
    TextView yl_upgrade_tv_content;
    @BindView(R.id.yl_upgrade_pb)
    ProgressBar yl_upgrade_pb;
    @BindView(R.id.btn_sure)
    Button btn_sure;
    @BindView(R.id.view_divider)
    View view_divider;
    @BindView(R.id.btn_cancel)
    Button btn_cancel;

    /**
     * A single callback serves every page instance. It holds the progress bar weakly, so a closed
     * page's view is not kept alive.
     */
    private static final DCallback globalCallback = new DCallback();
    /**
     * Non-null while a download request is active. It is cleared by onClickCancel and by
     * DCallback.onFinished.
     */
    private static Callback.Cancelable globalCancelable;
    /**
     * Package-private so DCallback can reset it. It decides whether the sure button hides the page
     * or starts an install or download.
     */
    boolean downloadStarted = false;

    private String mTitle;
    private String mContent;
    private String mUrl;
    private String mSaveFilePath;
    private String mVersion;
    private boolean forceUpgrade = false;

    @Override
    public void finish() {
        // Every finish call, including those from the buttons and from DCallback.onSuccess, is
        // ignored for a forced upgrade, so that prompt cannot be dismissed.
        if (!forceUpgrade) { // 强制升级, 无论下载或加载本地, 不能进行finish操作
            super.finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touches, so they do not fall through this overlay to the page
        // beneath.
        view.findViewById(R.id.layout_root).setClickable(true);
        mTitle = getArguments().getString("title");
        mContent = getArguments().getString("content");
        mUrl = getArguments().getString("url");
        mVersion = getArguments().getString("version");
        forceUpgrade = getArguments().getBoolean("forceUpgrade", false);
        if (forceUpgrade) {
            view_divider.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
        }
        // The same path is used every time, so a file downloaded earlier is reused when its
        // version matches.
        mSaveFilePath = new File(FileUtil.getTempDir(), "lorlarix.apk").getAbsolutePath();

        yl_upgrade_tv_title.setText(mTitle);
        yl_upgrade_tv_content.setText(mContent);
        // Points progress from any running download at this page's bar.
        globalCallback.setProgressBar(yl_upgrade_pb);
        // A download started by an earlier instance is still running, so the page shows the
        // in-progress state.
        if (globalCancelable != null && !globalCancelable.isCancelled()) {
            yl_upgrade_pb.setVisibility(View.VISIBLE);
            downloadStarted = true;
            btn_sure.setText(R.string.download_background);
            btn_cancel.setText(R.string.download_cancel);
        }
    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @OnClick(R.id.btn_sure)
    public void onClickSure(View view) {
        // Hiding the page leaves the static request and callback running.
        if (downloadStarted) { // 已在下载, 隐藏该界面继续后台下载.
            finish();
        } else {
            final File file = new File(mSaveFilePath);
            if (file.exists()) {
                // Reads the existing file's package info to compare its version name with the
                // expected mVersion.
                Installer.loadPluginConfig(mSaveFilePath, new Callback.CommonCallback<Config>() {

                    @Override
                    public void onSuccess(Config result) {
                        String versionName = result.getVersionName();
                        if (mVersion.equals(versionName)) {
                            installApk(file);
                        } else {
                            // A stale or unreadable file is deleted before downloading again to
                            // the same path.
                            file.delete();
                            startDownload();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        file.delete();
                        startDownload();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            } else {
                startDownload();
            }
        }
    }

    @OnClick(R.id.btn_cancel)
    public void onClickCancel(View view) {
        // Records the dismissal, so automatic checks wait twelve hours before prompting again.
        // This also happens when the button is cancelling a download.
        SharedPreferences sp = SharedPrefsUtil.getSharedPreferences("yl_upgrade");
        sp.edit().putLong("lastShowTime", System.currentTimeMillis()).apply();
        if (globalCancelable != null) {
            globalCancelable.cancel();
            globalCancelable = null;
        }
        finish();
    }

    private void startDownload() {
        yl_upgrade_pb.setVisibility(View.VISIBLE);
        // mUrl is used as the full download address, and the body is saved to mSaveFilePath.
        RequestParams param = new RequestParams(mUrl, new ApiParamsBuilder(), null, null);
        param.setSaveFilePath(mSaveFilePath);
        // Stored statically so later instances and onClickCancel can see and cancel it.
        globalCancelable = Sdk.http().get(param, globalCallback);
        downloadStarted = true;
        btn_sure.setText(R.string.download_background);
        btn_cancel.setText(R.string.download_cancel);
    }

    /**
     * Static so DCallback can call it without a fragment instance. FLAG_ACTIVITY_NEW_TASK is
     * needed when the start does not come from an Activity context.
     */
    private static void installApk(File file) {
        PageIntent intent = new PageIntent();
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Sdk.page().gotoPage(intent, null);
    }


    private static class DCallback implements Callback.ProgressCallback<File> {
        private WeakReference<ProgressBar> progressBarRef;

        public DCallback() {
        }

        public ProgressBar getProgressBar() {
            return progressBarRef == null ? null : progressBarRef.get();
        }

        public void setProgressBar(ProgressBar progressBar) {
            progressBarRef = new WeakReference<ProgressBar>(progressBar);
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Example: current 2,500,000 of total 10,000,000 gives 0.25, and the bar is set to 25.
            double progress = (double) current / total;
            ProgressBar progressBar = getProgressBar();
            if (progressBar != null) {
                progressBar.setProgress((int) (progress * 100));
            }
        }

        /**
         * Installs, then closes the upgrade page if it is on top; for a forced upgrade that finish
         * is ignored.
         */
        @Override
        public void onSuccess(File result) {
            installApk(result);
            Fragment f = Sdk.page().getTopFragment();
            if (f != null && f instanceof UpgradeFragment) {
                ((UpgradeFragment) f).finish();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ToastUtil.show("下载失败");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Clearing this lets the next page open in the idle state. Resetting the labels makes
            // the next sure click install or download again.
            globalCancelable = null;
            Fragment f = Sdk.page().getTopFragment();
            if (f != null && f instanceof UpgradeFragment) {
                ((UpgradeFragment) f).downloadStarted = false;
                ((UpgradeFragment) f).btn_sure.setText(R.string.upgrade_now);
                ((UpgradeFragment) f).btn_cancel.setText(R.string.upgrade_ignore);
            }
        }
    }
}
