package cn.melsadex.android.widget;

/** Views and adapters in one list, under its other name; see HeaderAdapter. */
public class MergeAdapter extends HeaderAdapter {
}
