/*
 * Shows the functions screen as a fixed three-column grid of User items inside a
 * FunctionsActivity. onCreate takes the host activity, and onCreateView builds the grid, its
 * spacing decoration and an adapter over an empty list. The shared refresh layout is switched off,
 * so there is no pull to refresh. The fragment is on the app's event bus only while resumed.
 */
package com.torbetra.android.ui.functions.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.ItemDecorationAlbumColumns;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.ui.functions.FunctionAdapter;
import com.torbetra.android.ui.functions.activity.FunctionsActivity;

import java.util.ArrayList;
import java.util.List;

public class FunctionFragment extends Fragment {
    //基本量
    private FunctionsActivity mActivity;

    //UI
    private RecyclerView listRV;
    private FunctionAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    //数据
    private List<User> blocksList;
    private UserManager userManager = UserManager.getInstance();


    public FunctionFragment() {
    }

    public static FunctionFragment newInstance() {
        FunctionFragment fragment = new FunctionFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a FunctionsActivity or this cast throws.
        mActivity = (FunctionsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.base_fragment_adapter, container, false);
        listRV = (RecyclerView) viewRoot.findViewById(R.id.base_list_rv);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        listRV.setHasFixedSize(true);
        listRV.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // The column count given to the decoration matches the grid's 3, so spacing is worked out
        // per column. Changing one means changing the other.
        listRV.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.GridItemSpacing),
                3));
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.base_swipe_refresh_layout);
        // The layout is shared with the list screens, and disabling it turns off the pull gesture
        // here.
        swipeRefreshLayout.setEnabled(false);

        //Init Adapter
        initAdapter();

        return viewRoot;
    }

    private void initAdapter() {
        // Nothing in this class adds to the list, so the adapter starts with no items.
        blocksList = new ArrayList<User>();
        adapter = new FunctionAdapter(mActivity, blocksList);
        listRV.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }
}
