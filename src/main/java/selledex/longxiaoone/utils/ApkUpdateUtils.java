/*
 * Hands an install-package download to the system DownloadManager. The request carries the title
 * and the APK MIME type, and the notification stays shown while downloading and after it
 * completes. enqueue returns at once.
 */
package selledex.longxiaoone.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * 下载新版本安装包：交给系统的下载服务，下载进度和完成提示显示在通知栏
 */
public class ApkUpdateUtils {

    public static void download(Context context, String url, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }
}
