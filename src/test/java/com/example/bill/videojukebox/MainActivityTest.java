/*
 * Robolectric tests that drive MainActivity from launch through its tabs, player, refresh and
 * search dialog. Every test starts a new activity and calls settle. settle waits until queued
 * AsyncTasks have finished and their main-thread callbacks have run. Only then are rows read.
 * Expected values are fetched straight from the list endpoints with server and compared with the
 * text views of each RecyclerView row. Helpers find a tab's list, read one text view from every
 * row, click a view by id and then settle, and open the search dialog with a query. The player is
 * checked through the text that its fragment's view shows.
 */
package com.example.bill.videojukebox;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's jobs from its start, against the stand-in server of stubs/. The tests share that
 * server, so each compares the rows with the server's lists as they are when it runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MainActivityTest {
    /**
     * The VIDEOS list backs the video tab and the PRESETS list backs the playlist tab, as the
     * tests compare them.
     */
    private static final String VIDEOS = "http://media-host.example/showVideosAndroid.php";
    private static final String PRESETS = "http://media-presets.example/showPresetsAndroid.php";

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // setupActivity runs the activity through creation and resume; settle then lets both tabs'
        // first loads finish.
        activity = Robolectric.setupActivity(MainActivity.class);
        settle();
    }

    /** Lets the queued background tasks finish and the screen catch up with them. */
    private void settle() throws Exception {
        // Three rounds are run because a finished task can start more, such as the thumbnail
        // downloads for rows a list load just bound.
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> done = new FutureTask<>(() -> null);
            // SERIAL_EXECUTOR runs one task at a time in submission order. So when this empty task
            // completes, every task queued on it earlier has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(done);
            done.get();
            // Tasks sent straight to the thread pool are waited for by polling until none is
            // active.
            while (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
                Thread.sleep(10);
            }
            // Runs queued main-looper work, such as onPostExecute callbacks, so the views show the
            // results.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static List<String> server(String url, String key) throws Exception {
        // The body is read as UTF-8 and must be a JSON array of objects. An entry missing the key
        // throws a JSONException.
        JSONArray entries = new JSONArray(new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
        List<String> values = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            values.add(entries.getJSONObject(i).getString(key));
        }
        return values;
    }

    private RecyclerView tab(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                // The fragment's root view must itself be the RecyclerView, or the cast fails.
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError(type + " is not shown");
    }

    private static View row(RecyclerView rv, int position) {
        // This returns null for a position that has no laid-out view, so a row off the screen
        // throws here. The 2000dp-tall screen set by @Config gives the lists room.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rows(RecyclerView rv, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(rv, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private void click(View parent, int id) throws Exception {
        // Settling after the click lets the requests the button started finish before anything is
        // asserted.
        parent.findViewById(id).performClick();
        settle();
    }

    private void refresh() throws Exception {
        click(activity.getWindow().getDecorView(), R.id.refresh);
    }

    private SearchDialog search(String query, int button) throws Exception {
        click(activity.getWindow().getDecorView(), R.id.search);
        // The dialog is found under the "search" tag that MainActivity shows it with.
        SearchDialog dialog = (SearchDialog) activity.getSupportFragmentManager().findFragmentByTag("search");
        ((EditText) dialog.getView().findViewById(R.id.query)).setText(query);
        click(dialog.getView(), button);
        return dialog;
    }

    private static String player() {
        // The player fragment's view is a TextView showing what it was last asked to play, such as
        // "video <id>" or "playlist <id> from <index>".
        return ((TextView) YouTubePlayerObject.getInstance().getYouTubePlayerSupportFragment().getView()).getText().toString();
    }

    @Test
    public void tabsListTheQueueAndThePresetsWithThumbnails() throws Exception {
        RecyclerView videos = tab(VideoTabFragment.class);
        // An empty server list would let the next comparison pass trivially and leave no row 0 to
        // inspect.
        assertFalse(server(VIDEOS, "title").isEmpty());
        assertEquals(server(VIDEOS, "title"), rows(videos, R.id.title));
        // A BitmapDrawable shows that the thumbnail download completed and was set on the row.
        assertTrue(((ImageView) row(videos, 0).findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);
        assertEquals(server(PRESETS, "title"), rows(tab(PlaylistTabFragment.class), R.id.title));

        // A tab shows at once and fills in when the server answers.
        VideoTabFragment more = new VideoTabFragment();
        // commitNow adds the fragment synchronously, so its view exists and shows no rows before
        // settle runs the load.
        activity.getSupportFragmentManager().beginTransaction().add(more, "more").commitNow();
        assertEquals(0, ((RecyclerView) more.getView()).getAdapter().getItemCount());
        settle();
        assertEquals(server(VIDEOS, "title").size(), ((RecyclerView) more.getView()).getAdapter().getItemCount());
    }

    @Test
    public void playLoadsTheRowIntoThePlayerAndShowsIt() throws Exception {
        View player = YouTubePlayerObject.getInstance().getYouTubePlayerSupportFragment().getView();
        // onCreate hides the player until a Play button is pressed.
        assertEquals(View.GONE, player.getVisibility());
        String videoId = server(VIDEOS, "videoId").get(0);
        click(row(tab(VideoTabFragment.class), 0), R.id.playVideo);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("video " + videoId, player());
        assertEquals(videoId, YouTubePlayerObject.getInstance().getNowPlayingVideoId());
        assertEquals("video", YouTubePlayerObject.getInstance().getNowPlayingTypeOfMedia());

        // Targets the last preset row. The expected text pairs that row's id with its startAt
        // value, so an id P with startAt 3 gives "playlist P from 3".
        int last = server(PRESETS, "videoId").size() - 1;
        click(row(tab(PlaylistTabFragment.class), last), R.id.playVideo);
        assertEquals("playlist " + server(PRESETS, "videoId").get(last) + " from " + server(PRESETS, "startAt").get(last), player());
        assertEquals("playlist", YouTubePlayerObject.getInstance().getNowPlayingTypeOfMedia());
    }

    @Test
    public void deleteAndMoveUpChangeTheServersListsByTheRowsType() throws Exception {
        for (Class<? extends Fragment> type : Arrays.asList(VideoTabFragment.class, PlaylistTabFragment.class)) {
            // Each tab is checked against its own endpoint.
            String url = type == VideoTabFragment.class ? VIDEOS : PRESETS;
            RecyclerView rv = tab(type);
            List<String> before = rows(rv, R.id.videoId);
            click(row(rv, 0), R.id.deleteVideo);
            refresh();
            // Deleting row 0 of a list [a, b, c] should leave [b, c] on the server, and the
            // refreshed tab shows that same list.
            assertEquals(before.subList(1, before.size()), server(url, "videoId"));
            assertEquals(server(url, "videoId"), rows(rv, R.id.videoId));

            List<String> titles = rows(rv, R.id.title);
            click(row(rv, 1), R.id.moveUp);
            refresh();
            // Moving row 1 up swaps the first two, so titles [A, B, ...] become [B, A, ...] on the
            // server.
            assertEquals(Arrays.asList(titles.get(1), titles.get(0)), server(url, "title").subList(0, 2));
            assertEquals(server(url, "title"), rows(rv, R.id.title));
        }
    }

    @Test
    public void refreshShowsTheServersNewListInOrder() throws Exception {
        RecyclerView videos = tab(VideoTabFragment.class);
        List<String> before = rows(videos, R.id.videoId);
        for (String gone : before.subList(0, 2)) {
            // Calling execute() without get() is enough here. These posts queue on the serial
            // executor ahead of anything the refresh queues, and its settle waits for all of them.
            new PostObject(gone, "", "", "http://media-host.example/deleteVideo.php", "video").execute();
        }
        new PostObject("new0000000d", "https://i.ytimg.com/vi/new0000000d/default.jpg", "Brand New Video",
                "http://media-host.example/addToVideos.php", "video").execute();
        refresh();
        List<String> expected = new ArrayList<>(before.subList(2, before.size()));
        expected.add("new0000000d");
        // For rows [a, b, c, d], deleting the first two and adding one expects [c, d, new].
        assertEquals(expected, rows(videos, R.id.videoId));
        assertEquals(server(VIDEOS, "title"), rows(videos, R.id.title));
    }

    @Test
    public void addOnATabsRowOnlyPostsWithNoSearchOpen() throws Exception {
        RecyclerView presets = tab(PlaylistTabFragment.class);
        String id = rows(presets, R.id.videoId).get(0);
        // Pressing Add on a tab's row, with no search dialog open, appends that row's id to the
        // end of the presets list.
        click(row(presets, 0), R.id.addVideo);
        List<String> ids = server(PRESETS, "videoId");
        assertEquals(id, ids.get(ids.size() - 1));
        // Posts a delete of that id and waits for it through get().
        new PostObject(id, "", "", "http://media-host.example/deletePreset.php", "playlist").execute().get();
    }

    @Test
    public void tabsListNothingWithNoServerAnswering() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Pointing the HTTP proxy at port 1 makes the app's requests fail to connect.
        System.setProperty("http.proxyPort", "1");
        try {
            MainActivity offline = Robolectric.setupActivity(MainActivity.class);
            settle();
            for (Fragment fragment : offline.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof VideoTabFragment || fragment instanceof PlaylistTabFragment) {
                    assertEquals(0, ((RecyclerView) fragment.getView()).getAdapter().getItemCount());
                }
            }
        } finally {
            // System properties are shared across the whole JVM, so the old port is restored for
            // the tests that follow.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void searchListsTheMatchingVideosAndPlaylists() throws Exception {
        SearchDialog dialog = search("JAZZ", R.id.searchVideos);
        RecyclerView results = (RecyclerView) dialog.getView().findViewById(R.id.results);
        // The expected titles are the search server's answer to this query, in its order.
        assertEquals(Arrays.asList("Morning Jazz Piano", "Late Night Jazz Trio"), rows(results, R.id.title));
        assertTrue(((ImageView) row(results, 1).findViewById(R.id.thumbnail)).getDrawable() instanceof BitmapDrawable);

        // The playlist search reuses the query text already in the field.
        click(dialog.getView(), R.id.searchPlaylists);
        assertEquals(Arrays.asList("Jazz Classics"), rows(results, R.id.title));
        assertEquals(Arrays.asList("0"), rows(results, R.id.startIndex));

        ((EditText) dialog.getView().findViewById(R.id.query)).setText(" ");
        // Clearing the adapter first means the null afterwards shows that search returned before
        // it reached setAdapter.
        results.setAdapter(null);
        click(dialog.getView(), R.id.searchVideos);
        assertNull(results.getAdapter());
    }

    @Test
    public void addAppendsTheResultAndClosesTheDialog() throws Exception {
        SearchDialog dialog = search("funny cats", R.id.searchVideos);
        click(row((RecyclerView) dialog.getView().findViewById(R.id.results), 0), R.id.addVideo);
        // Adding from the search results dismisses the dialog, so the tag no longer finds it.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("search"));
        refresh();
        List<String> videos = rows(tab(VideoTabFragment.class), R.id.videoId);
        // The chosen result is appended to the end of the video list.
        assertEquals("cats0000005", videos.get(videos.size() - 1));

        dialog = search("jazz classics", R.id.searchPlaylists);
        click(row((RecyclerView) dialog.getView().findViewById(R.id.results), 0), R.id.addVideo);
        refresh();
        RecyclerView presets = tab(PlaylistTabFragment.class);
        int last = presets.getAdapter().getItemCount() - 1;
        assertEquals("PLjazzclass1", rows(presets, R.id.videoId).get(last));
        click(row(presets, last), R.id.playVideo);
        // A preset added from a playlist search carries start index 0, and playing it passes that
        // index to the player.
        assertEquals("playlist PLjazzclass1 from 0", player());
    }
}
