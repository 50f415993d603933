/*
 * Tests that drive the menu activity under Robolectric as a user would: they tap list rows, click
 * buttons, press remote keys and change settings, then read back the channel label, the play/pause
 * icon, dialogs, saved preferences and window flags. Two @Before hooks prepare each test: one
 * makes Picasso fail every logo load, the other records a shadow for each MediaPlayer created.
 * Most steps idle the main looper afterwards, because player readiness and other callbacks arrive
 * as posted tasks. Saved settings persist within a test, so a setting is saved in one activity and
 * read by a new one started afterwards.
 */
package com.garsavan.tvitalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class menuTest {

    // The logos are on outside hosts, which no test may reach: every logo download fails here.
    @Before
    public void noLogoDownloads() {
        // Picasso.setSingletonInstance throws IllegalStateException when a singleton already
        // exists, so from the second test of a run onward the first instance is kept.
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                    .downloader(new Downloader() {
                        public Response load(Uri uri, int networkPolicy) throws IOException {
                            // Failing here means no logo request reaches a host.
                            throw new IOException("no network in tests: " + uri);
                        }

                        public void shutdown() {
                        }
                    }).build());
        } catch (IllegalStateException alreadySet) {
            // one Picasso for all tests of this run
        }
    }

    /**
     * The tests rely on names[i] and urls[i] being the same channel: after pick(0) they expect
     * urls[0] as the player's data source.
     */
    private final String[] names = new chGermany().names();
    private final String[] urls = new chGermany().urls();
    /**
     * Filled in creation order by the listener below; being an instance field, it starts empty in
     * each test.
     */
    private final List<ShadowMediaPlayer> mediaPlayers = new ArrayList<>();

    @Before
    public void watchMediaPlayers() {
        // Called for every MediaPlayer created, so the tests can read each player's state and data
        // source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayers.add(shadow));
    }

    private static menu start() {
        menu activity = Robolectric.setupActivity(menu.class);
        // setupActivity has run create, start and resume; idling runs what was posted meanwhile,
        // so the activity is settled before any check.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    private static void click(menu activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted callbacks, such as the player reporting it is ready,
        // run before the test checks the result.
        idle();
    }

    // Scrolls the channel list to the row and taps it, as a person does.
    private static void pick(menu activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        list.setSelection(position);
        idle();
        // getChildAt counts only visible rows, so the first visible position is subtracted: row
        // 114 with row 110 at the top is child 4. There is no idle afterwards, so
        // pickingAChannelPlaysIt can still see the progress dialog.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static void pressBack(Dialog dialog) {
        // A dialog acts on back only on a key up that follows a down it tracked, so both events
        // are sent.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static AlertDialog openSettings(menu activity) {
        click(activity, R.id.btnOptions);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // Settings items: 0 night mode, 1 app full screen, 2 background work, 3 compatibility player.
    private static void toggleAndSave(menu activity, int... items) {
        AlertDialog dialog = openSettings(activity);
        for (int item : items)
            shadowOf(dialog).clickOnItem(item);
        // The positive button saves and applies the choices; cancelInSettingsChangesNothing shows
        // that the negative one writes nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String channel(menu activity) {
        return ((TextView) activity.findViewById(R.id.nameKanal)).getText().toString();
    }

    private String shows(menu activity, int kanal) {
        // Builds the expected header: the currentChannel string, a colon, a space and the
        // channel's name.
        return activity.getString(R.string.currentChannel) + ": " + names[kanal];
    }

    private static int icon(menu activity) {
        // getCreatedFromResId gives the resource the icon was loaded from, which is compared with
        // the platform play and pause icons.
        return shadowOf(((ImageButton) activity.findViewById(R.id.btnPlayPause)).getDrawable()).getCreatedFromResId();
    }

    private static int interstitialsShown() {
        // InterstitialAd.show logs once under "Ads" each time it shows a loaded ad and logs
        // nothing when none is loaded, so this count equals the interstitials shown.
        return ShadowLog.getLogsForTag("Ads").size();
    }

    private void playableStreams() {
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 0. A URL without
        // registered info cannot be set up, which streamThatCannotBeSetUpOnlyClosesTheDialog
        // relies on.
        for (String url : urls)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private ShadowMediaPlayer mediaPlayer() {
        // The newest player is the one in use; earlier ones stay in the list, so a test can check
        // that the first was ended.
        return mediaPlayers.get(mediaPlayers.size() - 1);
    }

    private menu compatibilityMenu() {
        toggleAndSave(start(), 3);
        // The player choice is read when the activity starts, so the setting is saved in one
        // activity and takes effect in a new one.
        return start();
    }

    @Test
    public void startsWithChannelList() {
        menu activity = start();
        ListView list = activity.findViewById(R.id.listView);
        // 115 channels, so the last index is 114, the target of the wrap-around tests.
        assertEquals(115, list.getCount());
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], list.getItemAtPosition(i));
        // 108 is a channel without a logo
        list.setSelection(108);
        idle();
        View row = list.getChildAt(0);
        assertEquals(names[108], text(row, R.id.name).getText().toString());
        assertEquals("108", text(row, R.id.itemPosition).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.logo)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exoView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.surfaceView).getVisibility());
    }

    @Test
    public void pickingAChannelPlaysIt() {
        menu activity = start();
        pick(activity, 7);
        assertTrue(menu.progressDialog.isShowing());
        assertEquals(shows(activity, 7), channel(activity));
        assertEquals(1, interstitialsShown());
        idle();
        // Idling delivers the ready state, which closes the progress dialog.
        assertFalse(menu.progressDialog.isShowing());
    }

    @Test
    public void prevAndNextWrapAround() {
        menu activity = start();
        click(activity, R.id.btnPrev);
        assertEquals(shows(activity, 0), channel(activity));
        // With nothing picked, the first Prev shows channel 0 rather than wrapping; only the
        // second one goes back to 114.
        click(activity, R.id.btnPrev);
        assertEquals(shows(activity, 114), channel(activity));
        click(activity, R.id.btnNext);
        assertEquals(shows(activity, 0), channel(activity));
        click(activity, R.id.btnNext);
        assertEquals(shows(activity, 1), channel(activity));
    }

    @Test
    public void remoteLeftAndRightSwitchChannels() {
        menu activity = start();
        pick(activity, 114);
        // The activity switches channels on key up, so only ACTION_UP is sent.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(shows(activity, 0), channel(activity));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(shows(activity, 114), channel(activity));
    }

    @Test
    public void playPauseStartsFirstChannelThenToggles() {
        menu activity = start();
        // With no channel chosen yet, play/pause starts channel 0.
        click(activity, R.id.btnPlayPause);
        assertEquals(shows(activity, 0), channel(activity));
        assertEquals(android.R.drawable.ic_media_pause, icon(activity));
        click(activity, R.id.btnPlayPause);
        assertEquals(android.R.drawable.ic_media_play, icon(activity));
        click(activity, R.id.btnPlayPause);
        assertEquals(android.R.drawable.ic_media_pause, icon(activity));
    }

    @Test
    public void fullScreenAndBack() {
        menu activity = start();
        View player = activity.findViewById(R.id.exoView);
        View frame = activity.findViewById(R.id.openPlayer);
        click(activity, R.id.btnFullScreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The player's root becoming the dialog's decor view shows the player was moved into the
        // full-screen dialog.
        assertEquals(player.getRootView(), dialog.getWindow().getDecorView());
        assertEquals(1, interstitialsShown());
        pressBack(dialog);
        idle();
        assertFalse(dialog.isShowing());
        // Back returns the player to its frame in the layout.
        assertEquals(frame, player.getParent());
    }

    @Test
    public void settingsAreSavedAppliedAndReadAgain() {
        menu activity = start();
        AlertDialog dialog = openSettings(activity);
        assertEquals(activity.getString(R.string.settings), shadowOf(dialog).getTitle());
        assertEquals(4, shadowOf(dialog).getItems().length);
        dialog.dismiss();
        toggleAndSave(activity, 0, 1, 2);
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("itsNoch", false));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("workInBackground", false));
        // The default passed here is true, so false proves the unchecked item was written too:
        // saving stores every item, not only the toggled ones.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("lowPlayer", true));
        assertEquals(activity.getResources().getColor(R.color.colorBlack), background(activity));
        assertTrue(fullScreen(activity));

        menu again = start();
        // The new activity reads the saved night mode and full screen at start and checks the
        // saved items in the dialog.
        assertEquals(activity.getResources().getColor(R.color.colorBlack), background(again));
        assertTrue(fullScreen(again));
        dialog = openSettings(again);
        ListView items = dialog.getListView();
        assertTrue(items.isItemChecked(0) && items.isItemChecked(1) && items.isItemChecked(2));
        assertFalse(items.isItemChecked(3));
        dialog.dismiss();
        toggleAndSave(again, 0, 1);
        // Toggling items 0 and 1 again turns night mode and full screen back off.
        assertEquals(activity.getResources().getColor(R.color.colorWhite), background(again));
        assertFalse(fullScreen(again));
    }

    @Test
    public void cancelInSettingsChangesNothing() {
        menu activity = start();
        AlertDialog dialog = openSettings(activity);
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // contains() rather than getBoolean: cancelling must not write the key at all.
        assertFalse(activity.getPreferences(Context.MODE_PRIVATE).contains("itsNoch"));
        assertEquals(activity.getResources().getColor(R.color.colorWhite), background(activity));
        assertFalse(fullScreen(activity));
    }

    private static int background(menu activity) {
        return ((ColorDrawable) activity.findViewById(R.id.menuActivity).getBackground()).getColor();
    }

    private static boolean fullScreen(menu activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void compatibilityPlayerPlaysThroughMediaPlayer() {
        playableStreams();
        menu activity = compatibilityMenu();
        View surface = activity.findViewById(R.id.surfaceView);
        assertEquals(View.VISIBLE, surface.getVisibility());
        // Compatibility mode shows the surface view and hides the default player view.
        assertEquals(View.GONE, activity.findViewById(R.id.exoView).getVisibility());

        pick(activity, 0);
        // The data source is set at once on pick; the player reaches STARTED only after the looper
        // idles.
        assertEquals(DataSource.toDataSource(urls[0]), mediaPlayer().getDataSource());
        idle();
        assertEquals(STARTED, mediaPlayer().getState());
        assertFalse(menu.progressDialog.isShowing());
        assertEquals(shows(activity, 0), channel(activity));
        assertEquals(android.R.drawable.ic_media_pause, icon(activity));

        click(activity, R.id.btnPlayPause);
        assertEquals(PAUSED, mediaPlayer().getState());
        assertEquals(android.R.drawable.ic_media_play, icon(activity));

        click(activity, R.id.btnPrev);
        assertEquals(DataSource.toDataSource(urls[114]), mediaPlayer().getDataSource());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(DataSource.toDataSource(urls[0]), mediaPlayer().getDataSource());
        // Switching channels created new players; the first one has been released.
        assertEquals(END, mediaPlayers.get(0).getState());

        click(activity, R.id.btnFullScreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(surface.getRootView(), dialog.getWindow().getDecorView());
        pressBack(dialog);
        // No idle is needed: the surface is back in its frame as soon as back is handled.
        assertEquals(activity.findViewById(R.id.openPlayer), surface.getParent());
    }

    @Test
    public void streamThatCannotBeSetUpOnlyClosesTheDialog() {
        // Only urls[1] is registered, so channel 0 fails to set up while channel 1 plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(urls[1]), new ShadowMediaPlayer.MediaInfo(60000, 0));
        menu activity = compatibilityMenu();
        pick(activity, 0);
        assertFalse(menu.progressDialog.isShowing());
        List<ShadowLog.LogItem> errors = ShadowLog.getLogsForTag("Error play");
        // The failure is logged once, with its exception, under "Error play".
        assertEquals(1, errors.size());
        assertNotNull(errors.get(0).throwable);
        click(activity, R.id.btnNext);
        assertEquals(STARTED, mediaPlayer().getState());
        assertEquals(shows(activity, 1), channel(activity));
    }

    @Test
    public void leavingTheScreenPausesUnlessWorkingInBackground() {
        playableStreams();
        toggleAndSave(start(), 3);
        ActivityController<menu> controller = Robolectric.buildActivity(menu.class).setup();
        pick(controller.get(), 0);
        idle();
        // Without background work, leaving the screen pauses the player and destroying the
        // activity ends it.
        controller.pause().stop();
        assertEquals(PAUSED, mediaPlayer().getState());
        controller.destroy();
        assertEquals(END, mediaPlayer().getState());

        // Item 3 was saved earlier in this test and the dialog opens with the saved choices, so
        // this save keeps the compatibility player and adds background work.
        toggleAndSave(start(), 2);
        controller = Robolectric.buildActivity(menu.class).setup();
        pick(controller.get(), 0);
        idle();
        controller.pause().stop();
        // With background work on, the player keeps playing after stop.
        assertEquals(STARTED, mediaPlayer().getState());
    }

    @Test
    public void adsShowAndInterstitialIsLoadedAgain() {
        menu activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        pick(activity, 2);
        click(activity, R.id.btnFullScreen);
        // show() uses the ad up, and only a new loadAd makes it loaded again, so a second
        // interstitial shows only if the app reloaded it after the first one closed.
        assertEquals(2, interstitialsShown());
    }
}
