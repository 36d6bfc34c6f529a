package com.garsazo.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.garsazo.R;

/**
 * About the app; its menu leads home or logs out.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	@Override
	public void menu(View view) {
		getMenuService().aboutMenu();
	}
}
