/*
 * Plays a list of HLS streams with ExoPlayer inside a PlayerView, using one index into parallel
 * name and URL arrays. setStringsArray must run before play. play rebuilds the player from scratch
 * for the current index, updates the play/pause icon and the channel label, and dismisses menu's
 * static progress dialog once playback is ready. prev and next move the index with wraparound and
 * then call play, while playPause starts the first entry when no player exists. fullScreen moves
 * the view into a full-screen dialog, and back there returns it to the frame layout.
 */
package com.garsavan.tvitalia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class TVExoPlayer implements VideoPlayer {

    private PlayerView playerView;
    private ImageButton playPause;
    private FrameLayout frameLayout;
    private ExoPlayer player;
    private String[] names;
    private String[] urls;
    /**
     * Index into both names and urls. prev and next keep it within 0..urls.length-1 by wrapping,
     * while setCurrentKanal stores whatever it is given.
     */
    private int currentKanal = 0;
    /**
     * True while playerView sits inside fullScreenDialog; the back handler checks it to decide
     * whether to move the view back.
     */
    private boolean playerFullscreen = false;
    private Dialog fullScreenDialog;
    Context context;
    TextView nameKanal;

    /**
     * The progressDialog argument is not stored; readiness is reported through the static
     * menu.progressDialog instead.
     */
    TVExoPlayer(Context context, PlayerView playerView, ImageButton playPause, FrameLayout frameLayout, TextView nameKanal, ProgressDialog progressDialog){
        this.context = context;
        this.playerView = playerView;
        this.frameLayout = frameLayout;
        this.nameKanal = nameKanal;
        this.playPause = playPause;
        this.playerView.setVisibility(View.VISIBLE);
        //инициализация fullscreen диалогового окна
        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // Puts the view back into frameLayout first, so the default back handling closes
                // an empty dialog.
                if (playerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    @SuppressLint("SetTextI18n")
    public void play(){

        // Releasing any previous instance means each call, including a channel switch, starts a
        // fresh player with no leftover source or listener.
        destroy();

        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // null means no transfer listener, and the final true allows redirects that switch
        // protocol, e.g. an http playlist URL answered with an https location.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(context, "sample online tv"),null,
                DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,true);

        // Adaptive selection uses the bandwidth meter's estimate to switch between the HLS variant
        // streams.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        playerView.setPlayer(player);
        // Set before prepare, so playback begins by itself as soon as enough is buffered.
        player.setPlayWhenReady(true);

        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(urls[currentKanal]));
        player.prepare(mediaSource);

        // Fires on every state change; only reaching STATE_READY closes the loading dialog, which
        // may happen again after rebuffering.
        player.addListener(new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                if(playbackState == Player.STATE_READY){
                    menu.progressDialog.dismiss();
                }
            }
        });

        // playWhenReady is already true here, so the icon becomes pause.
        setImagePlayPause();
        // The same currentKanal that picked the URL picks the label, which is why the two arrays
        // must line up.
        nameKanal.setText(context.getString(R.string.currentChannel) +": "+names[currentKanal]);
    }

    public void pause(){
        // Only clears playWhenReady; the player and its buffer stay alive, so resume continues the
        // same stream.
        if(player != null) player.setPlayWhenReady(false); //pause
    }

    public void resume(){
        if(player != null) player.setPlayWhenReady(true); //play
    }

    public void prev(){
        // Wraps around: with 5 channels, prev from index 0 goes to 4. With no player the index
        // stays as set and play starts that channel.
        if(player != null){ if(currentKanal-1 >=0) currentKanal--;
        else {currentKanal = urls.length - 1;}
        }
        play();
    }

    public void next(){
        // With 5 channels, next from index 4 wraps to 0.
        if(player != null){ if(currentKanal+1 < urls.length) currentKanal++;
        else currentKanal = 0;
        }
        play();
    }

    //play - pause
    public void playPause(){
        // With no player yet, the first press always starts channel 0, overriding any earlier
        // setCurrentKanal.
        if(player == null){
            currentKanal = 0;
            play();
            return;
        }
        if(player.getPlayWhenReady()){
            player.setPlayWhenReady(false); //pause
        } else {
            player.setPlayWhenReady(true);  //play
        }
        setImagePlayPause(); //установить изображение
    }

    //загрузить массивы с названиями и urls каналов
    public void setStringsArray(String [] names, String[] urls){
        // The arrays are stored by reference; play indexes both of them, so they must be set
        // before the first play.
        this.names = names;
        this.urls = urls;
    }

    //установить иконку play / pause
    public void setImagePlayPause(){
        // Reads player without a null check, so callers use it only after play has created one.
        if(player.getPlayWhenReady()){
            playPause.setImageResource(android.R.drawable.ic_media_pause);
        } else playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    //освободить ресурсы
    public void destroy(){
        // Does nothing when no player exists. Nulling the field is what makes pause, resume and
        // playPause treat the player as absent.
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
    }

    //установить текущий канал
    public void setCurrentKanal(int position){
        // Stored without a range check; the next play call uses it.
        currentKanal = position;
    }

    //установить полноэкранный режим
    public void fullScreen(){
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        // A view can have only one parent, so it is detached from its current container before
        // being added to the dialog.
        fullScreenDialog.addContentView(playerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        playerFullscreen = true;
        fullScreenDialog.show();
    }
    //закрыть полноэкранный режим
    private void closeFullscreenDialog() {
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        // Added back as the last child of frameLayout.
        frameLayout.addView(playerView);
        playerFullscreen = false;
        fullScreenDialog.dismiss();
    }

}
