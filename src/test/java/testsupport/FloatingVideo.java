package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.baidu.game.unisdk.FileHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Android's part of the floating video: the download that Robolectric's DownloadManager never
 * completes, and the window that shows the video.
 */
public final class FloatingVideo {

    private FloatingVideo() {
    }

    /** The request the SDK enqueued last (FileHelper.downloadId), or null with none. */
    public static DownloadManager.Request request(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(manager).getRequest(FileHelper.downloadId);
    }

    /** Completes that download as DownloadManager would and tells the app; gives its file, or null with none. */
    public static File download(Context context) throws IOException {
        DownloadManager.Request request = request(context);
        if (request == null) {
            return null;
        }
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** The video view of the floating window that show() added, or null. */
    public static VideoView shown() {
        WindowManager manager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews()) {
            View video = view.findViewById(com.baidu.game.publish.core.R.id.video_view);
            if (video != null) {
                return (VideoView) video;
            }
        }
        return null;
    }
}
