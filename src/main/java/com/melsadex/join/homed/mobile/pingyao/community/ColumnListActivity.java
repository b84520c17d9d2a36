/*
 * Hosts a single list fragment chosen by the intent's "type" extra: either a single-column list or
 * a multi-column list. Both are built from the "childColumn" entry of the "datas" bundle extra.
 * onCreate reads the extras and calls showFragment. showFragment clears the back stack, then
 * replaces the holder's fragment unless a fragment of the requested kind is already there.
 */
package com.melsadex.join.homed.mobile.pingyao.community;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melsadex.join.homed.gson.community.childColumn;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

/**
 * 列表
 */
public class ColumnListActivity extends BasePageIndicatorActivity {
    public final String TAG = ColumnListActivity.class.getSimpleName();
    /**
     * 101 selects the single-column list and 102 the multi-column list; any other type shows
     * nothing.
     */
    public final int TYPE_COLUMN = 101;
    public final int TYPE_MULTI_COLUMN = 102;
    private int currentType = TYPE_COLUMN;
    /**
     * For either known type, this bundle must be present, because showFragment reads it without a
     * null check.
     */
    Bundle intentData;

    private void showFragment(int type) {
        // The current fragment is read before the back stack is popped, and is used to skip a
        // replacement of the same kind.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        BaseFragment baseFragment = null;
        switch (type) {
            case TYPE_COLUMN:
                if (current instanceof ColumnListFragment) {
                    return;
                }
                // This "type" comes from the datas bundle and is passed on as the column type. It
                // is separate from the intent's own "type" extra.
                int columnType = intentData.getInt("type");
                baseFragment = ColumnListFragment.newInstance((childColumn) intentData.getSerializable("childColumn"), columnType);
                break;
            case TYPE_MULTI_COLUMN:
                if (current instanceof ColumnMultiListFragment) {
                    return;
                }
                baseFragment = ColumnMultiListFragment.newInstance((childColumn) intentData.getSerializable("childColumn"));
                break;
            default:
                return;
        }
        // The transaction is not added to the back stack, so Back leaves the activity rather than
        // returning to an earlier fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, baseFragment).commit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        // When the "type" extra is missing, the single-column list is shown.
        currentType = getIntent().getIntExtra("type", TYPE_COLUMN);
        intentData = getIntent().getBundleExtra("datas");

        showFragment(currentType);
    }


}
