/*
 * Tests the downloads screen against a local HTTP server whose 4000-byte body is held back in two
 * halves by latches. That lets a download be kept at 0%, stopped at 50% or allowed to finish.
 * Tasks go through the shared download manager before the activity is built. Downloads run on
 * other threads, so waitFor idles the main looper in short steps on the real clock. Delete events
 * from EventBus are collected, and tearDown opens both latches, deletes every started task and
 * stops the server.
 */
package cn.dorrivio.vod.ui.down;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jeffmony.downloader.VideoDownloadManager;
import com.jeffmony.downloader.listener.DownloadListener;
import com.jeffmony.downloader.model.VideoTaskItem;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.dorrivio.vod.R;
import cn.dorrivio.vod.bean.DeleteVideoEvent;

@RunWith(RobolectricTestRunner.class)
public class DownloadingActivityTest {
    private static final int SIZE = 4000, HALF = SIZE / 2;
    private static final byte[] BODY = new byte[SIZE];
    /**
     * The manager is one shared instance that outlives each test, so tearDown deletes every task a
     * test starts.
     */
    private final VideoDownloadManager manager = VideoDownloadManager.getInstance();
    // The server sends each body's first half when `half` opens and the rest when `rest` opens.
    private final CountDownLatch half = new CountDownLatch(1), rest = new CountDownLatch(1);
    /**
     * Path and Range header of each request, appended from server threads. A first request reads
     * like "/a null" and a resume like "/a bytes=2000-".
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private final List<DeleteVideoEvent> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private ActivityController<DownloadingActivity> screen;
    private ExecutorService pool;

    static {
        // Each byte is i * 7 cut to a byte, a varying pattern, so bytes written at the wrong
        // offset fail the whole-file comparison in resumeContinuesFromBytesOnDisk.
        for (int i = 0; i < SIZE; i++) BODY[i] = (byte) (i * 7);
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free loopback port, which is read back when task URLs
        // are built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            requests.add(ex.getRequestURI().getPath() + " " + range);
            // All non-digits are stripped, so "bytes=2000-" gives 2000; with no Range header the
            // body starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Ranged requests get 206 and the count of bytes left, e.g. 2000 for a request from
            // HALF.
            ex.sendResponseHeaders(from > 0 ? 206 : 200, SIZE - from);
            try (OutputStream out = ex.getResponseBody()) {
                // Only a request that starts before HALF writes the first part, and only once half
                // opens. If a latch stays shut for 10 seconds, its part is never written.
                if (from < HALF && half.await(10, TimeUnit.SECONDS)) {
                    out.write(BODY, from, HALF - from);
                    out.flush();
                }
                // The rest starts at HALF or later: a request from 2000 gets bytes 2000 to 3999.
                if (rest.await(10, TimeUnit.SECONDS)) out.write(BODY, Math.max(from, HALF), SIZE - Math.max(from, HALF));
            } catch (Exception ignored) {
                // the client went away (pause or delete)
            }
        });
        server.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Opening both latches frees any server thread still waiting, so it need not sit out its
        // 10-second wait.
        half.countDown();
        rest.countDown();
        for (String url : urls) manager.deleteVideoTask(url, true);
        server.stop(0);
        pool.shutdownNow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(DeleteVideoEvent event) {
        events.add(event);
    }

    /**
     * Tasks are started before the activity is built, and the helper waits until the list shows
     * one row per name.
     */
    private DownloadingActivity start(String... names) {
        for (String name : names) {
            VideoTaskItem item = new VideoTaskItem("http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
            item.mName = name;
            urls.add(item.getUrl());
            manager.startDownload(item);
        }
        screen = Robolectric.buildActivity(DownloadingActivity.class).setup();
        DownloadingActivity a = screen.get();
        waitFor(() -> list(a).getAdapter().getItemCount() == names.length);
        return a;
    }

    /**
     * Each pass runs 20 ms of main-looper time, then sleeps 5 ms of real time so download threads
     * can progress. The test fails once 5 seconds of real time have passed.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static RecyclerView list(DownloadingActivity a) {
        return a.findViewById(R.id.down_list);
    }

    private static View row(DownloadingActivity a, int pos) {
        return list(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** One field of every row, joined. */
    private static String rows(DownloadingActivity a, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) s.append(text(row(a, i), id)).append(' ');
        return s.toString().trim();
    }

