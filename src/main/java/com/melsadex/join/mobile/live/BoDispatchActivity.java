package com.melsadex.join.mobile.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens a page of the live show by EXTRA_ACTION_TYPE through BoActivityDispatch: 1 prepare a
 * broadcast, 2 the anchor centre, 3 a room (EXTRA_ROOM_ID, EXTRA_ANCHOR_ID, EXTRA_ROOM_STATUS),
 * 4 the room list of a sub-tree (EXTRA_BO_SUB_TREE_ID).
 */
public class BoDispatchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        BoActivityDispatch dispatch = BoActivityDispatch.getInstance();
        switch (intent.getIntExtra("EXTRA_ACTION_TYPE", 0)) {
            case 1:
                dispatch.goBoPreparePage(this);
                break;
            case 2:
                dispatch.goBoCenterPage(this);
                break;
            case 3:
                dispatch.lookBoProgramPage(this, "" + intent.getExtras().get("EXTRA_ROOM_ID"),
                        intent.getStringExtra("EXTRA_ANCHOR_ID"), intent.getIntExtra("EXTRA_ROOM_STATUS", -1));
                break;
            case 4:
                Intent list = new Intent(this, BoProgramListActivity.class);
                list.putExtra("extra_second_level_id", intent.getIntExtra("EXTRA_BO_SUB_TREE_ID", 0));
                startActivity(list);
                break;
        }
        finish();
    }
}
