/*
 * Second step of a repair report. It collects a repair type, a diagnosis text, up to four photos
 * and which engineer group should handle the job, then posts all of it as one multipart request
 * together with the contact and address values the previous screen passed as intent extras. The
 * repair type comes back from RepairTypeActivity under request code 5. Photos come from the BGA
 * picker (code 1) and its preview (code 2), and the picker opens only once EasyPermissions reports
 * camera and storage access. On submit, onClick validates the input, builds the request and calls
 * httpPost with request code 1. A code-200 reply reaching callBackSuccess shows a toast and opens
 * PmfOrderCommitSuccessActivity two seconds later.
 */
package com.bm.heattreasure.pmfrepair;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.bm.heattreasure.R;
import com.bm.heattreasure.application.HeatTreasureApplication;
import com.bm.heattreasure.base.BaseActivity;
import com.bm.heattreasure.bean.RepairType;
import com.bm.heattreasure.bean.response.ResponseEntry;
import com.bm.heattreasure.config.Configs;
import com.bm.heattreasure.utils.ImageSizesUtils;
import com.bm.heattreasure.utils.T;
import com.bm.heattreasure.view.TextTools;
import com.bm.heattreasure.x.XAtyTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@ContentView(R.layout.activity_electronic_pmf_repair_two)
public class PmfElectronicRepairTwo extends BaseActivity implements EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate, View.OnClickListener {
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.ic_back)
    private ImageView icBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.repair_type)
    private RelativeLayout repairType;
    @ViewInject(R.id.repair_type_name)
    private TextView repairTypeName;
    @ViewInject(R.id.et_diagnosis)
    private EditText etDiagnosis;
    @ViewInject(R.id.snpl_moment_add_photos)
    private BGASortableNinePhotoLayout bgaSortableNinePhotoLayout;
    @ViewInject(R.id.repair_complete)
    private Button repairComplete;
    @ViewInject(R.id.edit_num_tips)
    private RelativeLayout editNumTips;
    @ViewInject(R.id.repair_to_heat_company)
    private ImageButton repairToHeatCompany;
    @ViewInject(R.id.repair_to_society)
    private ImageButton repairToSociety;
    /**
     * 授权列表
     */
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Reused for the intent that opens RepairTypeActivity.
     */
    private Intent i = null;

    //传回调请求码
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 100;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Answered in its own if-block in onActivityResult, separate from the two photo codes.
     */
    private static final int REQUEST_CODE_REPAIR_TYPE = 5;

    //接口信息
    private String repairContactsName, repairContactsPhone, buildNO, houseEstateID, cityID, regionID, unitNO, floorNO, roomNO;
    /**
     * Stays 0 until a repair type comes back from RepairTypeActivity. Submission is blocked
     * while the type label is empty, so 0 is not sent as long as the label is only set from that
     * result.
     */
    private int repairTypeId;
    //工程师服务类型 (1:热力公司  2:街道社区)
    private int engineerType = TO_HEAT_COMPANY;

    /**
     * Both the field default and the two toggle buttons use these values, and initView draws the
     * selection icons from the default, so changing the default also changes which button starts
     * selected.
     */
    private static final int TO_HEAT_COMPANY = 1;
    private static final int TO_SOCITY = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XAtyTask.getInstance().addAty(this);
        // Must run before the toolbar or any other injected view is used, because each of them is
        // null until then.
        x.view().inject(this);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        initView();
        initEvent();
    }

    private void initView() {
        tvTitle.setText(R.string.title_activity_electronic_repair_two);

        // engineerType still holds its initializer at this point, so this branch only keeps the
        // icons matching the value that will be sent.
        if (engineerType == TO_HEAT_COMPANY) {
            repairToHeatCompany.setImageResource(R.mipmap.select);
            repairToSociety.setImageResource(R.mipmap.unselect);

        } else {
            repairToHeatCompany.setImageResource(R.mipmap.unselect);
            repairToSociety.setImageResource(R.mipmap.select);
        }

        //获取传入的信息
        repairContactsName = getIntent().getStringExtra("contactsName");
        // None of these extras is checked; a missing extra stays null and is handed to
        // addParameter unchanged on submit.
        repairContactsPhone = getIntent().getStringExtra("contactsPhone");
        cityID = getIntent().getStringExtra("cityID");
        regionID = getIntent().getStringExtra("regionID");
        houseEstateID = getIntent().getStringExtra("houseEstateID");
        buildNO = getIntent().getStringExtra("buildNO");
        unitNO = getIntent().getStringExtra("unitNO");
        floorNO = getIntent().getStringExtra("floorNO");
        roomNO = getIntent().getStringExtra("roomNO");

        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // The height is derived from the width: a 1080 px wide screen gives 1080 * 3 / 7 = 462
        // after integer division. Multiplying first keeps 3/7 from truncating to 0.
        ViewGroup.LayoutParams editNumTipsLayoutParam = editNumTips.getLayoutParams();
        //以屏幕宽度作为宽度依据，设置高度为宽度的3/7
        editNumTipsLayoutParam.height = screenWidth * 3 / 7;
        editNumTips.setLayoutParams(editNumTipsLayoutParam);

        //显示图片选择器
        bgaSortableNinePhotoLayout.setDelegate(this);
        // The limit of four is also what choicePhotoWrapper uses to work out how many more photos
        // the picker may return.
        bgaSortableNinePhotoLayout.setMaxItemCount(4);
        bgaSortableNinePhotoLayout.setEditable(true);
        // The plus cell is what fires onClickAddNinePhotoItem, which starts the permission check
        // and then the picker.
        bgaSortableNinePhotoLayout.setPlusEnable(true);
        bgaSortableNinePhotoLayout.setPlusDrawableResId(R.mipmap.photo_add_icon);
    }

    private void initEvent() {
        repairComplete.setOnClickListener(this);
        icBack.setOnClickListener(this);
        repairType.setOnClickListener(this);
        repairToSociety.setOnClickListener(this);
        repairToHeatCompany.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repair_complete:
                //报修信息提交完毕
                String etDiagnosisText = etDiagnosis.getText().toString().trim();

                // The checks run in a fixed order and the first failure shows a toast and returns:
                // type label, empty diagnosis, no photos, fewer than 10 characters, more than 200.
                // A trimmed 5-character text passes the empty check and stops at the length check.
                if (repairTypeName.getText().toString().trim().length() == 0) {
                    T.showToastShort(getApplicationContext(), getString(R.string.must_select_the_file_type));
                    return;
                }
                if (etDiagnosisText.length() == 0) {
                    T.showToastShort(getApplicationContext(), getString(R.string.must_input_diagnosis));
                    return;
                }
                if (bgaSortableNinePhotoLayout.getItemCount() == 0) {
                    T.showToastShort(getApplicationContext(), getString(R.string.must_make_photo));
                    return;
                }
                if (etDiagnosisText.length() < 10) {
                    T.showToastShort(getApplicationContext(), getString(R.string.diagnosis_length_too_low));
                    return;
                }
                if (etDiagnosisText.length() > 200) {
                    T.showToastShort(getApplicationContext(), getString(R.string.diagnosis_length_too_high));
                    return;
                }
                // Request for the saveRepairOrder endpoint. All the values below go into this one
                // request.
                RequestParams saveRepairOrder = new RequestParams(Configs.getEstateRepairRequestUrl("saveRepairOrder"));


                //添加参数
                saveRepairOrder.addParameter("userId", HeatTreasureApplication.getInstance().getUserInfoBean().getUser_id());
                saveRepairOrder.addParameter("linkName", repairContactsName);
                saveRepairOrder.addParameter("linkTelephone", repairContactsPhone);
                saveRepairOrder.addParameter("city", cityID);
                saveRepairOrder.addParameter("area", regionID);
                saveRepairOrder.addParameter("villageId", houseEstateID);
                saveRepairOrder.addParameter("mansion", buildNO);
                saveRepairOrder.addParameter("unit", unitNO);
                saveRepairOrder.addParameter("floor", floorNO);
                saveRepairOrder.addParameter("room", roomNO);
                saveRepairOrder.addParameter("typeId", repairTypeId);
                saveRepairOrder.addParameter("description", etDiagnosisText);
                saveRepairOrder.addParameter("engineerType", engineerType);
                // Multipart is needed because the photos are added below as file streams in the
                // request body.
                saveRepairOrder.setMultipart(true);

                // Local image paths in the order the grid shows them, at most four.
                ArrayList<String> choicePhotoPicList = bgaSortableNinePhotoLayout.getData();
                //循环遍历图片集合，将图片压缩后添加到参数中
                for (int i = 0; i < choicePhotoPicList.size(); i++) {
                    // Each photo is passed through ImageSizesUtils before upload, and its part is
                    // named by its index: imgs0, imgs1, and so on.
                    File file = ImageSizesUtils.repairsImageSize(choicePhotoPicList.get(i));
                    try {

                        // If the file cannot be opened, the exception is printed and that imgsN
                        // part is absent from the request. The loop and the post still go on.
                        saveRepairOrder.addBodyParameter("imgs" + i, new FileInputStream(new File(file.getPath())), "image/jpeg", "image/png");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
                // Request code 1 is the value callBackSuccess checks to recognise this reply.
                httpPost(this, saveRepairOrder, 1, true);

                break;
            case R.id.ic_back:
                //关闭软键盘
                closeSoftKeyboard();
                break;
            case R.id.repair_type:
                //选择维修类型
                i = new Intent(PmfElectronicRepairTwo.this, com.bm.heattreasure.heatrepair.RepairTypeActivity.class);
                i.putExtra("type", "1");
                // The chosen type comes back in onActivityResult under REQUEST_CODE_REPAIR_TYPE.
                startActivityForResult(i,REQUEST_CODE_REPAIR_TYPE);

                break;
            case R.id.repair_to_society:
                // The icons and engineerType change together, so the highlighted button always
                // matches the value that will be sent.
                repairToHeatCompany.setImageResource(R.mipmap.unselect);
                repairToSociety.setImageResource(R.mipmap.select);
                engineerType = TO_SOCITY;
                break;
            case R.id.repair_to_heat_company:
                repairToHeatCompany.setImageResource(R.mipmap.select);
                repairToSociety.setImageResource(R.mipmap.unselect);
                engineerType = TO_HEAT_COMPANY;
                break;
            default:
                break;
        }
    }

    /**
     * 选择疑似问题点的照片
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // EasyPermissions calls this method again after the request with code 100 is fully
        // granted, so a grant opens the picker without a second tap.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The picker may return only the free slots: with 4 allowed and 1 already chosen, it
            // accepts 3. Camera shots are stored in a BGAPhotoPickerTakePhoto folder under
            // external storage.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto"), bgaSortableNinePhotoLayout.getMaxItemCount() - bgaSortableNinePhotoLayout.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);

        } else {
            // The code 100 here links this request to the @AfterPermissionGranted method and to
            // the check in onPermissionsDenied.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Removes only the tapped photo; the grid shifts the rest into its place.
        bgaSortableNinePhotoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is passed as both the full and the selected set. The preview result
        // under code 2 replaces the grid data.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, bgaSortableNinePhotoLayout.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated picker method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {


    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photos from the picker are appended to those already in the grid.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            bgaSortableNinePhotoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // Runs for any result code, and replaces the whole list with the preview's selection.
            bgaSortableNinePhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
        // A separate if, so it is checked even after one of the photo branches has run.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REPAIR_TYPE) {
            //接受回传的维修类型
            RepairType repairType = (RepairType) data.getSerializableExtra("repairType");
            // The id is stored for the request, and the label set next is what the submit check
            // reads.
            repairTypeId = repairType.getTypeId();
            TextTools.setText(repairTypeName, repairType.getName());
        }
    }

    @Override
    protected void callBackSuccess(ResponseEntry responseEntry, int requestCode) {
        super.callBackSuccess(responseEntry, requestCode);
        // Code 1 is the saveRepairOrder post.
        if (requestCode == 1) {
            if (200 == responseEntry.getCode()) {
                T.showToastShort(getApplicationContext(), getString(R.string.repair_report_seccuss));
                // java.util.Timer runs this task on its own thread once the delay ends, so
                // startActivity is called from that thread.
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Intent i = new Intent(PmfElectronicRepairTwo.this, PmfOrderCommitSuccessActivity.class);
                        startActivity(i);
                    }
                };
                Timer timer = new Timer();
                // Opens the success screen 2000 ms after the success toast.
                timer.schedule(task, 2000);
            } else {
                // A failure reply with no message shows nothing.
                if (responseEntry.getMsg() != null) {
                    T.showToastShort(getApplicationContext(), responseEntry.getMsg());
                }
            }
        }
    }
}