    /**
     * The 20 ms of looper time lets the UI work posted by the click run before the test reads the
     * screen.
     */
    private static void click(DownloadingActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void listsTasksWithLiveProgress() {
        DownloadingActivity a = start("a", "b", "c");
        assertEquals("a b c", rows(a, R.id.tv_down_name));
        // With half still closed no bytes have arrived, so every row reads 0%.
        assertEquals("0% 0% 0%", rows(a, R.id.tv_down_percent));
        assertEquals("全部暂停", text(a.getWindow().getDecorView(), R.id.tv_status));
        half.countDown();
        // Opening half sends 2000 of 4000 bytes, which a row shows as 50%.
        waitFor(() -> rows(a, R.id.tv_down_percent).contains("50%"));
    }

    @Test
    public void tapPausesAndResumesTask() {
        DownloadingActivity a = start("a");
        half.countDown();
        waitFor(() -> rows(a, R.id.tv_down_percent).equals("50%"));
        row(a, 0).performClick();
        waitFor(() -> rows(a, R.id.tv_down_state).equals("已暂停"));
        row(a, 0).performClick();
        waitFor(() -> rows(a, R.id.tv_down_state).equals("下载中"));
        // The resume asks only for the bytes from HALF onward, since the first half is already
        // held.
        assertEquals("/a bytes=" + HALF + "-", requests.get(1));
    }

    @Test
    public void editSelectAllAndDeleteSelected() {
        DownloadingActivity a = start("a", "b", "c");
        click(a, R.id.tvEdit);
        assertEquals("取消", text(a.getWindow().getDecorView(), R.id.tvEdit));
        assertEquals(View.VISIBLE, a.findViewById(R.id.edit_layout).getVisibility());
        // Deleting with nothing selected only shows a toast.
        click(a, R.id.tvSelectCount);
        // The toast library shows its text in its own view, in the system message TextView.
        assertEquals("未选择任何数据", text(ShadowToast.getLatestToast().getView(), android.R.id.message));
        row(a, 0).performClick();
        click(a, R.id.tvSelect);
        assertEquals("删除所选(3)", text(a.getWindow().getDecorView(), R.id.tvSelectCount));
        // Tapping the first row again deselects it: the count drops to 2 and the select-all label
        // comes back.
        row(a, 0).performClick();
        assertEquals("全选", text(a.getWindow().getDecorView(), R.id.tvSelect));
        assertEquals("删除所选(2)", text(a.getWindow().getDecorView(), R.id.tvSelectCount));
        click(a, R.id.tvSelectCount);
        assertEquals("a", rows(a, R.id.tv_down_name));
        assertEquals(View.GONE, a.findViewById(R.id.edit_layout).getVisibility());
        // The deleted tasks are gone from the manager too, not just from the list.
        assertEquals(List.of(urls.get(0)), managerUrls());
        click(a, R.id.tvEdit);
        TextView delete = a.findViewById(R.id.tvSelectCount);
        assertEquals("删除", delete.getText().toString());
        // Reopening edit mode shows the plain delete label in the no-selection color.
        assertEquals(a.getColor(R.color.delete_status_noselect), delete.getCurrentTextColor());
    }

    @Test
    public void rowDeleteAsksAndDeletesOnConfirmOnly() {
        DownloadingActivity a = start("a", "b");
        row(a, 0).findViewById(R.id.tv_down_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除吗", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_content));
        dialog.findViewById(R.id.tv_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("a b", rows(a, R.id.tv_down_name));
        row(a, 0).findViewById(R.id.tv_down_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
        waitFor(() -> rows(a, R.id.tv_down_name).equals("b"));
        assertEquals(List.of(urls.get(1)), managerUrls());
    }

    @Test
    public void pauseAllAndResumeAll() {
        DownloadingActivity a = start("a", "b");
        // Each click on the linear view toggles all tasks and the status label.
        click(a, R.id.linear);
        assertEquals("全部开始", text(a.getWindow().getDecorView(), R.id.tv_status));
        waitFor(() -> rows(a, R.id.tv_down_state).equals("已暂停 已暂停"));
        click(a, R.id.linear);
        assertEquals("全部暂停", text(a.getWindow().getDecorView(), R.id.tv_status));
        waitFor(() -> rows(a, R.id.tv_down_state).equals("下载中 下载中"));
    }

    @Test
    public void finishedTasksLeaveListAndEmptyViewShows() {
        DownloadingActivity a = start("a", "b");
        half.countDown();
        rest.countDown();
        // Opening both latches lets both downloads finish, and finished tasks drop out of the
        // list.
        waitFor(() -> list(a).getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.emptyview).getVisibility());
        assertEquals(1, events.size());
    }

    @Test
    public void aClosedScreenHearsNoMoreDownloads() throws Exception {
        DownloadingActivity a = start("a");
        click(a, R.id.linear);
        screen.destroy();
        // After pause-all and destroy, the task is resumed through the manager directly. The test
        // waits until the second request has been made and the manager records HALF bytes.
        manager.resumeDownload(urls.get(0), null);
        half.countDown();
        waitFor(() -> requests.size() == 2);
        VideoTaskItem[] item = new VideoTaskItem[1];
        manager.fetchDownloadItems(items -> item[0] = items.get(0));
        waitFor(() -> item[0] != null && item[0].getCurTs() == HALF);
        // The short sleep and idle let any callback posted by the download threads run. The label
        // must still read as it did after pause-all, so the destroyed screen did not react.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        assertEquals("全部开始", text(a.getWindow().getDecorView(), R.id.tv_status));
    }

    @Test
    public void backFinishes() {
        DownloadingActivity a = start();
        click(a, R.id.rlBack);
        assertTrue(a.isFinishing());
    }

    @Test
    public void resumeContinuesFromBytesOnDisk() throws Exception {
        VideoTaskItem item = new VideoTaskItem("http://127.0.0.1:" + server.getAddress().getPort() + "/r");
        urls.add(item.getUrl());
        manager.setGlobalDownloadListener(new DownloadListener() {});
        manager.startDownload(item);
        half.countDown();
        waitFor(() -> item.getCurTs() == HALF);
        manager.pauseDownloadTask(item.getUrl());
        // The test expects the manager's file in the temp directory at downloads/ plus the URL's
        // hash code in hex, holding exactly HALF bytes after the pause.
        File file = new File(System.getProperty("java.io.tmpdir"), "downloads/" + Integer.toHexString(item.getUrl().hashCode()));
        assertEquals(HALF, file.length());
        rest.countDown();
        manager.resumeDownload(item.getUrl(), null);
        waitFor(item::isCompleted);
        assertEquals("/r bytes=" + HALF + "-", requests.get(1));
        // After resuming from HALF, the file matches BODY byte for byte.
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
    }

    private List<String> managerUrls() {
        // Lists the manager's tasks, filtered to this test's URLs. fetchDownloadItems answers
        // through a callback, so a latch marks when it has run.
        List<String> found = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        manager.fetchDownloadItems(items -> {
            for (VideoTaskItem item : items) if (urls.contains(item.getUrl())) found.add(item.getUrl());
            done.countDown();
        });
        waitFor(() -> done.getCount() == 0);
        return found;
    }
}
