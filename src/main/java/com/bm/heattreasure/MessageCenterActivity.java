/*
 * Shows repair messages in a pull-to-refresh list with per-item deletion. MVCUltraHelper ties the
 * refresh frame to RepairMessage_AsyncDataSource and RepairMessageAdapter. A delete event asks for
 * confirmation, then sends a GET request with the message id tagged as request type 1. When
 * callBackSuccess receives that type with code 200, it refreshes the helper so the list reloads.
 * Other codes show the server message.
 */
package com.bm.heattreasure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bm.heattreasure.adapter.RepairMessageAdapter;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.RepairMessage;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.datasources.RepairMessage_AsyncDataSource;
import com.bm.heattreasure.listener.OnRecyclerViewItemClickListener;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.utils.Tools;
import com.bm.heattreasure.view.DividerItemDecoration;
import com.bm.heattreasure.x.XAtyTask;
import com.bm.heattreasure.holder.RepairMessageViewHolder;
import com.shizhefei.mvc.MVCHelper;
import com.shizhefei.mvc.MVCUltraHelper;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_message_center)
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.msg_frame_layout)
    private PtrClassicFrameLayout msgFrameLayout;
    @ViewInject(R.id.msg_recyclerview)
    private RecyclerView msgRecyclerview;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    /**
     * Created in initMsgRecyclerView. It is refreshed both at start-up and after each successful
     * delete.
     */
    private MVCHelper<List<RepairMessage>> mvcHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        //设置标题可修改
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        XAtyTask.getInstance().addAty(this);
        initView();
        initEvent();
    }

    private void initView() {
        //设置标题
        tvTitle.setText(R.string.title_activity_message_center);
        // The list is set up during initView, before the back handler is wired.
        initMsgRecyclerView();
    }

    private void initEvent() {
        icBack.setOnClickListener(this);
    }

    private void initMsgRecyclerView() {
        msgRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        //设置item分割线 int orientation,0横向 1竖向
        msgRecyclerview.addItemDecoration(new DividerItemDecoration(this, 0, R.mipmap.list_divider));

        final MaterialHeader header = new MaterialHeader(this);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        // Top padding is 15 dp and bottom padding 10 dp, converted to pixels.
        header.setPadding(0, Tools.dipToPix(this, 15), 0, Tools.dipToPix(this, 10));
        header.setPtrFrameLayout(msgFrameLayout);

        // Keeps the loading header visible at least 800 ms and closes it over 800 ms.
        msgFrameLayout.setLoadingMinTime(800);
        msgFrameLayout.setDurationToCloseHeader(800);
        msgFrameLayout.setHeaderView(header);
        msgFrameLayout.addPtrUIHandler(header);

        mvcHelper = new MVCUltraHelper<>(msgFrameLayout);
        mvcHelper.setDataSource(new RepairMessage_AsyncDataSource());
        RepairMessageAdapter adapter = new RepairMessageAdapter(this);
        //删除消息
        final List<RepairMessage> repairMessages = adapter.getData();
        adapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemEvent(View view, int type, int position) {
                // The item is captured as final so the dialog's positive button can read its id
                // after the list has scrolled or changed.
                final RepairMessage repairMessage = repairMessages.get(position);
                // Only the delete event type is acted on. Other event types and plain item taps do
                // nothing.
                if (type == RepairMessageViewHolder.DEL_MESSAGE){
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageCenterActivity.this);
                    builder.setTitle(MessageCenterActivity.this.getString(R.string.operation_tip));
                    builder.setMessage(MessageCenterActivity.this.getString(R.string.del_message_tip));
                    builder.setPositiveButton(MessageCenterActivity.this.getString(R.string.sure), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletion runs only on confirmation. The list is reloaded later from
                            // callBackSuccess, not here.
                            delMsg(repairMessage.getMessageId());
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton(MessageCenterActivity.this.getString(R.string.give_up), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    Log.i("TAG","抢单");
                }
            }
        });
        mvcHelper.setAdapter(adapter);   //适配器adapter
        mvcHelper.refresh();
    }

    private void delMsg(int messageId) {
        String url = Configs.getHeatRepairRequestUrl(Configs.deleteMessage);
        RequestParams params = new RequestParams(url);
        params.addParameter("messageId",messageId);
        // Request type 1 is the tag that callBackSuccess checks to recognise a delete response.
        httpGet(this,params,1,false);
    }


    @Override
    protected void callBackSuccess(ResponseEntry entry, int requestType) {
        // The base handling runs first, then the delete-specific handling below.
        super.callBackSuccess(entry, requestType);
        if (requestType == 1){
            // Code 200 reloads the whole list so the deleted message disappears. Any other code
            // shows entry's message as a toast, unless it is null.
            if (200 == entry.getCode()){
                mvcHelper.refresh();
            } else if (entry.getMsg() != null){
                T.showToastShort(getApplicationContext(), entry.getMsg());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against destroy running when the helper was never created.
        if(mvcHelper !=null) {
            mvcHelper.destory();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                // The back icon only calls the base class's closeSoftKeyboard.
                closeSoftKeyboard();
                break;
        }
    }
}
