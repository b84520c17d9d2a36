package cn.melsadex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A frame that shows its content, a loading spinner, or a status panel (image, title, message and
 * an optional button) in place of the content.
 */
public class MultiStatusFrameLayout extends FrameLayout
{
    private ProgressBar loadingView;
    private LinearLayout statusView;
    private ImageView statusImage;
    private TextView statusTitle;
    private TextView statusMessage;
    private Button statusButton;

    public MultiStatusFrameLayout(Context context)
    {
        super(context);
    }

    public MultiStatusFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void ensureStateViews()
    {
        if (loadingView != null)
            return;
        loadingView = new ProgressBar(getContext());
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        statusView = new LinearLayout(getContext());
        statusView.setOrientation(LinearLayout.VERTICAL);
        statusView.setGravity(Gravity.CENTER);
        statusImage = new ImageView(getContext());
        statusTitle = new TextView(getContext());
        statusMessage = new TextView(getContext());
        statusButton = new Button(getContext());
        statusView.addView(statusImage);
        statusView.addView(statusTitle);
        statusView.addView(statusMessage);
        statusView.addView(statusButton);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows only the given state view (null: the content). */
    private void showOnly(View state)
    {
        ensureStateViews();
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            boolean isState = child == loadingView || child == statusView;
            child.setVisibility(isState ? (child == state ? VISIBLE : GONE) : (state == null ? VISIBLE : GONE));
        }
    }

    /** Shows the content. */
    public void showContent()
    {
        showOnly(null);
    }

    /** Shows the loading spinner. */
    public void showLoading()
    {
        ensureStateViews();
        showOnly(loadingView);
    }

    /** Shows a status without a button, such as "no data". */
    public void showStatus(int imageRes, String title, String message)
    {
        showStatus(imageRes, title, message, null, null);
    }

    /** Shows a status with a button, such as an error with "retry". */
    public void showStatus(int imageRes, String title, String message, String buttonText, OnClickListener listener)
    {
        ensureStateViews();
        showOnly(statusView);
        statusImage.setImageResource(imageRes);
        statusTitle.setText(title);
        statusTitle.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        statusMessage.setText(message);
        statusButton.setText(buttonText);
        statusButton.setOnClickListener(listener);
        statusButton.setVisibility(buttonText == null ? GONE : VISIBLE);
    }
}
