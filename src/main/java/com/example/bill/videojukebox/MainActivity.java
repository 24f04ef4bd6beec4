/*
 * Sets up the main screen and wires its parts together. It hides the layout's YouTube player
 * fragment and registers that fragment, and later the player it initializes, with the
 * YouTubePlayerObject singleton. It then fills a two-page pager with the video tab and the
 * playlist tab. The refresh button reloads both tabs, and the search button opens a SearchDialog
 * under the tag "search".
 */
package com.example.bill.videojukebox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class MainActivity extends FragmentActivity {
    /**
     * Both tab fragments are made once with the activity. The pager adapter hands out these same
     * instances, so the refresh listener reaches the fragments the pager actually shows.
     */
    private final VideoTabFragment videoTab = new VideoTabFragment();
    private final PlaylistTabFragment playlistTab = new PlaylistTabFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The player stays hidden until a row's Play button shows it.
        YouTubePlayerSupportFragment player = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentById(R.id.player);
        // This relies on the layout's fragment already having a view once setContentView returns;
        // a null view would throw here.
        player.getView().setVisibility(View.GONE);
        // The fragment is stored before initialize is called, so it can be reached even if
        // initialization never succeeds.
        YouTubePlayerObject.getInstance().setYouTubePlayerSupportFragment(player);
        player.initialize(getString(R.string.youtube_api_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                // Only a successful initialization hands over a player object to store.
                YouTubePlayerObject.getInstance().setYouTubePlayer(youTubePlayer);
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }
        });

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Position 0 maps to the video tab and any other position to the playlist tab;
                // getCount keeps positions to 0 and 1.
                return position == 0 ? videoTab : playlistTab;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The titles follow the same position mapping as getItem.
                return getString(position == 0 ? R.string.videos : R.string.playlists);
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tabs reload, whichever one is currently showing.
                videoTab.resetVideos();
                playlistTab.resetVideos();
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "search" tag is what fragment-manager lookups by tag use to find this
                // dialog.
                new SearchDialog().show(getSupportFragmentManager(), "search");
            }
        });
    }
}
