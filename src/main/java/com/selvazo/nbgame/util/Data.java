/*
 * One static slot, shared across activities, holding the running game activity.
 */
package com.selvazo.nbgame.util;

import android.app.Activity;

public class Data {
	//游戏主界面，创建时设为自身；VideoActivity创建时把它结束
	public static Activity mainActivity;
}
