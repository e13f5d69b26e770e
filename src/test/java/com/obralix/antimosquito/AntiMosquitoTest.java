/*
 * Robolectric tests that launch the app's entry activity, click its Start and Stop buttons, and
 * check the buttons' enabled state, their animations, the title-bar spinner and the MediaPlayer
 * the activity drives. setUp must run before launch so that the sound is known to the shadow
 * player and every player the activity creates is recorded in mPlayers. The tests then read each
 * player's lifecycle state from its shadow.
 */
package com.obralix.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/**
 * Launches the activity as the launcher does and taps its buttons. Robolectric's
 * ShadowMediaPlayer stands in for the device's player.
 */
@RunWith( RobolectricTestRunner.class )
public class AntiMosquitoTest {

    /**
     * Filled by the create listener in creation order, so the last entry is the newest player; it
     * stays empty until the activity makes one.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    /**
     * The resource URI of the sound the activity's player is expected to be given.
     */
    private DataSource mSound;
    /**
     * Kept so that a test can drive later lifecycle steps of the launched activity.
     */
    private ActivityController<AntiMosquito> mController;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        mSound = DataSource.toDataSource(
                "android.resource://" + context.getPackageName() + "/" + R.raw.antimosquito );
        // ShadowMediaPlayer rejects a data source it has no info for; this one is given a 1000 ms
        // duration and a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo( mSound, new ShadowMediaPlayer.MediaInfo( 1000, 0 ) );
        // Runs for each MediaPlayer built while the test runs, including those the activity
        // builds.
        ShadowMediaPlayer.setCreateListener( ( player, shadow ) -> mPlayers.add( player ) );
    }

    private AntiMosquito launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent proves the manifest declares a launcher entry, and the next
        // assertion proves that entry is AntiMosquito.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        assertNotNull( "no launcher activity in the manifest", intent );
        assertEquals( AntiMosquito.class.getName(), intent.getComponent().getClassName() );
        // setup() drives the activity through create, start and resume until it is visible, as a
        // real launch would.
        mController = Robolectric.buildActivity( AntiMosquito.class, intent ).setup();
        return mController.get();
    }

    private static View spinner( AntiMosquito activity ) {
        // The spinner is the framework's progress_circular view in the window decor, so its id is
        // looked up by name in the android package.
        int id = activity.getResources().getIdentifier( "progress_circular", "id", "android" );
        View spinner = activity.getWindow().getDecorView().findViewById( id );
        assertNotNull( "the title bar has no spinner", spinner );
        return spinner;
    }

    /** The player that start() left playing: the last one made. */
    private MediaPlayer lastPlayer() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return mPlayers.get( mPlayers.size() - 1 );
    }

    private static State state( MediaPlayer player ) {
        return Shadow.<ShadowMediaPlayer>extract( player ).getState();
    }

    @Test
    public void launchShowsStartEnabledStopDisabledAndSpinnerHidden() {
        AntiMosquito activity = launch();
        Button start = activity.findViewById( R.id.buttonStart );
        Button stop = activity.findViewById( R.id.buttonStop );

        assertEquals( "Start", start.getText().toString() );
        assertEquals( "Stop", stop.getText().toString() );
        assertTrue( start.isEnabled() );
        assertFalse( stop.isEnabled() );
        // Accepts either GONE or INVISIBLE.
        assertNotEquals( View.VISIBLE, spinner( activity ).getVisibility() );
        // Launching alone must not create a player; one appears only after Start is clicked.
        assertTrue( mPlayers.isEmpty() );
    }

    @Test
    public void startShakesShowsSpinnerAndLoopsTheSound() {
        AntiMosquito activity = launch();
        Button start = activity.findViewById( R.id.buttonStart );
        Button stop = activity.findViewById( R.id.buttonStop );

        start.performClick();

        assertFalse( start.isEnabled() );
        assertTrue( stop.isEnabled() );
        assertEquals( View.VISIBLE, spinner( activity ).getVisibility() );
        assertNotNull( start.getAnimation() );
        // A CycleInterpolator makes the animation swing back and forth, which is the shake.
        assertTrue( start.getAnimation().getInterpolator() instanceof CycleInterpolator );
        MediaPlayer player = lastPlayer();
        assertEquals( mSound, Shadow.<ShadowMediaPlayer>extract( player ).getDataSource() );
        assertEquals( State.STARTED, state( player ) );
        assertTrue( player.isLooping() );
        // the sound ships under R's id, stored so that a device's player can open it
        assertNotNull( activity.getResources().openRawResourceFd( R.raw.antimosquito ) );
    }

    @Test
    public void stopEndsThePlayerAndStartAgainPlaysANewOne() {
        AntiMosquito activity = launch();
        Button start = activity.findViewById( R.id.buttonStart );
        Button stop = activity.findViewById( R.id.buttonStop );
        start.performClick();
        MediaPlayer first = lastPlayer();

        stop.performClick();

        assertTrue( start.isEnabled() );
        assertFalse( stop.isEnabled() );
        assertNotEquals( View.VISIBLE, spinner( activity ).getVisibility() );
        assertNotNull( stop.getAnimation() );
        // END is the shadow's state after release(), not merely after stop().
        assertEquals( State.END, state( first ) );

        start.performClick();

        MediaPlayer second = lastPlayer();
        // Each Start must build a fresh player rather than reuse the released one.
        assertNotSame( first, second );
        assertEquals( State.STARTED, state( second ) );
        assertTrue( second.isLooping() );
    }

    @Test
    public void closingTheScreenWhilePlayingReleasesThePlayer() {
        AntiMosquito activity = launch();
        activity.findViewById( R.id.buttonStart ).performClick();
        MediaPlayer player = lastPlayer();

        // Runs the same callback order as a real close; END afterwards shows that one of these
        // callbacks released the player.
        mController.pause().stop().destroy();

        assertEquals( State.END, state( player ) );
    }
}
