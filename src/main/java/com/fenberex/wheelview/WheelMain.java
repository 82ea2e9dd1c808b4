/*
 * Inflates a layout holding two WheelView controls and sets them up either as a two-number picker
 * with caller-chosen ranges, labels and formats, or as a fixed hour/minute picker, then reads and
 * moves their selected positions. The constructor inflates the view, and one initDateTimePicker
 * overload must run next, because it is what looks up the two wheels that the accessors use. Both
 * wheels report scrolling to the same callback.
 */
package com.fenberex.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.soldano.clock.R;

public class WheelMain {

    private View view;
    private WheelView wv_year;
    private WheelView wv_month;
    public int screenheight;
    private boolean hasSelectTime;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * These are static, so a setter call changes the value seen through every instance.
     */
    private static int START_YEAR = 0, END_YEAR = 23;

    public static int getSTART_YEAR() {
        return START_YEAR;
    }

    public static void setSTART_YEAR(int startYear) {
        START_YEAR = startYear;
    }

    public static int getEND_YEAR() {
        return END_YEAR;
    }

    public static void setEND_YEAR(int endYear) {
        END_YEAR = endYear;
    }

    public WheelMain(Context context, int view_id) {
        super();
        // With a null root, the layout's own root layout attributes are not applied to any parent,
        // so the caller decides how the returned view is attached.
        view = LayoutInflater.from(context).inflate(view_id, null);
        hasSelectTime = false;
    }

    public WheelMain(Context context, int view_id, boolean hasSelectTime) {
        super();
        view = LayoutInflater.from(context).inflate(view_id, null);
        this.hasSelectTime = hasSelectTime;
    }

    /**
     * @Description: 弹出日期时间选择器
     */
    public View initDateTimePicker(int year, int month, int day, WheelView.ScrollCallback callback) {
        // Forwards to the six-argument overload, which uses fixed 0–23 and 0–59 ranges, so the
        // numbers passed here do not change the result.
        return initDateTimePicker(0, 0, 0, day, day, callback);
    }

    // 弹出日期时间选择器
    public View initDateTimePicker(int year, String curyear, String label, int day, String curmonth,
            String label2, WheelView.ScrollCallback callback) {

        // The year wheel spans 0 to year. For example, year = 10 gives 11 entries, shown using the
        // curyear format.
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(0, year, curyear));// 设置"年"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel(label);// 添加文字
        wv_year.setCurrentItem(0);// 初始化时显示的数据

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(0, day, curmonth));// 设置"月"的显示数据
        wv_month.setCyclic(true);// 可循环滚动
        wv_month.setLabel(label2);// 添加文字

        wv_year.setCallback(callback);
        wv_month.setCallback(callback);

        wv_month.setCurrentItem(0);

        return view;
    }

    // 时/分选择器
    public View initDateTimePicker(int year, int month, int day, int curYear, int curMonth,
            WheelView.ScrollCallback callback) {

        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));// 设置"时"的显示数据
        wv_year.setCyclic(true);// 可循环滚动
        wv_year.setLabel("时");// 添加文字

        // The hour wheel opens on its second entry, while the minute wheel below opens on its
        // first.
        wv_year.setCurrentItem(1);// 初始化时显示的数据
        wv_year.setCallback(callback);

        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));// 设置"分"的显示数据
        wv_month.setCyclic(true);// 可循环滚动
        wv_month.setLabel("分");// 添加文字
        wv_month.setCallback(callback);
        wv_month.setCurrentItem(0);// 初始化时显示的数据

        return view;
    }

    /**
     * Returns the selected index, not a formatted value. Until an initDateTimePicker overload has
     * run, wv_year is null and this call throws.
     */
    public int getwv_year() {
        return wv_year.getCurrentItem();
    }

    public int getwv_month() {
        return wv_month.getCurrentItem();
    }

    public void setwv_year(int data) {
        wv_year.setCurrentItem(data);
    }

    public void setwv_month(int data) {
        wv_month.setCurrentItem(data);
    }
}
