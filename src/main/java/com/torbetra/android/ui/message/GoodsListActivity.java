/*
 * Hosts one goods or payment list fragment chosen by the PW_TYPE intent extra. onCreate maps the
 * type to a title and, for the five goods categories, a category label, and on a first creation
 * both values go to GoodsListFragment.newInstance. When a started screen returns the ORDER_RECEIVE
 * result, onActivityResult stores the returned item position. onPostResume then posts a
 * RefreshOrderListEvent with that position on the app event bus.
 */
package com.torbetra.android.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.events.function.RefreshOrderListEvent;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.message.fragment.GoodsListFragment;
import com.umeng.analytics.MobclickAgent;

public class GoodsListActivity extends ManagedActivity {

    /**
     * Intent extra key for the list type; when it is absent the type reads as -1 and the activity
     * finishes.
     */
    public static final String PW_TYPE = "pw_type";

    /**
     * Type codes also passed to the fragment; the withdraw and pay codes are negative and get a
     * title but no category label.
     */
    public static final int SHOW_ACCOMMODATION_LIST = 3;
    public static final int SHOW_CATERING_LIST = 4;
    public static final int SHOW_LINE_LIST = 5;
    public static final int SHOW_TICKET_LIST = 2;
    public static final int SHOW_SPECIALTY_LIST = 6;
    public static final int SHOW_WITHDRAW_LIST = -4;
    public static final int SHOW_PAY_LIST = -3;


    private GoodsListFragment fragment;

    private int type;
    /**
     * -1 means no returned order position, so onPostResume posts nothing.
     */
    private int itemPosition = -1;

    /**
     * Category label handed to the fragment; it stays null for withdraw, pay, -1 and unlisted
     * codes.
     */
    private String infoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_activity);

        // A code outside the switch, such as 7, keeps the default title and a null label but still
        // gets a fragment.
        type = getIntent().getIntExtra(PW_TYPE, -1);
        switch (type) {
            case SHOW_TICKET_LIST:
                setActivityTitle(R.string.message_ticket_list);
                infoType = "景区票务";
                break;
            case SHOW_ACCOMMODATION_LIST:
                setActivityTitle(R.string.message_accommodation_list);
                infoType = "住宿";
                break;
            case SHOW_CATERING_LIST:
                setActivityTitle(R.string.message_catering_list);
                infoType = "餐饮";
                break;
            case SHOW_LINE_LIST:
                setActivityTitle(R.string.message_line_list);
                infoType = "路线";
                break;
            case SHOW_SPECIALTY_LIST:
                setActivityTitle(R.string.message_specialty_list);
                infoType = "特产";
                break;
            case SHOW_WITHDRAW_LIST:
                setActivityTitle(R.string.withdraw);
                break;
            case SHOW_PAY_LIST:
                setActivityTitle(R.string.pay);
                break;
            case -1:
                // finish() does not end onCreate, so on a first creation the fragment is still
                // added with type -1 and a null label.
                finish();
                break;
        }
        // On recreation the fragment manager restores the list fragment itself.
        if (savedInstanceState == null) {
            initAdapter();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        MobclickAgent.onResume(this);
        // Posted after the fragments resume, so the list fragment is listening. Every resume after
        // a result re-posts the same position. itemPosition is only ever overwritten, never
        // cleared.
        if (itemPosition != -1) {
            App.getInstance().postEvent(new RefreshOrderListEvent(itemPosition));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("activity", "onActivityResult");
        if (Constants.ORDER_RECEIVE == resultCode) {
            // Only the ORDER_RECEIVE result code is kept; if the extra is missing the default -1
            // leaves posting off, and a returned position of 3 makes later resumes post
            // RefreshOrderListEvent(3).
            itemPosition = data.getIntExtra(Constants.ORDER_ITEM_POSITION, -1);
        }
    }

    private void initAdapter() {
        fragment = GoodsListFragment.newInstance(type, infoType);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // add() puts a new fragment into the container each time it runs, so the
        // savedInstanceState check in onCreate is what keeps recreations from stacking duplicates.
        transaction.add(R.id.pay_list_container, fragment)
                .commit();
    }

}
