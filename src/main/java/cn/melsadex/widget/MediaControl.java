package cn.melsadex.widget;

import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;

import cn.melsadex.libphotopicker.ui.utils.Icon;

/**
 * Overlay controller contract. Timeouts are in milliseconds.
 */
public interface MediaControl
{
    boolean isShowing();

    void setEnabled(boolean enabled);

    void show();

    void hide();

    void show(int timeout);

    void onInfo(int what, int extra);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * Readies an extra control button of the overlay: a text button shows its glyph in the icon
     * font.
     */
    static void setupButton(View button)
    {
        if (button instanceof TextView)
            Icon.applyTypeface((TextView) button);
    }
}
