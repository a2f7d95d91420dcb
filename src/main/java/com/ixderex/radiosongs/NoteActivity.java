/*
 * Receives taps forwarded from the playback notification, keyed by the "DO" extra, and turns each
 * into either a launch of MainActivity or an EventBus event for the playback code. The station
 * position read from shared preferences travels as a string with the previous and next events. For
 * every action except "reboot" the activity finishes at once, so it shows no screen of its own.
 */
package com.ixderex.radiosongs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

public class NoteActivity extends Activity {

    public static final String MY_PREFS_NAME = "FMRADIO";
    private int NewPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 0 when no station position has been stored yet.
        NewPosition = prefs.getInt("position", 0);

        //action sent by the notification
        String action = (String)getIntent().getExtras().get("DO");

        if(action.equals("notimage")){
            //open the main screen
            Intent intent = new Intent(this, MainActivity.class);
            // SINGLE_TOP reuses a MainActivity already at the top of its task instead of stacking
            // a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }else if(action.equals("notname")){
            //open the main screen
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        }else if(action.equals("notsubname")){
            //open the main screen
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

        } else if(action.equals("playprivies")){
            //Create an event
            EventBus.getDefault().post(new Rewind_Bus(-1,String.valueOf(NewPosition)));

        }else if(action.equals("btnPlay")){
            //Create an event
            EventBus.getDefault().post(new NotifigationPlayer_Bus(-1, "done!!"));

        }else if(action.equals("playnext")){
            //Create an event
            EventBus.getDefault().post(new Forward_Bus(-1,String.valueOf(NewPosition)));

        }else if(action.equals("btnclose")){
            //Create an event
            stopService(new Intent(this, MusicService.class));
            // The service is asked to stop before Exit_Bus is posted, so subscribers get the exit
            // event after the stop request.
            EventBus.getDefault().post(new Exit_Bus(-1, "done!!"));
        }

        // Unrecognised strings also fall through to finish here; only "reboot" keeps the activity
        // open.
        if(!action.equals("reboot")){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
