/*
 * Hosts two child fragments, the interaction list and AddInteractionFragment, in one container and
 * shows one at a time. initViews adds both hidden, then shows the list. switchFragment shows the
 * requested child and hides the current one, which is tracked by currentIndex. isLazyEnabled also
 * serves as a way back: while the second child is shown, it switches to the list and reports true.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

public class InteractionHolderFragment extends LazyLoadFragment {

    private List<Fragment> fragments;
    /**
     * Index in fragments of the child now shown; 0 is the list.
     */
    private int currentIndex = 0;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_holder;
    }

    @Override
    public void setLoadState(int loadState) {

    }

    @Override
    public void initViews(View view) {
        fragments = new ArrayList<>();
        fragments.add(new InteractionFragment());
        fragments.add(new AddInteractionFragment());

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Both children are added hidden in one transaction and the list is shown in a second, so
        // only the list is visible at start.
        transaction.add(R.id.fragment_holder, fragments.get(0)).hide(fragments.get(0));
        transaction.add(R.id.fragment_holder,fragments.get(1)).hide(fragments.get(1));
        transaction.commit();
        getChildFragmentManager().beginTransaction().show(fragments.get(0)).commitAllowingStateLoss();
    }

    @Override
    public void loadData() {

    }
    /**
     * index must be 0 or 1, because List.get throws otherwise. Does nothing until initViews has
     * built the list.
     */
    public void switchFragment(int index){
        if (fragments == null) {
            return;
        }
        Log.i(className,"switchFragment" + fragments.get(index) + "--"+ fragments.get(currentIndex));
        getChildFragmentManager().beginTransaction().show(fragments.get(index)).hide(fragments.get(currentIndex)).commitAllowingStateLoss();
        // Updated after the commit so the next switch hides this child.
        currentIndex = index;
    }
    @Override
    public boolean isLazyEnabled(){
        // While AddInteractionFragment is shown, this switches back to the list and returns true
        // without asking the base class.
        if(currentIndex != 0){
            switchFragment(0);
            return true;
        }
        return super.isLazyEnabled();
    }
}
