/*
 * Hosts an order list fragment with four filters above it: an order type spinner, an order status
 * spinner, a booking-date picker and an arrival-date picker. Each filter change is compared with
 * the last value acted on. Only a changed value is posted as an event through App, so subscribers
 * can refilter without this activity holding a reference to them. Both date pickers share one
 * calendar dialog, and the bookCalendarSelected flag set on click decides which filter the picked
 * date feeds. A result code of ORDER_RECEIVE from a launched child activity is turned into a
 * refresh event for one list position.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.data.Constants;
import com.torbetra.android.events.function.OrderArriveTimeChangeEvent;
import com.torbetra.android.events.function.OrderBookTimeChangedEvent;
import com.torbetra.android.events.function.OrderStatusChangeEvent;
import com.torbetra.android.events.function.OrderTypeChangeEvent;
import com.torbetra.android.events.function.RefreshOrderListEvent;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.fragment.OrderListFragment;
import com.torbetra.android.utils.SimpleCalendarDialogFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.grantland.widget.AutofitTextView;

public class OrderListActivity extends ManagedActivity implements View.OnClickListener,
        SimpleCalendarDialogFragment.OnCustomerSelectedListener {

    /**
     * True while the type spinner is on position 4. It chooses whether a status spinner position
     * is looked up in specialList or statusList.
     */
    private boolean                    showSpecialList;
    private boolean                    bookCalendarSelected = true;

    /**
     * Status values sent for each position of the R.array.OrderStatusValue spinner entries. The
     * order of this array must match that resource, and position 0 sends the empty string.
     */
    private String                     statusList[]         = {
            "",
            "unconfirmed",
            "confirmed",
            "rejected",
            "unpaid",
            "paid",
            "cashed",
            "refunded",
            "expired"

                                                            };

    /**
     * Plays the same role for the R.array.SpecialOrderStatusValue entries shown when position 4 is
     * selected. The count and order must match that resource, or a position either throws or sends
     * the wrong status.
     */
    private String                     specialList[]        = {
            "",
            "rejected",
            "unpaid",
            "paid",
            "refunded",
            "expired",
            "refunding",
            "to_receive",
            "delivered",
            "rejected_and_refund",
            "to_send",
            "rejected_and_delivered",
            "refunding_and_delivered",
            "confirmed"

                                                            };

    /**
     * Type constants indexed by type spinner position. The type spinner therefore must have at
     * most five entries, in this order.
     */
    private int                        typeList[]           = {
            Constants.TYPE_SCENIC,
            Constants.TYPE_ACCOMMODATION,
            Constants.TYPE_CATERING,
            Constants.TYPE_LINE,
            Constants.TYPE_SPECIALITY
                                                            };

    /**
     * Last spinner positions acted on. Because they start at 0, the spinner's initial selection
     * callback for position 0 posts nothing.
     */
    private int                        currentStatus        = 0;
    private int                        currentType          = 0;
    /**
     * Last server-format dates posted. Because they start empty, picking an empty date before any
     * real date was chosen posts nothing.
     */
    private String                     currentBookTime      = "";
    private String                     currentArriveTime    = "";

    private Spinner                    orderTypeSp, orderStateSp;
    private AutofitTextView            bookTV, arriveTV;

    private SimpleCalendarDialogFragment selectFragment;
    private OrderListFragment          fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_list_activity);
        setActivityTitle(R.string.activity_order_list);
        initViews();
        // On recreation the FragmentManager restores the list fragment itself, so adding it again
        // would stack a second copy. In that case the fragment field stays null.
        if (savedInstanceState == null) {
            initAdapter();
        }
        setListeners();
    }

    private void initViews() {
        LinearLayout bookLL = (LinearLayout) findViewById(R.id.order_book_ll);
        LinearLayout arriveLL = (LinearLayout) findViewById(R.id.order_arrive_ll);
        bookTV = (AutofitTextView) findViewById(R.id.order_book_tv);
        arriveTV = (AutofitTextView) findViewById(R.id.order_arrive_tv);
        orderTypeSp = (Spinner) findViewById(R.id.order_type_sp);
        orderStateSp = (Spinner) findViewById(R.id.order_state_sp);
        bookLL.setOnClickListener(this);
        arriveLL.setOnClickListener(this);
    }

    private void initAdapter() {
        fragment = OrderListFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.blocks_list_fragment, fragment).commit();
    }

    private void setListeners() {
        orderTypeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reselecting the current position is ignored, so each real change posts exactly
                // one OrderTypeChangeEvent.
                if (currentType != position) {
                    currentType = position;
                    int type = typeList[position];
                    // Position 4 (specialty) swaps the status spinner to the special status set.
                    // showSpecialList then tells the status listener which array to index.
                    if (position == 4) {
                        showSpecialList = true;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderListActivity.this,
                                                                                android.R.layout.simple_spinner_item,
                                                                                getResources().getStringArray(R.array.SpecialOrderStatusValue));
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        orderStateSp.setAdapter(adapter);
                    } else {
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrderListActivity.this,
                                                                                android.R.layout.simple_spinner_item,
                                                                                getResources().getStringArray(R.array.OrderStatusValue));
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        orderStateSp.setAdapter(adapter);
                        showSpecialList = false;
                    }
                    // The event carries the type constant from typeList, not the spinner position.
                    App.getInstance().postEvent(new OrderTypeChangeEvent(type));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        orderStateSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with type, only a changed position posts. The position is resolved against
                // whichever status array matches the adapter currently set.
                if (currentStatus != position) {
                    currentStatus = position;
                    String status = "";
                    if (showSpecialList) {
                        status = specialList[position];
                    } else {
                        status = statusList[position];
                    }
                    App.getInstance().postEvent(new OrderStatusChangeEvent(status));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Records which date label the next calendar result updates, then opens the shared dialog.
        switch (v.getId()) {
        case R.id.order_book_ll:
            bookCalendarSelected = true;
            showSelectFragment();
            break;
        case R.id.order_arrive_ll:
            bookCalendarSelected = false;
            showSelectFragment();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ORDER_RECEIVE is the result code the scenic detail screen sets after an order is
        // accepted. The ORDER_ITEM_POSITION extra names the row to refresh, and -1 is used when it
        // is absent.
        if (resultCode == Constants.ORDER_RECEIVE) {
            App.getInstance().postEvent(new RefreshOrderListEvent(data.getIntExtra(Constants.ORDER_ITEM_POSITION, -1)));
        }
    }

    @Override
    public void onDateSelected(String date) {
        // An empty date shows the all string and formats to an empty time. That posts an empty
        // value only if a date had been sent before.
        if (bookCalendarSelected) {
            if (date.isEmpty()) {
                bookTV.setText(R.string.all);
            } else {
                bookTV.setText(date);
            }
            notifyBookTimeChanged(date);
        } else {
            if (date.isEmpty()) {
                arriveTV.setText(R.string.all);
            } else {
                arriveTV.setText(date);
            }
            notifyArriveTimeChanged(date);
        }
    }

    private void notifyBookTimeChanged(String date) {
        String time = formatSelectDate(date);
        // Posts only when the formatted value changed, so picking the same day twice sends a
        // single event.
        if (!currentBookTime.equals(time)) {
            currentBookTime = time;
            App.getInstance().postEvent(new OrderBookTimeChangedEvent(time));
        }
    }

    private void notifyArriveTimeChanged(String date) {
        String time = formatSelectDate(date);
        if (!currentArriveTime.equals(time)) {
            currentArriveTime = time;
            App.getInstance().postEvent(new OrderArriveTimeChangeEvent(time));
        }
    }

    /**
     * Converts the dialog's year年month月day日 text into the yyyy-MM-dd form carried by the events.
     * Null, empty and unparseable input all return an empty string, and both formatters are built
     * anew on each call.
     */
    private String formatSelectDate(String date) {
        String time = "";
        if (date != null && !date.isEmpty()) {
            DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat comingFormat = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                Date comeDate = comingFormat.parse(date);
                time = serverFormat.format(comeDate);
            } catch (ParseException e) {
                time = "";
            }
        }
        return time;
    }

    private void showSelectFragment() {
        // Dismisses a calendar that is still showing so two never stack, then always creates a
        // fresh one under the same tag.
        if (selectFragment != null && selectFragment.isVisible()) {
            selectFragment.dismiss();
            selectFragment = null;
        }
        selectFragment = SimpleCalendarDialogFragment.getInstance();
        selectFragment.show(getSupportFragmentManager(), "select-calendar");
    }
}
