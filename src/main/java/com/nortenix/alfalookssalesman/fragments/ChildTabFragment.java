/*
 * Base for fragments used as tabs: it gives empty default handlers for tab selection events and
 * network availability changes, so subclasses override only the ones they need.
 */
package com.nortenix.alfalookssalesman.fragments;

import com.nortenix.alfalookssalesman.network.IListenNetworkChanges;

public class ChildTabFragment extends BaseFragment implements TabManagerFragment.OnFragmentSelectListener, IListenNetworkChanges{

    @Override
    public void onFragmentSelected() {
    }

    @Override
    public void onFragmentUnselected() {
    }

    @Override
    public void onFragmentReselected() {
    }

    @Override
    public void enableViewNetworkUnavailable() {

    }

    @Override
    public void disableViewNetworkUnavailable() {

    }
}
