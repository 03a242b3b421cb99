/*
 * Plays a bundled intro video full-screen on a SurfaceView, records in shared preferences that it
 * was shown, then starts zjGame. Playback waits for surfaceCreated, because the player needs a
 * live surface. Normal completion, a setup error, or a tap once the flag has been stored all end
 * the same way: release the player, finish, and launch zjGame. The value written by setGuided is
 * what lets a tap skip the video on later launches.
 */
package com.selvazo.nbgame.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.amazingfinger.gangroad.nd91.R;
import com.zj.game.zjGame;

public class VideoActivity extends Activity implements OnBufferingUpdateListener, OnCompletionListener,
            OnPreparedListener, SurfaceHolder.Callback,OnClickListener {
    private MediaPlayer player;
    private SurfaceHolder holder;
    private Display currDisplay;
    private int vWidth,vHeight;
    	private SurfaceView surfaceView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Finishes the activity held in Data.mainActivity, if there is one, before this one shows.
		if(Data.mainActivity!=null){
			Data.mainActivity.finish();
		}
		// Window features and flags have to be set before setContentView. Requesting a feature
		// after the content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        surfaceView=findViewById(R.id.sufView);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Push-buffer type lets MediaPlayer render into the surface on older platform versions;
        // newer ones ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        currDisplay = getWindowManager().getDefaultDisplay();
        surfaceView.setOnClickListener(this);
    }
    
    @SuppressLint("SdCardPath")
	private void playVideo() {
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setOnPreparedListener(this);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // An android.resource URI points at the raw intro resource, so MediaPlayer can open it
            // through this Context.
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
            player.setDataSource(this, uri);
            player.setDisplay(holder);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure goes down the normal completion path, so the game still starts
            // without the video.
            onCompletion(player);
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        playVideo();
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // The player is released whenever the surface goes away.
        player.release();
    }

    public void onCompletion(MediaPlayer mediaplayer) {
    	setGuided();
    	player.release();
    	finish();
    	Intent intent = new Intent(VideoActivity.this,zjGame.class);
		startActivity(intent);
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * When the video is larger than the display, it is scaled down by the larger of the two
     * ratios, which keeps the aspect ratio. Example: 1280x720 on 800x480 gives ratios 1.6 and 1.5,
     * so ratio 1.6 and a surface of 800x450. A video that already fits keeps the layout's own
     * size.
     */
    public void onPrepared(MediaPlayer mediaplayer) { // 在这里实现自适应 全屏，然后开始播放视频
        vWidth = player.getVideoWidth();
        vHeight = player.getVideoHeight();

        if (vWidth > currDisplay.getWidth() || vHeight > currDisplay.getHeight()) {
            float wRatio = (float) vWidth / currDisplay.getWidth();
            float hRatio = (float) vHeight / currDisplay.getHeight();
            float ratio = Math.max(wRatio, hRatio);

            vWidth = (int) Math.ceil(vWidth / ratio);
            vHeight = (int) Math.ceil(vHeight / ratio);

            surfaceView.setLayoutParams(new LinearLayout.LayoutParams(vWidth, vHeight));
            // Reached only when resizing happened.
            player.start();
        } 
    }
    
    private static final String SHAREDPREFERENCES_NAME = "my_pref"; 
    private static final String KEY_GUIDE_ACTIVITY = "main_activity"; 
    private void setGuided(){  
    	// Stores "false" under "main_activity". onClick checks for this value before allowing a
    	// skip.
    	SharedPreferences settings = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);  
    	SharedPreferences.Editor editor = settings.edit();  
    	editor.putString(KEY_GUIDE_ACTIVITY, "false");  
    	editor.commit();  
    }

	@Override
	public void onClick(View v) {
    	// Reads the same preference file by name. A tap skips only after setGuided has stored
    	// "false", that is, after the video has once ended or failed.
    	SharedPreferences mPreferences=getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_WORLD_READABLE);
    	String mResultStr=mPreferences.getString(KEY_GUIDE_ACTIVITY,""); 
    	if("false".equals(mResultStr)){
    		player.release();
    		finish();
        	Intent intent = new Intent(VideoActivity.this,zjGame.class);
    		startActivity(intent);
    	}
	}
}
