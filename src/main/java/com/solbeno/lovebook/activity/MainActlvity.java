/*
 * Behaves as StartActivity; its onCreate only calls through to the parent.
 */
package com.solbeno.lovebook.activity;

import android.os.Bundle;

public class MainActlvity extends StartActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
