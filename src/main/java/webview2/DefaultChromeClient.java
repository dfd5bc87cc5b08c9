/*
 * No-op base for the X5 web chrome client extension. Each void callback does nothing, object
 * results are null and boolean results are false. The one exception is the application context,
 * which is read from the app-wide config. Subclasses override only the hooks they need.
 */
package webview2;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebChromeClientExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebViewBase;
import com.tencent.smtt.export.external.interfaces.JsResult;

import java.util.HashMap;

import config.AppConfig;

/**
 * 默认的，空实现的 {@link IX5WebChromeClientExtension}。
 */
public abstract class DefaultChromeClient implements IX5WebChromeClientExtension {
    @Override
    public Object getX5WebChromeClientInstance() {
        // No delegate instance is supplied here; a subclass that needs one must override this.
        return null;
    }

    @Override
    public void jsExitFullScreen() {
    }

    @Override
    public void jsRequestFullScreen() {
    }

    /**
     * The upload callback is never invoked here, so a subclass must override this to answer file
     * chooser requests.
     */
    @Override
    public void openFileChooser(ValueCallback uploadFile, String acceptType, String captureType) {
    }

    @Override
    public void h5videoExitFullScreen(String url) {
    }

    @Override
    public void h5videoRequestFullScreen(String url) {
    }

    @Override
    public void addFlashView(View view, ViewGroup.LayoutParams params) {
    }

    @Override
    public void requestFullScreenFlash() {
    }

    @Override
    public void exitFullScreenFlash() {
    }

    @Override
    public void acquireWakeLock() {
    }

    @Override
    public void releaseWakeLock() {
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Null means no custom loading view is supplied for video.
        return null;
    }

    @Override
    public void onPrintPage() {
    }

    @Override
    public void onColorModeChanged(long color) {
    }

    @Override
    public boolean onPageNotResponding(Runnable runnable) {
        // The runnable is not run and false is returned, leaving the not-responding case unhandled
        // here.
        return false;
    }

    @Override
    public boolean onSavePassword(String schemePlusHost, String username, String password, boolean userData,
            Message resumeMsg) {
        // Both password hooks return false and never keep the supplied username or password.
        return false;
    }

    @Override
    public boolean onSavePassword(ValueCallback valueCallback, String schemePlusHost, String username, String password,
            String framePath, String id, boolean userData) {
        return false;
    }

    @Override
    public Object onMiscCallBack(String url, Bundle args) {
        // Null is returned for every misc callback, whatever the url or arguments.
        return null;
    }

    @Override
    public void onHitTestResultForPluginFinished(IX5WebViewExtension webView,
            IX5WebViewBase.HitTestResult hitTestResult,
            Bundle extraData) {
    }

    @Override
    public void onX5ReadModeAvailableChecked(HashMap<String, String> value) {
    }

    @Override
    public void onPromptScaleSaved(IX5WebViewExtension webView) {

    }

    @Override
    public void onHitTestResultFinished(IX5WebViewExtension webView,
            IX5WebViewBase.HitTestResult hitTestResult) {

    }

    @Override
    public void onPromptNotScalable(IX5WebViewExtension webViewExtension) {

    }

    @Override
    public void onPrepareX5ReadPageDataFinished(IX5WebViewExtension webView, HashMap<String, String> value) {

    }

    @Override
    public void onAllMetaDataFinished(IX5WebViewExtension view, HashMap<String, String> metaData) {

    }

    @Override
    public boolean onAddFavorite(IX5WebViewExtension view, String title, String url, JsResult result) {
        // The JsResult is left untouched and false is returned, so adding favorites is not handled
        // here.
        return false;
    }

    @Override
    public Context getApplicationContex() {
        // Reads the context from AppConfig.INSTANCE on each call rather than caching it, so it
        // reflects whatever that config holds at call time.
        return AppConfig.INSTANCE.getAppContext();
    }

    @Override
    public void onBackforwardFinished(int step) {

    }

}
