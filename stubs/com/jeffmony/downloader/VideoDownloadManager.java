// Stand-in for the outside downloader library com.jeffmony.downloader (no registry serves it): a small
// working replacement that downloads each task's URL over HTTP into a folder, one worker thread a run.
package com.jeffmony.downloader;

import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.listener.IDownloadInfosCallback;
import com.jeffmony.downloader.model.VideoTaskItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDownloadManager {
    private static VideoDownloadManager instance;
    private final File dir = new File(System.getProperty("java.io.tmpdir"), "downloads");
    private final Map<String, VideoTaskItem> tasks = new LinkedHashMap<>();
    private final Map<String, Job> jobs = new HashMap<>();
    private final Set<IDownloadInfosCallback> infosCallbacks = ConcurrentHashMap.newKeySet();
    private volatile DownloadListener listener = new DownloadListener() {};

    /**
     * One run of a task; once stopped (pause, delete) it writes and reports nothing more, and its
     * thread leaves at its next read (closing a connection another thread reads from can block).
     */
    private static class Job {
        boolean stopped;
    }

    public static synchronized VideoDownloadManager getInstance() {
        if (instance == null) instance = new VideoDownloadManager();
        return instance;
    }

    /**
     * Callbacks come on the task's worker thread; onDownloadPause on the thread that paused. Null
     * removes the listener.
     */
    public void setGlobalDownloadListener(DownloadListener listener) {
        this.listener = listener != null ? listener : new DownloadListener() {};
    }

    /** Answers once, on a worker thread, unless the callback is removed first. */
    public void fetchDownloadItems(IDownloadInfosCallback callback) {
        infosCallbacks.add(callback);
        new Thread(() -> {
            List<VideoTaskItem> items;
            synchronized (this) {
                items = new ArrayList<>(tasks.values());
            }
            if (infosCallbacks.remove(callback)) callback.onDownloadInfos(items);
        }).start();
    }

    public void removeDownloadInfosCallback(IDownloadInfosCallback callback) {
        infosCallbacks.remove(callback);
    }

    /** Adds the task and downloads it from the first byte. */
    public synchronized void startDownload(VideoTaskItem item) {
        tasks.put(item.getUrl(), item);
        resumeDownload(item.getUrl(), true, item.header);
    }

    public void resumeDownload(String url, Map<String, String> header) {
        resumeDownload(url, false, header);
    }

    /** Starts a run unless one is going; it continues from the bytes on disk, or from the first when fromStart. */
    public synchronized void resumeDownload(String url, boolean fromStart, Map<String, String> header) {
        VideoTaskItem item = tasks.get(url);
        if (item == null || jobs.containsKey(url)) return;
        if (fromStart) file(url).delete();
        Job job = new Job();
        jobs.put(url, job);
        item.state = VideoTaskItem.PENDING;
        new Thread(() -> run(item, job, header)).start();
    }

    public void pauseDownloadTask(String url) {
        VideoTaskItem item = stop(url);
        if (item == null) return;
        item.state = VideoTaskItem.PAUSE;
        item.speed = 0;
        listener.onDownloadPause(item);
    }

    public void deleteVideoTask(String url, boolean deleteFile) {
        stop(url);
        synchronized (this) {
            tasks.remove(url);
        }
        if (deleteFile) file(url).delete();
    }

    /** Stops the task's run; gives the task, or null when it was not running. */
    private synchronized VideoTaskItem stop(String url) {
        Job job = jobs.remove(url);
        if (job == null) return null;
        synchronized (job) {
            job.stopped = true;
        }
        return tasks.get(url);
    }

    private File file(String url) {
        return new File(dir, Integer.toHexString(url.hashCode()));
    }

    private void run(VideoTaskItem item, Job job, Map<String, String> header) {
        File file = file(item.getUrl());
        try {
            synchronized (job) {
                if (job.stopped) return;
                listener.onDownloadPending(item);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
            if (header != null) header.forEach(conn::setRequestProperty);
            long have = file.length();
            if (have > 0) conn.setRequestProperty("Range", "bytes=" + have + "-");
            int code = conn.getResponseCode();
            if (code >= 300) throw new IOException("HTTP " + code);
            // 206: the server sends the rest; 200: it ignored the range, so the file starts over.
            long done = code == 206 ? have : 0, start = done, t0 = System.currentTimeMillis();
            long length = conn.getContentLengthLong();
            dir.mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, code == 206)) {
                synchronized (job) {
                    if (job.stopped) return;
                    item.totalSize = length < 0 ? -1 : done + length;
                    item.curBytes = done;
                    item.state = VideoTaskItem.START;
                    listener.onDownloadStart(item);
                }
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    synchronized (job) {
                        if (job.stopped) return;
                        out.write(buf, 0, n);
                        item.curBytes = done += n;
                        item.speed = (done - start) * 1000 / Math.max(1, System.currentTimeMillis() - t0);
                        item.state = VideoTaskItem.DOWNLOADING;
                        listener.onDownloadProgress(item);
                        listener.onDownloadSpeed(item);
                    }
                }
            }
            synchronized (job) {
                if (job.stopped) return;
                item.state = VideoTaskItem.SUCCESS;
                item.speed = 0;
                listener.onDownloadSuccess(item);
            }
        } catch (IOException e) {
            synchronized (job) {
                if (job.stopped) return;
                item.state = VideoTaskItem.ERROR;
                listener.onDownloadError(item);
            }
        } finally {
            synchronized (this) {
                jobs.remove(item.getUrl(), job);
            }
        }
    }
}
