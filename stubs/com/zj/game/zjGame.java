// Stand-in for the game's main activity: the game itself (engine and content) is not part of this project.
// It only registers itself as Data.mainActivity, as the game does when it is created.
package com.zj.game;

import android.app.Activity;
import android.os.Bundle;

import com.selvazo.nbgame.util.Data;

public class zjGame extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.mainActivity = this;
	}
}
