/*
 * Shows the organisation settings screen. onCreate finds the views and wires the three add
 * buttons. It then builds an in-memory list of department names and renders one inflated row per
 * name into a LinearLayout. The add buttons route through onClick, which opens the matching
 * add-employee, add-position or add-department screen.
 */
package com.torbetra.android.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.ui.ManagedActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织设置页
 */
public class OrganizationEditActivity extends ManagedActivity implements View.OnClickListener {

    // views
    private TextView titleTV;
    private LinearLayout itemContainer;
    private TextView employeeTV;
    private TextView positionTV;
    private TextView departmentTV;

    // data
    private List<String> mList; // 部门名称列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.organization);
        setContentView(R.layout.organization_edit_activity);
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        titleTV = (TextView) findViewById(R.id.organization_edit_name);
        itemContainer = (LinearLayout) findViewById(R.id.organization_edit_container);
        employeeTV = (TextView) findViewById(R.id.organization_edit_add_employee);
        positionTV = (TextView) findViewById(R.id.organization_edit_add_position);
        departmentTV = (TextView) findViewById(R.id.organization_edit_add_department);
        titleTV.setText("示例单位");
        employeeTV.setOnClickListener(this);
        positionTV.setOnClickListener(this);
        departmentTV.setOnClickListener(this);
    }

    private void initAdapter() {
        // The list holds three names, the first taken from Constants.SUPER_ADMIN. It is built only
        // here, so the rows are the same on every launch.
        mList = new ArrayList<>();
        mList.add(Constants.SUPER_ADMIN);
        mList.add("财务部");
        mList.add("运营部");
        refreshDepartmentItem();
    }

    private void refreshDepartmentItem() {
        // Clearing the container first keeps a repeated refresh from appending a second copy of
        // every row.
        itemContainer.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            // With a null root, the layout params on the row's own root element in XML are not
            // applied, so the LinearLayout supplies default ones when the row is added.
            View child = getLayoutInflater().inflate(R.layout.organization_edit_adapter, null);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemContainer.getContext();
                }
            });
            TextView inTitle = (TextView) child.findViewById(R.id.org_item_title);
            TextView count = (TextView) child.findViewById(R.id.org_item_count);
            inTitle.setText(mList.get(i));
            // The count label shows the loop index, so the three rows read 0, 1 and 2.
            count.setText("" + i);
            itemContainer.addView(child);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three add buttons are registered with this listener; any other id falls through
        // the switch without action.
        switch (v.getId()){
            case R.id.organization_edit_add_employee:
                startActivity(AddEmployeeActivity.class,null);
                break;
            case R.id.organization_edit_add_position:
                startActivity(AddPositionActivity.class,null);
                break;
            case R.id.organization_edit_add_department:
                startActivity(AddDepartmentActivity.class,null);
                break;
        }
    }
}
