/*
 * Drives three cascading NumberPicker wheels from network region lists. Each load is tagged with a
 * per-wheel sequence number so that only the newest answer fills its wheel. A filled wheel then
 * selects the wanted name, if one is set, and starts loading the wheel below for its selected
 * region, so one province answer cascades down to districts. Choosing a province or city clears
 * everything below it and restarts that cascade. The lists in levels and the picker values share
 * indexes, which is how selectedName and loadChildren find the chosen region.
 */
package com.bm.heattreasure.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.bm.heattreasure.R;
import com.bm.heattreasure.bean.LocationBean;
import com.bm.heattreasure.bean.LocationsBean;
import com.bm.heattreasure.config.Configs;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Province / city / district picker dialog. The three wheels are filled from the shop's region
 * lists (getProvince, getCity and getArea with the parent's regionId); a new province reloads the
 * cities, a new city the districts. "OK" reports the three names, province and city without their
 * "省"/"市" (the callers add them), the district "" when the city has none.
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker areaPicker;
    /**
     * Holds the lists for province, city and district at indexes 0 to 2. Each list is the current
     * content of its wheel, so picker value i is list entry i.
     */
    private final List<List<LocationBean>> levels = new ArrayList<List<LocationBean>>();
    /**
     * Holds the names from setAddress, one per level; select applies each one when its level's
     * list arrives.
     */
    private final String[] wanted = new String[3];
    /** Latest request per wheel; an older answer arriving late is dropped. */
    private final int[] requestSeq = new int[3];
    private OnAddressCListener onAddressCListener;

    public ChangeAddressDialog(Context context) {
        super(context);
        // The feature must be requested before setContentView, because Window rejects feature
        // requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_change_address_dialog);
        provincePicker = (NumberPicker) findViewById(R.id.change_address_province);
        cityPicker = (NumberPicker) findViewById(R.id.change_address_city);
        areaPicker = (NumberPicker) findViewById(R.id.change_address_area);
        findViewById(R.id.change_address_sure).setOnClickListener(this);
        findViewById(R.id.change_address_cancel).setOnClickListener(this);
        // The lists start empty, so the lookups in levels work before any answer arrives.
        for (int i = 0; i < 3; i++) {
            levels.add(new ArrayList<LocationBean>());
        }
        // Scrolling the province wheel empties the city and district wheels and then loads the
        // cities of the new province.
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                loadChildren(0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                loadChildren(1);
            }
        });
        // Starts the cascade; the cities and districts load only after the provinces arrive.
        load(0, "getProvince", null);
    }

    /** Names to preselect, e.g. ("陕西", "西安", "新城区"); a name matches a region whose name starts with it. */
    public void setAddress(String province, String city, String area) {
        wanted[0] = province;
        wanted[1] = city;
        wanted[2] = area;
        // Applies the wanted name only to the highest level already loaded and then reloads below
        // it; lower levels pick up their names from wanted when their answers arrive. If nothing
        // has loaded yet, all three names wait for the province answer.
        for (int level = 0; level < 3; level++) {
            if (!levels.get(level).isEmpty()) {
                select(level);
                if (level < 2) {
                    loadChildren(level);
                }
                return;
            }
        }
    }

    public void setAddresskListener(OnAddressCListener onAddressCListener) {
        this.onAddressCListener = onAddressCListener;
    }

    @Override
    public void onClick(View v) {
        // Cancel, or OK without a listener, just closes the dialog.
        if (v.getId() == R.id.change_address_sure && onAddressCListener != null) {
            onAddressCListener.onClick(selectedName(0), selectedName(1), selectedName(2));
        }
        dismiss();
    }

    private NumberPicker picker(int level) {
        return level == 0 ? provincePicker : level == 1 ? cityPicker : areaPicker;
    }

    private String selectedName(int level) {
        List<LocationBean> list = levels.get(level);
        int index = picker(level).getValue();
        // An empty wheel shows one "" entry with no row behind it, so its index is past the list
        // and the name is "".
        String name = index < list.size() ? list.get(index).getRegionName() : "";
        // Strips one trailing 省 or 市 from the province and city names: "陕西省" becomes "陕西" and
        // "西安市" becomes "西安". District names are kept whole.
        return level < 2 ? name.replaceAll("[省市]$", "") : name;
    }

    /** Reloads the wheel below level for the region selected at level. */
    private void loadChildren(int level) {
        List<LocationBean> list = levels.get(level);
        // Bumping the sequence of each cleared wheel drops any answer still on its way for the old
        // parent, for example cities of the previous province.
        for (int below = level + 1; below < 3; below++) {
            fill(below, new ArrayList<LocationBean>());
            requestSeq[below]++;
        }
        // With an empty parent list there is no region id, so the lower wheels stay empty.
        if (list.isEmpty()) {
            return;
        }
        // The picker value indexes this level's list, giving the selected region's id.
        String parentId = String.valueOf(list.get(picker(level).getValue()).getRegionId());
        load(level + 1, level == 0 ? "getCity" : "getArea", parentId);
    }

    private void load(final int level, String method, String regionId) {
        // Marks this request as the newest for the wheel; onSuccess compares against this value.
        final int seq = ++requestSeq[level];
        RequestParams params = new RequestParams(Configs.getSpmRequestUrl(method));
        if (regionId != null) {
            params.addQueryStringParameter("regionId", regionId);
        }
        // Lets xUtils reuse a cached answer for up to 60 seconds (1000 * 60 ms).
        params.setCacheMaxAge(1000 * 60);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A later load or clear of this wheel has moved the sequence on, so this answer is
                // stale and ignored.
                if (seq != requestSeq[level]) {
                    return;
                }
                List<LocationBean> list = new ArrayList<LocationBean>();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Only code 200 with a data list yields rows. Any other code or a parse
                    // failure leaves the list empty, which still fills the wheel with one "" entry
                    // and empties the wheels below.
                    if (obj.optInt("code") == 200) {
                        LocationsBean bean = new Gson().fromJson(obj.optString("data"), LocationsBean.class);
                        if (bean != null && bean.getList() != null) {
                            list.addAll(bean.getList());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fill(level, list);
                select(level);
                if (level < 2) {
                    loadChildren(level);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the wheel keeps what it had, which after loadChildren is the empty
                // placeholder.
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void fill(int level, List<LocationBean> list) {
        levels.set(level, list);
        NumberPicker picker = picker(level);
        // There is always at least one entry, because displayed values cannot be empty. The "" in
        // slot 0 is overwritten when the list has rows.
        String[] names = new String[Math.max(list.size(), 1)];
        names[0] = "";
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getRegionName();
        }
        // The old names must go before the range shrinks, or NumberPicker rejects the range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // For example, 5 regions give the range 0 to 4, and an empty list gives 0 to 0.
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        // Every refill starts at the first row; select may then move it to the wanted name.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private void select(int level) {
        List<LocationBean> list = levels.get(level);
        // Without a wanted name the wheel stays at row 0, as fill left it.
        if (wanted[level] == null || wanted[level].length() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getRegionName();
            // Matches by prefix and takes the first hit, so "西安" selects "西安市".
            if (name != null && name.startsWith(wanted[level])) {
                picker(level).setValue(i);
                return;
            }
        }
    }

    public interface OnAddressCListener {
        void onClick(String province, String city, String area);
    }
}
