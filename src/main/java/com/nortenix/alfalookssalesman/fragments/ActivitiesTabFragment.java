/*
 * Tab container that registers VendasFragment, PedidosFragment and EstoqueFragment as child
 * fragments in onCreate. It adds three titled tabs in that same order once the base class has
 * built the view. It also inflates its options menu and only logs activity results.
 */
package com.nortenix.alfalookssalesman.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortenix.alfalookssalesman.R;
import com.nortenix.alfalookssalesman.debug.Debug;

public class ActivitiesTabFragment extends TabManagerFragment{
    private static final String TAG = "ActivitiesTabFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate precedes onCreateView, so these children are in place before their tabs are
        // added. Reordering one list without the other would give tabs and fragments different
        // positions.
        mChildTabFragmentList.add(new VendasFragment());
        mChildTabFragmentList.add(new PedidosFragment());
        mChildTabFragmentList.add(new EstoqueFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Tab titles are added in the same sequence as the child fragments above.
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_solicitacoes_pendentes)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_pedidos_pendentes)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_estoque)));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_activities_tab, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs the request code, result code and intent through Debug; nothing else reacts to
        // the result.
        Debug.logD(TAG, "onActivityResult", ">>", " RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data);
    }

}
