package com.torbetra.android.events.function;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.service.httpbody.ErrorResponse;
import com.torbetra.android.ui.ManagedActivity;
import com.umeng.analytics.MobclickAgent;

// 显示拒绝原因
public class RefusedReasonActivity extends ManagedActivity implements View.OnClickListener {
	public static final String ORDER_ID = "order_id";
	public static final String ORDER_STATUS = "order_status";
	public static final int SUCCESS = 200;

	public static final int SCENIC = 1;
	public static final int CATERING = 2;
	public static final int ACCOMMODATION = 3;
	public static final int LINE = 4;
	public static final int SPECIAL = 5;

	private LinearLayout bottomContainer;
	private RadioGroup radioGroup;
	private RadioButton buttonOne, buttonTwo, buttonThree, buttonFour;
	private EditText userInput;      // 用户输入

	private Button negativeBtn, positiveBtn;
	private String id; 				// 用来保存订单ID
	private int type;
	private String reason;
	private String reasonType;

	private FunctionManager functionManager;  // 功能模块管理类

	private boolean showSpecial = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityTitle(R.string.refuse_reason_activity_title);
		setContentView(R.layout.refused_reason_activity);
		functionManager = FunctionManager.getInstance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().registerSubscriber(this);
		MobclickAgent.onResume(this);

		Intent intent = getIntent();
		id = intent.getStringExtra(ORDER_ID);
		type = intent.getIntExtra(ORDER_STATUS, -1);
		if (id == null || type == -1 || id.isEmpty()) {
			finish();
		}
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		App.getInstance().unregisterSubscriber(this);
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		bottomContainer = (LinearLayout) findViewById(R.id.order_bottom_container_LL);
		radioGroup = (RadioGroup) findViewById(R.id.refused_order_rg);
		buttonOne = (RadioButton) findViewById(R.id.refused_order_one);
		buttonTwo = (RadioButton) findViewById(R.id.refused_order_two);
		buttonThree = (RadioButton) findViewById(R.id.refused_order_three);
		buttonFour = (RadioButton) findViewById(R.id.refused_order_four);
		userInput = (EditText) findViewById(R.id.refused_order_user_input_et);

		negativeBtn = (Button) findViewById(R.id.order_bottom_negative_btn);
		positiveBtn = (Button) findViewById(R.id.order_bottom_positive_btn);
		positiveBtn.setText(R.string.positive_button_normal);
		negativeBtn.setText(R.string.negative_button_normal);
		positiveBtn.setOnClickListener(this);
		negativeBtn.setOnClickListener(this);

		bottomContainer.setVisibility(View.VISIBLE);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.refused_order_four) {
					userInput.setVisibility(View.VISIBLE);
				} else {
					userInput.setVisibility(View.GONE);
				}
			}
		});

		setSpecialInfo();
	}

	private void setSpecialInfo() {
		switch (type) {
			case SCENIC:
				buttonOne.setText(R.string.refuse_scenic_reason);
				buttonOne.setTag("2");
				break;
			case CATERING:
				buttonOne.setText(R.string.refuse_catering_reason);
				buttonOne.setTag("1");
				break;
			case ACCOMMODATION:
				buttonOne.setText(R.string.refuse_accommodation_reason);
				buttonOne.setTag("4");
				break;
			case LINE:
				buttonOne.setText(R.string.refuse_line_reason);
				break;
			case SPECIAL:
				buttonOne.setText(R.string.refuse_specialty_reason);
				showSpecial = true;
				break;

		}
	}


	/** 事件处理 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.order_bottom_negative_btn:
				if (dataCorrect()) {
					sendRefusedMessage();
				}

				break;
			case R.id.order_bottom_positive_btn:
				finish();
				break;
		}
	}

	// 校验数据
	private boolean dataCorrect() {
		boolean res = true;
		int btnId = radioGroup.getCheckedRadioButtonId();
		switch (btnId) {
			case R.id.refused_order_one:
				reason = buttonOne.getText().toString();
				reasonType = (String) buttonOne.getTag();
				break;
			case R.id.refused_order_two:
				reason = buttonTwo.getText().toString();
				reasonType = (String) buttonTwo.getTag();
				break;
			case R.id.refused_order_three:
				reason = buttonThree.getText().toString();
				reasonType = (String) buttonThree.getTag();
				break;
			case R.id.refused_order_four:
				if (userInput.getText() == null || userInput.getText().toString().length() < 10) {
					res = false;
					showToast(R.string.refuse_input_error);
				} else {
					reason = userInput.getText().toString();
					reasonType = (String) buttonFour.getTag();

				}
				break;
			default:
				res = false;
				showToast(R.string.refuse_reason_choose);
				break;
		}
		return res;
	}

	// 发出拒绝消息
	private void sendRefusedMessage() {
		if (showSpecial) {                    // 如果是特产
			functionManager.disagreeSpecialtyDrawBack(id, reason);
		} else {
			functionManager.requestRefuseOrder(id, reasonType, reason);
		}

	}


	/** EVENTBUS 订阅 **/
	@Subscribe
	public void onRefusedResult(RefuseOrderResultEvent event) {
		if (event.isFail()) {
			showToast(R.string.refuse_fail);
		} else {
			ErrorResponse response = event.getResult();
			if (response.requestResult) {      // 操作成功
				setResult(SUCCESS);
				finish();
			} else {
				showToast(R.string.refuse_fail);
			}
		}
	}

	@Subscribe
	public void onRefusedResult(RequestDisagreeDrawBackEvent event) {
		if (event.isFail()) {
			showToast(R.string.refuse_fail);
		} else {
			ErrorResponse response = event.getResult();
			if (response.requestResult) {      // 操作成功
				setResult(SUCCESS);
				finish();
			} else {
				showToast(R.string.refuse_fail);
			}
		}
	}


}
