/*
 * Main activity: shows the channel list, owns the chosen VideoPlayer, and wires buttons, list
 * clicks and remote D-pad keys to it. onCreate loads saved settings first, because lowPlayer
 * decides whether ExoPlayer or MediaPlayer is built. Only then does it fill the list, which hands
 * names and urls to the player. The static progressDialog is created here, and the player
 * implementations dismiss it. Settings live in the activity's private preferences; saving writes
 * them and reloads them, applying the background color and window full-screen flags at once, while
 * a player change waits for the next onCreate.
 */
package com.garsavan.tvitalia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class menu extends AppCompatActivity {

    VideoPlayer videoPlayer;
    ListView listView;
    ConstraintLayout menuActivity;
    AdView adView;
    String [] names;
    String [] urls;
    String [] images;
    private InterstitialAd mInterstitialAd;

    private boolean itsNoch; //ночной режим
    private boolean appFullscreen; //полноэкранный режим приложения
    private boolean workInBackground; //работа в фоновом режиме
    /**
     * The initializer is overwritten in onCreate by the saved value, which defaults to false,
     * meaning ExoPlayer on API 16 and up.
     */
    private boolean lowPlayer = true; //режим совместимости плеера

    /**
     * Static so TVExoPlayer and TVMediaPlayer can reach it as menu.progressDialog; each onCreate
     * replaces it.
     */
    static ProgressDialog progressDialog;

    //при запуске активности
    @Override
    @SuppressLint("CutPasteId")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        //найти элементы
        listView = findViewById(R.id.listView);
        menuActivity = findViewById(R.id.menuActivity);

        adView = findViewById(R.id.adView);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner stays hidden until an ad has actually loaded.
                adView.setVisibility(View.VISIBLE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // Loaded once here and reloaded each time one is closed, so a fresh ad can be ready for
        // the next full-screen or channel change.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        // Must run before the player is chosen, since it sets lowPlayer. It also changes
        // menuActivity, which is already found above.
        ZagruzitNastroyki(); //загрузить настройки

        //Показать диалоговое окно загрузки канала
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.wait);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();

        // ExoPlayer is offered only from API 16 (Jelly Bean) up; below that MediaPlayer is used
        // whatever lowPlayer holds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            if(!lowPlayer){
                videoPlayer = new TVExoPlayer(this, findViewById(R.id.exoView), findViewById(R.id.btnPlayPause), findViewById(R.id.openPlayer), findViewById(R.id.nameKanal),progressDialog);
            } else {
                videoPlayer = new TVMediaPlayer(this, findViewById(R.id.surfaceView), findViewById(R.id.btnPlayPause), findViewById(R.id.openPlayer), findViewById(R.id.nameKanal),progressDialog);
            }
        } else {
            videoPlayer = new TVMediaPlayer(this, findViewById(R.id.surfaceView), findViewById(R.id.btnPlayPause), findViewById(R.id.openPlayer), findViewById(R.id.nameKanal),progressDialog);
        }

        // Must follow player construction, because it passes the channel arrays to videoPlayer.
        RefreshListView(); //загрузка списка каналов

        //не выключать экран
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Closes the dialog after setup; each list click shows it again.
        progressDialog.dismiss();
    }


    // Управление на пульте
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Right and left on a remote switch channels, and the event still reaches the default
        // handler.
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
            videoPlayer.next();
        } else
        if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
            videoPlayer.prev();
        }
        return super.onKeyUp(keyCode, event);
    }

    //закрытие активности
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the active player when the activity ends.
        videoPlayer.destroy();
    }

    //запуск активности
    @Override
    protected void onStart() {
        super.onStart();
    }

    //пауза
    @Override
    protected void onStop() {
        super.onStop();
        //если не включена фоновая работа => пауза
        if(videoPlayer != null){
            // With background work enabled, playback continues after the activity stops.
            if(!workInBackground)
                videoPlayer.pause();
        }
    }

    //назад
    public void ClickPrev(View v){
        videoPlayer.prev();
    }

    //вперед
    public void ClickNext(View v){
        videoPlayer.next();
    }

    //play / pause
    public void ClickPlayPause(View v){
        videoPlayer.playPause();
    }

    //полноэкранный режим
    public void ClickFullScreen(View v){
        videoPlayer.fullScreen();
        // Shown only if one has finished loading; otherwise nothing is shown this time.
        if(mInterstitialAd.isLoaded())
            mInterstitialAd.show();
    }

    //настройки
    public void ClickOptions(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Checked states start from the current flags. The dialog writes into this array, and Save
        // copies it back into the fields.
        boolean[] buttons;
        String[] names;
        // The player option exists only on API 16 and up, so the arrays have four entries there
        // and three below; index 3 is read only under the same check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            buttons = new boolean[]{itsNoch, appFullscreen, workInBackground, lowPlayer};
            names = new String[]{getString(R.string.night), getString(R.string.appfull), getString(R.string.workInBackground), getString(R.string.lowPlayer)};
        } else {
            buttons = new boolean[]{itsNoch, appFullscreen, workInBackground};
            names = new String[]{getString(R.string.night), getString(R.string.appfull), getString(R.string.workInBackground)};
        }
        builder.setTitle(R.string.settings)
                .setPositiveButton(R.string.save, (dialog, which) -> { //сохранить настройки
                    itsNoch = buttons[0];
                    appFullscreen = buttons[1];
                    workInBackground = buttons[2];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        lowPlayer = buttons[3];
                    }
                    SohranitNastroyki();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> { //ничего не сохранять

                })
                .setMultiChoiceItems(names, buttons, //обработчик выбора чекбокса в диалоговом окне
                        (dialog, which, isChecked) -> {
                            // which is the row index, matching the order of buttons and names.
                            buttons[which] = isChecked;
                })
                .show();
    }

    //загрузить список каналов
    void RefreshListView(){
        //массивы для каналов
        chGermany ch = new chGermany();
        // The player receives the same names and urls arrays that the adapter displays.
        names = ch.names();
        urls = ch.urls();
        images = ch.images();

        videoPlayer.setStringsArray(names, urls);

        //создание и заполнение списка каналов
        listAdapter adapter = new listAdapter(this, names, urls, images);
        listView.setAdapter(adapter);

        //при клике на элемент списка
        listView.setOnItemClickListener((parent, item, position, id) -> {

            // Shown before switching; the player callbacks dismiss it.
            progressDialog.show();
            //поиск текущего положения элемента в массиве зная позицию в списке
            int pos = Integer.parseInt(((TextView) item.findViewById(R.id.itemPosition)).getText().toString());
            videoPlayer.setCurrentKanal(pos); //передать проигрывателю текущий канал

            //проиграть
            videoPlayer.play();

            //показать межстраничную рекламу при смене канала
            if(mInterstitialAd.isLoaded())
                mInterstitialAd.show();

        });
        listView.invalidateViews();
    }


    public void SohranitNastroyki() { //сохранение настроек
        // getPreferences gives a preferences file private to this activity.
        SharedPreferences sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();
        editor.putBoolean("itsNoch", itsNoch);
        editor.putBoolean("appFullscreen", appFullscreen);
        editor.putBoolean("workInBackground", workInBackground);
        editor.putBoolean("lowPlayer", lowPlayer);
        // apply writes to disk in the background, but the in-memory values update at once, so the
        // reload below sees them.
        editor.apply();
        // Reloading applies the new background and window flags; the player itself is not rebuilt
        // here.
        ZagruzitNastroyki();
    }

    public void ZagruzitNastroyki() { //загрузка настроек
        SharedPreferences sPref = getPreferences(MODE_PRIVATE);
        itsNoch = sPref.getBoolean("itsNoch", false);
        appFullscreen = sPref.getBoolean("appFullscreen", false);
        workInBackground = sPref.getBoolean("workInBackground", false);
        // Missing keys default to false, so a first launch gets a white background, no app full
        // screen, pausing on stop, and ExoPlayer.
        lowPlayer = sPref.getBoolean("lowPlayer", false);

        if(itsNoch){
            menuActivity.setBackgroundResource(R.color.colorBlack);
        } else {
            menuActivity.setBackgroundResource(R.color.colorWhite);
        }

        if (appFullscreen){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Setting FORCE_NOT_FULLSCREEN under the FULLSCREEN mask clears FULLSCREEN, because
            // that value has no bit inside the mask.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
