/*
 * Builds a fragment holding an edit bar, a send button and a grid of the classic emotions, where
 * the keyboard and the grid take turns below the bar. A tapped emotion's name is either inserted
 * at the cursor or sent as a danmu, depending on the bind flag; the send button sends the trimmed
 * text. Each send goes through SendMessageManger to the room in the "roomid" argument, closes both
 * keyboard and grid, and then calls the hide listener. The host can pass a content view, whose
 * height is pinned while the panel switches.
 */
package com.calrilia.emotionkeyboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.calrilia.emotionkeyboard.b.c;
import com.calrilia.emotionkeyboard.utils.EmotionUtils;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.message.SendMessageManger;

import java.util.ArrayList;

/**
 * The danmu input panel: an edit bar with a send button over a grid of the classic emotions.
 * Arguments: "bind_to_edittext" (a tapped emotion goes into the edit bar, else it is sent at
 * once), "hide bar's editText and btn" and "roomid" (the channel the danmu goes to).
 */
public class EmotionMainFragment extends Fragment {
    public static final String BIND_TO_EDITTEXT = "bind_to_edittext";
    public static final String HIDE_BAR_EDITTEXT_AND_BTN = "hide bar's editText and btn";

    private EditText editText;
    private GridView emotionGrid;
    private View contentView;
    private c.a_2 hideListener;

    /**
     * Creates the fragment of the given class with the given arguments.
     */
    public static <T extends Fragment> T a(Class<T> cls, Bundle args) {
        try {
            // Needs a public no-argument constructor; any failure is rethrown as
            // IllegalArgumentException.
            T fragment = cls.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The view above the panel (the danmu list); it keeps its height while the panel switches
     * between the keyboard and the emotion grid.
     */
    public void a(View contentView) {
        this.contentView = contentView;
    }

    public void a(c.a_2 listener) {
        this.hideListener = listener;
    }

    /**
     * Called when the panel is shown: the edit bar takes the focus and the keyboard opens.
     */
    public void a() {
        // Does nothing before the view exists or when the edit bar is hidden.
        if (editText == null || editText.getVisibility() != View.VISIBLE) {
            return;
        }
        // The grid is hidden first, so the keyboard and the grid are never shown together.
        emotionGrid.setVisibility(View.GONE);
        editText.requestFocus();
        inputManager().showSoftInput(editText, 0);
    }

    private InputMethodManager inputManager() {
        return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emotion_main_fragment, container, false);
        // Missing arguments count as an empty bundle, so both flags are then false.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        editText = (EditText) view.findViewById(R.id.et_emotion_bar_input);
        emotionGrid = (GridView) view.findViewById(R.id.emotion_grid);
        // With the bar hidden there is nothing to type into, so the grid is shown at once.
        if (args.getBoolean(HIDE_BAR_EDITTEXT_AND_BTN)) {
            view.findViewById(R.id.emotion_bar).setVisibility(View.GONE);
            emotionGrid.setVisibility(View.VISIBLE);
        }
        // Each emotion's name is both the grid item and the text that is inserted or sent; the
        // grid follows the key order of the map.
        final ArrayList<String> names = new ArrayList<>(EmotionUtils.getEmojiMap(EmotionUtils.EMOTION_CLASSIC_TYPE).keySet());
        // The layout resource 0 is never used, because getView inflates its own item and reuses
        // convertView.
        emotionGrid.setAdapter(new ArrayAdapter<String>(getActivity(), 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView
                        : (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.emotion_grid_item, parent, false);
                image.setImageResource(EmotionUtils.getImgByName(EmotionUtils.EMOTION_CLASSIC_TYPE, getItem(position)));
                return image;
            }
        });
        emotionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (args.getBoolean(BIND_TO_EDITTEXT)) {
                    // getSelectionStart can be -1 when there is no cursor, so such an insert goes
                    // at the start.
                    editText.getText().insert(Math.max(0, editText.getSelectionStart()), names.get(position));
                } else {
                    send(names.get(position));
                }
            }
        });
        view.findViewById(R.id.iv_emotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content view's height is fixed while the keyboard and the grid swap places,
                // and released afterwards, so that the content does not jump in between.
                lockContentHeight();
                if (emotionGrid.getVisibility() == View.VISIBLE) {
                    emotionGrid.setVisibility(View.GONE);
                    editText.requestFocus();
                    inputManager().showSoftInput(editText, 0);
                } else {
                    inputManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    emotionGrid.setVisibility(View.VISIBLE);
                }
                unlockContentHeight();
            }
        });
        view.findViewById(R.id.bar_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or all-space input sends nothing and leaves the text in place.
                String content = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    send(content);
                    editText.setText("");
                }
            }
        });
        return view;
    }

    private void send(String content) {
        // The room is read from the raw arguments, not from the defaulted bundle used in
        // onCreateView.
        SendMessageManger.getInstance().sendDanmu(getArguments().getString("roomid"), content);
        inputManager().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        emotionGrid.setVisibility(View.GONE);
        if (hideListener != null) {
            hideListener.a();
        }
    }

    /**
     * Pins the current pixel height, so that a resize from the keyboard opening or closing does
     * not change the content view.
     */
    private void lockContentHeight() {
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.height = contentView.getHeight();
            contentView.setLayoutParams(params);
        }
    }

    private void unlockContentHeight() {
        if (contentView != null) {
            // Goes back to MATCH_PARENT only 200 ms later, so the keyboard or grid change runs
            // while the height is still pinned.
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    contentView.setLayoutParams(params);
                }
            }, 200);
        }
    }
}
