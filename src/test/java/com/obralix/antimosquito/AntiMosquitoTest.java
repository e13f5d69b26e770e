package com.obralix.antimosquito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Launches the activity as the launcher does and taps its buttons.
 */
@RunWith( RobolectricTestRunner.class )
public class AntiMosquitoTest {

    private AntiMosquito launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        assertNotNull( "no launcher activity in the manifest", intent );
        assertEquals( AntiMosquito.class.getName(), intent.getComponent().getClassName() );
        return Robolectric.buildActivity( AntiMosquito.class, intent ).setup().get();
    }

    private static View spinner( AntiMosquito activity ) {
        int id = activity.getResources().getIdentifier( "progress_circular", "id", "android" );
        View spinner = activity.getWindow().getDecorView().findViewById( id );
        assertNotNull( "the title bar has no spinner", spinner );
        return spinner;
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
        assertNotEquals( View.VISIBLE, spinner( activity ).getVisibility() );
    }
}
