/*
 * Shows a full-screen options dialog with three action buttons and an empty area that closes it.
 * newInstance stores the favorite flag and a type code as arguments, and keeps the listener in a
 * field. onCreateView reads both arguments before initViews, so the favorite button's label and
 * the recommend button's label reflect them. Each button closes the dialog and then calls its
 * matching MoreListener method.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

/**
 * Options dialog that dismisses itself before forwarding a detail, favorite or recommend tap to
 * the MoreListener passed at construction.
 */
public class MoreFragment extends DialogFragment {

    /**
     * Argument key shared by newInstance and onCreateView; changing it in one place only would
     * make the dialog always read false.
     */
    public static String favoriteKey = "isFavorite";

    /**
     * Overwritten from the arguments in onCreateView before initViews uses it to choose the
     * favorite label.
     */
    boolean isFavorite = false;

    /**
     * Attached to the empty space view, so a tap outside the three buttons only closes the dialog
     * and calls no listener method.
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };


    /**
     * Each action closes the dialog first, then calls the listener; the listener is set only by
     * the constructor, and a dialog the system rebuilds without one closes in onCreate.
     */
    View.OnClickListener favoriteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            listener.onFavoriteClick();
        }
    };

    View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            listener.onDetailClick();
        }
    };

    View.OnClickListener recommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
            listener.onRecomendClick();
        }
    };

    private View spaceView;
    private Button detailButton;
    private Button favoriteButton;
    private Button recommendButton;
    private MoreListener listener;
    /**
     * Read in onCreateView with a default of 2 when the argument is missing, which selects the
     * second recommend label.
     */
    private int type;

    /**
     * Only the flag and type go into the arguments; the listener lives in a field, so it is lost
     * if the system recreates the fragment through the no-argument constructor.
     */
    public static MoreFragment newInstance(boolean isFavorite, int type, MoreListener listener) {
        MoreFragment fragment = new MoreFragment(listener);
        Bundle arg = new Bundle();
        arg.putBoolean(favoriteKey, isFavorite);
        arg.putInt("type", type);
        fragment.setArguments(arg);
        return fragment;
    }

    public MoreFragment() {
    }

    public MoreFragment(MoreListener listener) {
        System.out.println("MoreFragment,MoreFragment");
        this.listener = listener;
    }

    void initViews(View v) {
        detailButton = (Button) v.findViewById(R.id.more_detail);
        detailButton.setOnClickListener(detailClickListener);
        ViewStyler.applyStyle(getActivity(), detailButton.getPaint());

        favoriteButton = (Button) v.findViewById(R.id.more_favorite);
        favoriteButton.setOnClickListener(favoriteClickListener);
        favoriteButton.setText(isFavorite ? "T\n已收藏" : "T\n收藏");
        ViewStyler.applyStyle(getActivity(), favoriteButton.getPaint());


        recommendButton = (Button) v.findViewById(R.id.more_recommend);
        ViewStyler.applyStyle(getActivity(), recommendButton.getPaint());
        recommendButton.setOnClickListener(recommendClickListener);
        // Only type 1 or 4 gets the first label; for example, type 4 gets the first label, and the
        // default type 2 gets the second.
        recommendButton.setText(type == 1 || type == 4 ? "丏\n选台" :"丌\n猜你喜欢");

        spaceView = v.findViewById(R.id.more_space);
        spaceView.setOnClickListener(dismissListener);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate because DialogFragment applies it when it builds
        // the dialog; setting it later has no effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        if (listener == null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the arguments exist, which holds when the dialog is built through newInstance.
        isFavorite = getArguments().getBoolean(MoreFragment.favoriteKey, false);
        type = getArguments().getInt("type", 2);
        View v = inflater.inflate(R.layout.frag_more, container, false);
        initViews(v);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
