/*
 * Acts as a pass-through launcher: it opens a Flurry analytics session, starts MyActivity and
 * finishes itself at once. Page views are logged on resume and the session is closed on stop.
 */
package com.fenvovia.game.top.best.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;

import net.ixsafen.forever.MyActivity;

public class GodBubble extends Activity {
   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");
      
      Intent intent = new Intent(this, MyActivity.class);
      startActivity(intent);
      // Finishing here takes this screen off the back stack, so back from MyActivity does not
      // return to it.
      finish();
      
   }
   
   @Override
   protected void onResume() {
      super.onResume();
      FlurryAgent.onPageView();
   }

   @Override
   protected void onStop() {
      super.onStop();
      FlurryAgent.onEndSession(this);
   }
}
