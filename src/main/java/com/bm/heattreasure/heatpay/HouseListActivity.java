/*
 * Lets the user pick a unit, floor or room number of a building and returns the choice to the
 * caller as an activity result. The "type" extra chooses the level: "1" for units, "2" for floors
 * within a given unit, "3" for rooms on a given floor. It sets the title, the type value sent to
 * the server and which list the response is parsed into. onCreate posts one getVillageData request
 * with code 2. callBackSuccess parses the data into the list for the current type and shows it,
 * and a tap returns the tapped row's value.
 */
package com.bm.heattreasure.heatpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bm.heattreasure.R;
import com.bm.heattreasure.adapter.FloorAdapter;
import com.bm.heattreasure.adapter.RoomAdapter;
import com.bm.heattreasure.adapter.UntilAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.FloorInfo;
import com.bm.heattreasure.bean.RoomDataInfo;
import com.bm.heattreasure.bean.UntilInfo;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.x.XAtyTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_house)
public class HouseListActivity extends BaseActivity {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.houselist)
    private ListView listv;
    /**
     * Level being picked ("1", "2" or "3"), read once in onCreate and used again in the click and
     * response handlers.
     */
    private String type;
    private Intent i;
    private String units;
    private String floorNos;

    /**
     * Values sent as the request's type parameter for units, floors and rooms.
     */
    private String danyuan = "unit";
    private String cenghao = "floorNo";
    private String fanghao = "roomNo";
    /**
     * Stays empty if the type extra is not one of the three levels, and is then sent as is.
     */
    private String typesn = "";

    /**
     * Only the list for the current type is filled; the other two stay null.
     */
    private List<UntilInfo> untilInfodata;
    private List<FloorInfo> floorinfodata;
    private List<RoomDataInfo> roomdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        type = getIntent().getStringExtra("type");
        String villageId = getIntent().getStringExtra("villageId");
        String buildingNo = getIntent().getStringExtra("buildingNo");
        // Switching on a String throws NullPointerException when the type extra is missing, so
        // callers must always pass it.
        switch (type) {
            case "1":
                tvTitle.setText("单元");
                typesn = danyuan;
                break;
            case "2":
                tvTitle.setText("层");
                // Floors are listed for one unit, so the caller also passes "unit". For rooms only
                // "floorNo" is read here, leaving units null.
                units = getIntent().getStringExtra("unit");
                typesn = cenghao;
                break;
            case "3":
                tvTitle.setText("房号");
                floorNos = getIntent().getStringExtra("floorNo");
                typesn = fanghao;
                break;
            default:
                break;
        }

        initview();
        // units and floorNos are still null for levels that do not read them. For type "1", for
        // example, both are sent as null parameters.
        initdata(villageId, buildingNo, typesn, units, floorNos);
    }

    private void initdata(String villageId, String buildingNo, String type, String unit, String floorNo) {
        RequestParams params = new RequestParams(Configs.getHeatPayRequestUrl("getVillageData"));
        params.addParameter("villageId", villageId);
        params.addParameter("buildingNo", buildingNo);
        params.addParameter("type", type);
        params.addParameter("unit", unit);
        params.addParameter("floorNo", floorNo);
        // Request code 2 is what callBackSuccess matches for this response.
        httpPost(HouseListActivity.this, params, 2, false);

    }

    private void initview() {
        icBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (type) {
                    case "1":
                        i = new Intent();
                        // Each level returns its value under its own key: "danyuan" for a unit,
                        // "ceng" for a floor, "fang" for a room. The caller must read the key that
                        // matches the type it asked for.
                        i.putExtra("danyuan", untilInfodata.get(position).getUnit());
                        setResult(Activity.RESULT_OK, i);
                        closeSoftKeyboard();
                        break;
                    case "2":
                        i = new Intent();
                        i.putExtra("ceng", floorinfodata.get(position).getFloorNo());
                        setResult(Activity.RESULT_OK, i);
                        closeSoftKeyboard();
                        break;
                    case "3":
                        i = new Intent();
                        i.putExtra("fang", roomdata.get(position).getRoomNo());
                        setResult(Activity.RESULT_OK, i);
                        closeSoftKeyboard();
                        break;
                    default:
                        break;

                }
            }

        });

    }

    @Override
    protected void callBackSuccess(ResponseEntry entry, int what) {
        super.callBackSuccess(entry, what);
        Gson gson = new Gson();
        switch (what) {
            case 2:
                // Only code 1 is handled; any other code leaves the list empty with no message.
                if (1 == entry.getCode()) {
                    switch (type) {
                        case "1":
                            // The data string is a JSON array, parsed with a TypeToken so Gson
                            // builds typed list elements. The stored list is the one the click
                            // handler indexes, so its order matches the adapter rows.
                            untilInfodata = gson.fromJson(entry.getData(), new TypeToken<ArrayList<UntilInfo>>() {
                            }.getType());
                            UntilAdapter untilAdapter = new UntilAdapter(getApplicationContext(), untilInfodata);
                            listv.setAdapter(untilAdapter);
                            break;
                        case "2":
                            floorinfodata = gson.fromJson(entry.getData(), new TypeToken<ArrayList<FloorInfo>>() {
                            }.getType());
                            FloorAdapter floorAdapter = new FloorAdapter(getApplicationContext(), floorinfodata);
                            listv.setAdapter(floorAdapter);
                            break;
                        case "3":
                            Log.e("tag房号", entry.getData());
                            roomdata = gson.fromJson(entry.getData(), new TypeToken<ArrayList<RoomDataInfo>>() {
                            }.getType());
                            RoomAdapter roomAdapter = new RoomAdapter(getApplicationContext(), roomdata);
                            listv.setAdapter(roomAdapter);
                            break;
                        default:
                            break;
                    }
                }

                break;
            default:
                break;
        }
    }
}
