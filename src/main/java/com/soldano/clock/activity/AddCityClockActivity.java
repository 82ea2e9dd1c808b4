/*
 * Shows a searchable, pinyin-sorted city list with a letter side bar, from which the user adds a
 * city clock. onCreate wires the views, hands this activity to a SideBarListener, a FilterWatcher
 * and a CityHandler, and starts CityDataLoader with a CityLoadCallback. The full list lives in
 * allCities and the shown subset in filteredCities, which filterData rebuilds and pushes to
 * cityAdapter. Tapping the search bar switches to search mode with a cover view over the list, and
 * cancel switches back and clears the filter text.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.adapter.CityAdapter;
import com.soldano.clock.bean.SortModel;
import com.soldano.clock.data.CityDataLoader;
import com.soldano.clock.utils.ChineseToEnglish;
import com.soldano.clock.utils.PinyinComparator;
import com.soldano.clock.view.SideBar;
import com.zenvivel.umlibrary.UMPostUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddCityClockActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout searchLayout;
    private LinearLayout backLayout;
    private Button cancelButton;
    private LinearLayout searchPressedLayout;
    private LinearLayout searchNormalLayout;
    private RelativeLayout titleLayout ;
    ListView hotCityList;
    private SideBar sideBar;
    private TextView dialogText;
    private EditText filterEdit;
    CityAdapter cityAdapter;
    View coverView;
    List<SortModel> filteredCities;
    String pendingZone;
    String pendingCode;
    String pendingName;
    int pendingIndex;  
    List<SortModel> allCities;
    List<SortModel> unusedCities;
    PinyinComparator pinyinComparator;
    
    Handler handler = new CityHandler(this);

    // Filters the cities by name or by pinyin prefix and shows the sorted result
    static void filterData(AddCityClockActivity activity, String filterStr) {
        // The list is created once and then cleared and refilled in place, so the adapter is
        // always handed the same list object.
        if (activity.filteredCities == null) {
            activity.filteredCities = new ArrayList<>();
        }
        // An empty filter restores the full list. If allCities has not been loaded yet, the result
        // stays empty, whatever the filter.
        if (TextUtils.isEmpty(filterStr)) {
            activity.filteredCities.clear();
            if (activity.allCities != null) {
                activity.filteredCities.addAll(activity.allCities);
            }
        } else {
            // Typing hides the cover that the search tap put over the list, so matches become
            // visible as soon as there is a filter.
            activity.coverView.setVisibility(View.GONE);
            activity.filteredCities.clear();
            for (SortModel sortModel : activity.allCities != null ? activity.allCities : Collections.<SortModel>emptyList()) {
                String name = sortModel.getName();
                // A city matches if its name contains the filter as typed (case-sensitive), or if
                // the pinyin string for its lowercased name starts with the lowercased filter; a
                // filter of "BE" therefore matches any name whose pinyin begins with "be".
                if (name.indexOf(filterStr) != -1
                        || ChineseToEnglish.getPingYin(name.toLowerCase()).startsWith(filterStr.toLowerCase())) {
                    activity.filteredCities.add(sortModel);
                }
            }
        }
        // Both branches sort with the pinyin comparator, so the list order matches the side bar
        // letters whether or not a filter is active.
        Collections.sort(activity.filteredCities, activity.pinyinComparator);
        activity.cityAdapter.updateListView(activity.filteredCities);
        // Jumps back to the first row so a shorter result is never shown scrolled past its end.
        activity.hotCityList.setSelection(0);
    }

    /**
     * Reports the "Confirm_add_city" analytics event; it is static so it can be called with any
     * Context.
     */
    static void captureConfirmAddCity(Context context) {
        UMPostUtils.INSTANCE.onEvent(context, "Confirm_add_city");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcity);
        this.backLayout = (LinearLayout) this.findViewById(R.id.back_ly);
        this.searchNormalLayout = (LinearLayout) this.findViewById(R.id.search_normal_ly);
        this.searchPressedLayout = (LinearLayout) this.findViewById(R.id.search_pressed_ly);
        this.cancelButton = (Button) this.findViewById(R.id.cancel);
        this.titleLayout = (RelativeLayout) this.findViewById(R.id.title_ry);
        searchLayout = (RelativeLayout) this.findViewById(R.id.addcity_search_ry);
        hotCityList = (ListView) this.findViewById(R.id.addcity_hot_lsit);
        backLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        this.pinyinComparator = new PinyinComparator();
        // The side bar shows the touched letter in dialogText; its letter changes go to
        // SideBarListener.
        sideBar = (SideBar) this.findViewById(R.id.sidrbar);
        dialogText = (TextView) this.findViewById(R.id.dialog);
        coverView = findViewById(R.id.cover_screnn);
        sideBar.setTextView(dialogText);
        filterEdit = (EditText) findViewById(R.id.filter_edit);
        sideBar.setOnTouchingLetterChangedListener(new SideBarListener(this));
        
        filterEdit.addTextChangedListener(new FilterWatcher(this));
        // The adapter gets the same handler that the back button posts to.
        cityAdapter = new CityAdapter( this, handler);
        hotCityList.setAdapter(cityAdapter);
        // Loading starts last, once the comparator, adapter and list that filterData reads are all
        // in place.
        CityDataLoader.load(new CityLoadCallback(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ly:
                // Back is not finished here; message -1 is left to CityHandler.
                handler.sendEmptyMessage(-1);
                break;

            case R.id.addcity_search_ry:
                // Search mode swaps the normal bar for the input bar, focuses the filter field and
                // opens the keyboard, then hides the side bar and covers the list until text is
                // typed.
                searchNormalLayout.setVisibility(View.GONE);
                searchPressedLayout.setVisibility(View.VISIBLE);
                filterEdit.setFocusable(true);
                filterEdit.setFocusableInTouchMode(true);
                filterEdit.requestFocus();
                if (filterEdit != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(filterEdit, 0);
                }
                sideBar.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel:
                searchNormalLayout.setVisibility(View.VISIBLE);
                searchPressedLayout.setVisibility(View.GONE);
                if (filterEdit != null) {
                    filterEdit.clearComposingText();
                }
                if (v != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the window token of the tapped cancel button,
                    // which shares the window with the filter field.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                sideBar.setVisibility(View.VISIBLE);
                // Clearing the text resets the filter to empty, which in filterData restores the
                // full list.
                filterEdit.setText(null);
                coverView.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key logs the abandon event; the super call still does the default back
            // handling.
            UMPostUtils.INSTANCE.onEvent(this, "Abandon_add_city");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected final Activity getInstance() {
        return this;
    }

    @Override
    protected final String getName() {
        return "AddCityClockActivity";
    }

}
