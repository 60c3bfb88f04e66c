/*
 * Serves pre-built ChildTabFragment instances to a view pager, one page per list element. A null
 * list gives zero pages.
 */
package com.nortenix.alfalookssalesman.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.nortenix.alfalookssalesman.fragments.ChildTabFragment;

import java.util.List;

public class ChildTabFragmentAdapter extends FragmentPagerAdapter {
    private List<ChildTabFragment> childTabFragmentList;
    private Context ctx;

    public ChildTabFragmentAdapter(Context ctx, FragmentManager fm, List<ChildTabFragment> childTabFragmentList) {
        super(fm);
        this.ctx = ctx;
        this.childTabFragmentList = childTabFragmentList;
    }

    @Override
    public ChildTabFragment getItem(int position) {
        // Returns the instance already held in the list rather than creating a new one, so each
        // position always maps to the same fragment object.
        return childTabFragmentList != null ? childTabFragmentList.get(position) :null;
    }

    @Override
    public int getCount() {
        return childTabFragmentList != null ? childTabFragmentList.size() : 0;
    }
}
