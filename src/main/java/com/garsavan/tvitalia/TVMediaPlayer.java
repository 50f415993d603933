/*
 * Same channel-playback contract as the ExoPlayer variant, built on android.media.MediaPlayer
 * drawing into a SurfaceView. play creates a new MediaPlayer for the current index and prepares it
 * asynchronously. The prepared callback starts playback, updates the icon and dismisses menu's
 * static progress dialog. An exception during setup dismisses that dialog and is logged rather
 * than thrown. Channel navigation wraps around the URL array, and full screen moves the
 * SurfaceView between the frame layout and a full-screen dialog.
 */
package com.garsavan.tvitalia;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class TVMediaPlayer implements VideoPlayer {

    private SurfaceView playerView;
    private MediaPlayer player;
    private String[] names;
    private String [] urls;
    private int currentKanal = 0;
    private boolean playerFullscreen = false;
    private ImageButton playPause;
    Context context;
    private Dialog fullScreenDialog;
    private FrameLayout frameLayout;
    TextView nameKanal;

    TVMediaPlayer(Context context, SurfaceView playerView, ImageButton playPause, FrameLayout frameLayout, TextView nameKanal, ProgressDialog progressDialog){
        this.context = context;
        this.playerView = playerView;
        this.playPause = playPause;
        this.frameLayout = frameLayout;
        this.nameKanal = nameKanal;
        this.playerView.setVisibility(View.VISIBLE);
        //инициализация fullscreen диалогового окна
        fullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (playerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }

    @SuppressLint("SetTextI18n")
    public void play(){
        // Catches any setup exception, such as a bad URL in setDataSource or an index outside the
        // arrays, so the loading dialog is still closed.
        try {
            destroy();
            player = new MediaPlayer();
            // Registered before prepareAsync so the callback cannot be missed; start, the icon
            // update and dialog dismissal all wait for preparation.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                    setImagePlayPause();
                    menu.progressDialog.dismiss();
                }
            });
            // Output goes to the SurfaceView's holder; without a display, audio would play with no
            // picture.
            player.setDisplay(playerView.getHolder());
            player.setDataSource(urls[currentKanal]);
            // Returns at once, so the label below changes before the stream is ready.
            player.prepareAsync();
            nameKanal.setText(context.getString(R.string.currentChannel) +": "+names[currentKanal]);
        } catch (Exception e){
            menu.progressDialog.dismiss();
            Log.e("Error play","MediaPlayer", e);
        }
    }

    public void pause(){ //пауза
        if(player != null) player.pause();
    }

    public void resume(){ //возобновить
        // start on a paused player continues from the paused position.
        if(player != null) player.start();
    }

    //предыдущий канал
    public void prev(){
        if(player != null){
            // Wraps from index 0 to the last channel; with no player the index is left as set.
            if(currentKanal-1 >=0) currentKanal--;
            else {currentKanal = urls.length - 1;}
        }
        play();
    }

    //следующий канал
    public void next(){
        if(player != null){
            // Wraps from the last index back to 0.
            if(currentKanal+1 < urls.length) currentKanal++;
            else currentKanal = 0;
        }
        play();
    }

    //play - pause
    public void playPause(){
        // The first press with no player always starts channel 0.
        if(player == null){
            currentKanal = 0;
            play();
            return;
        }
        // isPlaying decides which way the toggle goes.
        if(player.isPlaying()){
            player.pause();
        } else {
            player.start();
        }
        setImagePlayPause(); //установить изображение
    }

    //установить полноэкранный режим
    public void fullScreen(){
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        // Detaches the SurfaceView from its current parent, since a view can have only one.
        fullScreenDialog.addContentView(playerView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        playerFullscreen = true;
        fullScreenDialog.show();
    }

    //загрузить массивы с названиями и urls каналов
    public void setStringsArray(String [] names, String[] urls){
        // Stored by reference; play indexes both arrays with currentKanal.
        this.names = names;
        this.urls = urls;
    }

    //установить иконку play / pause
    public void setImagePlayPause(){
        // Reads player without a null check, so it runs only after play has created one.
        if(player.isPlaying()){
            playPause.setImageResource(android.R.drawable.ic_media_pause);
        } else playPause.setImageResource(android.R.drawable.ic_media_play);
    }

    //освободить ресурсы
    public void destroy(){
        // Nulling the field afterwards makes the other methods treat the player as absent.
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
    }

    //установить текущий канал
    public void setCurrentKanal(int position){
        // Stored as given; the next play call uses it.
        currentKanal = position;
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
