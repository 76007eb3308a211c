/*
 * Lets the user edit the note of a schedule package and save it to the server. start opens the
 * screen for a result and puts the package model in the extras. onCreate copies the model's id and
 * note, and initViews fills the editor with the note. Saving sends the edited note, together with
 * the package's reordered POI list, through the schedule sender. Only a successful response hands
 * the trimmed text back to the caller under "updateSubject" with RESULT_OK and finishes the
 * screen.
 */
package ctrip.android.destination.schedule.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.destination.business.districtEx.UpdateSchedulePackageResponse;
import ctrip.android.destination.schedule.R;
import ctrip.android.destination.schedule.util.CityDataLoader;
import ctrip.android.destination.schedule.model.SchedulePackageUIModel;
import ctrip.android.destination.sender.destination.core.DataEvent;
import ctrip.android.destination.sender.destination.inter.ModuleManager;
import ctrip.android.destination.view.base.GSBaseActivity;
import ctrip.android.destination.view.support.Checker;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.business.viewmodel.ResponseModel;

import java.util.UUID;

public class EditSubjectActivity extends GSBaseActivity implements View.OnClickListener {
    
    /**
     * Opens the editor with request code 1, so the caller's onActivityResult must match on 1 to
     * read the updated note.
     */
    public static void start(FragmentActivity activity, SchedulePackageUIModel model) {
        Intent intent = new Intent(activity, EditSubjectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_MODEL", model);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1);
    }
    
    private SchedulePackageUIModel packageModel = new SchedulePackageUIModel();
    
    private String note;
    private int packageId;
    
    private EditText subjectEditText;
    private TextView cancelButton, saveButton;
    /**
     * Generated once per screen in onCreate and passed with every save request from this screen,
     * so repeated saves carry the same id.
     */
    String requestId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.PageCode = "edit_notes";
        
        Bundle bundle = this.getIntent().getExtras();
        // Without extras the default empty model stays in place, packageId stays 0 and note stays
        // null, so the editor starts blank.
        if (bundle != null) {
            this.packageModel = (SchedulePackageUIModel) bundle.getSerializable("KEY_MODEL");
            packageId = this.packageModel.packageId;
            note = packageModel.note;
        }
        requestId = UUID.randomUUID().toString();
        initViews();
        
    }
    
    private void initViews() {
        this.setContentView(R.layout.schedule_edit_subject_layout);
        subjectEditText = (EditText) this.findViewById(R.id.schedule_edit_subject_editText);
        cancelButton = (TextView) this.findViewById(R.id.schedule_cancel);
        saveButton = (TextView) this.findViewById(R.id.schedule_save);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // Fills the editor only for a non-empty note and moves the cursor after its last
        // character; a 12-character note gets selection 12.
        if (!TextUtils.isEmpty(note)) {
            subjectEditText.setText(note);
            subjectEditText.setSelection(subjectEditText.getText().toString().length());
        }
    }
    
    @Override
    public void onClick(View v) {
        if (R.id.schedule_cancel == v.getId()) {
            TraceUtil.write("c_back");
            finishCurrentActivity();
        } else if (R.id.schedule_save == v.getId()) {
            TraceUtil.write("c_save");
            saveSubject();
        }
    }
    
    private void saveSubject() {
        note = subjectEditText.getText().toString();
        // Text over 500 characters is rejected here with a toast and no request is sent: 500
        // characters are sent, 501 are not.
        if (note.length() > 500) {
            Toast.makeText(this, "今日备忘不要超过500字", Toast.LENGTH_SHORT).show();
        } else {
            // The progress view stays up until one of the callbacks below removes it.
            showProcessView(false, "", false, false, "正在保存...", null);
            // The request carries the note as typed, untrimmed, plus the package's reorderPoiList
            // converted by CityDataLoader, so the stored POI order is sent again along with the
            // note.
            ModuleManager.getScheduleSender().updateSchedulePackageInformation(new DataEvent<UpdateSchedulePackageResponse>() {
                @Override
                public void onSuccess(Object respModel) {
                    handleResponse((UpdateSchedulePackageResponse) respModel);
                }
                
                public void handleResponse(UpdateSchedulePackageResponse respModel) {
                    removeProcessView();
                    // Both callbacks remove the progress view first, then return early when
                    // Checker.needBreak reports true for this activity, before any toast or result
                    // is produced.
                    if (Checker.needBreak(new Object[] {EditSubjectActivity.this})) {
                        return;
                    }
                    
                    if (respModel.isSuccess) {
                        returnResult();
                    } else {
                        Toast.makeText(EditSubjectActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                    }
                }
                
                @Override
                public void onFail(int errorInfo, ResponseModel respModel) {
                    removeProcessView();
                    if (Checker.needBreak(new Object[] {EditSubjectActivity.this})) {
                        return;
                    }
                    
                    Toast.makeText(EditSubjectActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                }
            }, packageId, note, requestId, CityDataLoader.toPoiSummaryModels(packageModel.reorderPoiList));
        }
    }
    
    private void returnResult() {
        Intent intent = new Intent();
        // Reads the editor again and trims it, so the caller receives "abc" when "  abc " was the
        // text sent in the request.
        intent.putExtra("updateSubject", subjectEditText.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
