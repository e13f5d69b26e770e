/*
 * An activity with two buttons that starts and stops a looping sound. initialize wires each button
 * to a listener that calls start or stop, and enables only the start button. start creates a fresh
 * MediaPlayer, plays it on loop, shows the title-bar spinner and swaps which button is enabled;
 * stop reverses that and releases the player. The toggled enabled states keep start and stop
 * alternating.
 */
package com.obralix.antimosquito;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class AntiMosquito extends Activity {

    private Button mButtonStart;
    private Button mButtonStop;
    /**
     * Null until the first start; replaced on each start and released in stop and onDestroy.
     */
    private MediaPlayer mMediaPlayer;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Leaving the screen keeps the sound playing; closing it frees the player.
        if ( mMediaPlayer != null ) {
            mMediaPlayer.release();
        }
        super.onDestroy();
    }
    
    public void initialize() {
    	// Must run before setContentView, because Android throws if a window feature is requested
    	// after content is set.
    	requestWindowFeature( Window.FEATURE_INDETERMINATE_PROGRESS );
        setContentView( R.layout.antimosquito );
        setProgressBarIndeterminateVisibility( false );
        mButtonStart = findViewById( R.id.buttonStart );
        mButtonStart.setOnClickListener( mStartListener );
        mButtonStop = findViewById( R.id.buttonStop );
        mButtonStop.setOnClickListener( mStopListener );
        mButtonStart.setEnabled( true );
        // Stop begins disabled, so stop() cannot reach mMediaPlayer before start has created it.
        mButtonStop.setEnabled( false );
    }
    
    public void start() {
    	mButtonStart.setEnabled( false );
        mButtonStop.setEnabled( true );
        setProgressBarIndeterminateVisibility( true );
        findViewById( R.id.buttonStart ).startAnimation( AnimationUtils.loadAnimation( this, R.anim.shake ) );
        mMediaPlayer = MediaPlayer.create( this,  R.raw.antimosquito );
        mMediaPlayer.start();
        mMediaPlayer.setLooping( true );
    }
    
    public void stop() {
    	mButtonStart.setEnabled( true );
        mButtonStop.setEnabled( false );
        setProgressBarIndeterminateVisibility( false );
        findViewById( R.id.buttonStop ).startAnimation( AnimationUtils.loadAnimation( this, R.anim.shake ) );
        mMediaPlayer.stop();
        // a new player is created on every start, so free this one
        mMediaPlayer.release();
    }

    /**
     * Field initializers run before onCreate, so both listeners already exist when initialize
     * attaches them.
     */
    OnClickListener mStartListener = new OnClickListener() {
        @Override
        public void onClick( View v ) {
        	start();
        }
    };
    
    OnClickListener mStopListener = new OnClickListener() {
        @Override
        public void onClick( View v ) {
        	stop();
        }
    };

}
