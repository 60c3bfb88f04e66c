/*
 * Tab container that registers LojaAtacadoFragment, NovoPedidoFragment and EstoqueFragment as
 * children in onCreate. It then adds three titled tabs in the same order in onCreateView, and
 * inflates its options menu.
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

public class ActivitiesPedidosTabFragment extends TabManagerFragment{
    private static final String TAG = "ActivitiesPedidosTabFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the child list is filled before any tab exists. The order
        // here must match the tab order added below.
        mChildTabFragmentList.add(new LojaAtacadoFragment());
        mChildTabFragmentList.add(new NovoPedidoFragment());
        mChildTabFragmentList.add(new EstoqueFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Tabs are appended after super.onCreateView builds the view. The titles follow the
        // fragment order set in onCreate.
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_atacado)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_novos_pedidos)));
        mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.tab_estoque)));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_fragment_activities_tab, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

}
