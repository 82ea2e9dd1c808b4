package com.soldano.clock.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the main screen: a FragmentActivity, so its pages can be fragments.
 */
public class BasAct extends FragmentActivity {
}
