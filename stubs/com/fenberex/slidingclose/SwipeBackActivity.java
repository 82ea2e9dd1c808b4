// Stand-in for the maker's swipe-to-close library (com.fenberex.slidingclose): the base of the
// alarm screens that close with a swipe. It sits on the app's alarm-screen base, whose initView,
// mBean, remindLater and closeAlarm its subclasses use; the subclass wraps its content in a
// SlidingPaneLayout itself.
package com.fenberex.slidingclose;

import com.soldano.clock.alarm_dialog.BaseThemActivity;

public class SwipeBackActivity extends BaseThemActivity {
}
