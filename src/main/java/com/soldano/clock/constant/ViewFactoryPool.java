/*
 * Lazily created singleton holding a list of DialogView objects. getDialog detaches any listed
 * view whose ClockBean tag has the same clockId as the given bean, then builds a new view and adds
 * it. addView and removeView keep the list in step as views appear and go.
 */
package com.soldano.clock.constant;

import android.app.NotificationManager;
import android.content.Context;

import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.view.DialogView;

import java.util.ArrayList;

public class ViewFactoryPool {
    private static ViewFactoryPool mInstance;

    private ViewFactoryPool() {

    }

    public static ViewFactoryPool getInstance() {
        if (mInstance == null) {
            mInstance = new ViewFactoryPool();
        }
        return mInstance;
    }

    public ArrayList<DialogView> views = new ArrayList<>();

    public DialogView getDialog(Context context, ClockBean bean, NotificationManager notificationManager) {
        DialogView view = null;
        for (int i = 0; i < views.size(); i++) {
            // Each listed view's tag must be a ClockBean: any other tag makes the cast throw, and
            // a null tag throws on the clockId read.
            ClockBean viewBean = (ClockBean) views.get(i).getTag();
            if (viewBean.clockId == bean.clockId) {
                view = views.get(i);
                views.remove(view);
            }
        }
        // A matching old view is detached before the new one is built and added to the list.
        if (view != null) {
            view.removeSelf();
        }
        view = new DialogView(context, bean, notificationManager);
        addView(view);
        return view;
    }

    public void addView(DialogView view) {
        views.add(view);
    }

    public void removeView(DialogView view) {
        views.remove(view);
    }
}
