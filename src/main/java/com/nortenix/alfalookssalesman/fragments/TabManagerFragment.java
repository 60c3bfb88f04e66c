/*
 * Hosts a tab strip and a view pager over a list of child tab fragments and forwards tab selection
 * and network status changes to those children. The list and adapter are created in onCreate, the
 * views are found in onCreateView, and everything is wired together in onActivityCreated, in that
 * order. A connectivity receiver is registered in onResume and unregistered in onPause. Its
 * callbacks reach only the child under the selected tab.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.adapters.ChildTabFragmentAdapter;
import com.nortenix.alfalookssalesman.network.IListenNetworkChanges;
import com.nortenix.alfalookssalesman.network.ListenNetworkChanges;

import java.util.ArrayList;
import java.util.List;

public class TabManagerFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, IListenNetworkChanges {
    private ListenNetworkChanges mReceiver;
    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected ChildTabFragmentAdapter mAdapter;
    /**
     * The same list is shared with the adapter, and tab positions index straight into it in
     * onTabSelected and in the network callbacks.
     */
    protected List<ChildTabFragment> mChildTabFragmentList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mChildTabFragmentList = new ArrayList<>();
        mAdapter = new ChildTabFragmentAdapter(getContext(), getChildFragmentManager(), mChildTabFragmentList);

        //Inicializando o Brodcastreceiver
        mReceiver = new ListenNetworkChanges(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_tab_manager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabLayout);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int cor = getContext().getResources().getColor(R.color.white);
        // The same colour is used for normal and selected text, so a tab's label does not change
        // colour when it is selected.
        mTabLayout.setTabTextColors(cor, cor);

        mViewPager.setAdapter(mAdapter);

        // Tapping a tab moves the pager, and the page change listener moves the tab highlight on
        // swipes, which keeps the two in step.
        mTabLayout.setOnTabSelectedListener(this);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        //Registrando o receiver de mudanças de conectividade
        getActivity().registerReceiver(mReceiver, ListenNetworkChanges.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two calls must stay in matching callbacks.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
        // Lets the child now on screen react to being shown.
        mChildTabFragmentList.get(tab.getPosition()).onFragmentSelected();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void enableViewNetworkUnavailable() {
        // Only the child under the selected tab is told that the network is down.
        mChildTabFragmentList.get(mTabLayout.getSelectedTabPosition()).enableViewNetworkUnavailable();
    }

    @Override
    public void disableViewNetworkUnavailable() {
        mChildTabFragmentList.get(mTabLayout.getSelectedTabPosition()).disableViewNetworkUnavailable();
    }

    /**
     * Declares select, reselect and unselect callbacks; this class itself only calls
     * onFragmentSelected, from onTabSelected.
     */
    interface OnFragmentSelectListener{
        void onFragmentSelected();
        void onFragmentReselected();
        void onFragmentUnselected();
    }
}
