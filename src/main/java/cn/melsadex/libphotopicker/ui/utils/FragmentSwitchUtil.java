/*
 * Switches the single fragment container between the image list, preview and album list screens
 * using one transaction. The fragment under hideTag is hidden if it exists. The fragment under
 * showTag is shown if the manager already has it, or created and added under that tag if not. The
 * tags are the simple class names, so callers pass these constants to make lookups match what was
 * added.
 */
package cn.melsadex.libphotopicker.ui.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.melsadex.libphotopicker.R;
import cn.melsadex.libphotopicker.ui.fragment.AlbumListFragment;
import cn.melsadex.libphotopicker.ui.fragment.ImageListFragment;
import cn.melsadex.libphotopicker.ui.fragment.PreviewFragment;

public final class FragmentSwitchUtil {
    public static final String IMAGE_LIST_FRAGMENT_TAG = ImageListFragment.class.getSimpleName();
    public static final String PREVIEW_FRAGMENT_TAG = PreviewFragment.class.getSimpleName();
    public static final String ALBUM_LIST_FRAGMENT_TAG = AlbumListFragment.class.getSimpleName();

    /**
     * A showTag that matches none of the three constants only hides, and the same transaction is
     * still committed.
     */
    public static void switchFragment(FragmentManager fm, String showTag, String hideTag) {
        Fragment show = fm.findFragmentByTag(showTag);
        Fragment hide = fm.findFragmentByTag(hideTag);
        FragmentTransaction ft = fm.beginTransaction();
        if (hide != null) {
            ft.hide(hide);
        }

        // Fragments are created lazily and then only hidden or shown, so each keeps its state
        // between switches.
        if (IMAGE_LIST_FRAGMENT_TAG.equals(showTag)) {
            if (show == null) {
                show = ImageListFragment.newInstance();
                ft.add(R.id.fragment_container, show, IMAGE_LIST_FRAGMENT_TAG);
            } else {
                ft.show(show);
            }
        }

        if (PREVIEW_FRAGMENT_TAG.equals(showTag)) {
            if (show == null) {
                show = PreviewFragment.newInstance();
                ft.add(R.id.fragment_container, show, PREVIEW_FRAGMENT_TAG);
            } else {
                ft.show(show);
            }
        }

        if (ALBUM_LIST_FRAGMENT_TAG.equals(showTag)) {
            if (show == null) {
                show = AlbumListFragment.newInstance();
                ft.add(R.id.fragment_container, show, ALBUM_LIST_FRAGMENT_TAG);
            } else {
                ft.show(show);
            }
        }
        // commit schedules the change asynchronously, so the fragments are not shown or hidden
        // until the manager runs the transaction.
        ft.commit();
    }
}
