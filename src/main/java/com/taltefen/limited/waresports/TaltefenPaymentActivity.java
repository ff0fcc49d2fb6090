/*
 * An activity that only calls the superclass onCreate, with no layout and no behaviour.
 */
package com.taltefen.limited.waresports;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class TaltefenPaymentActivity extends AppCompatActivity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
	}
}
