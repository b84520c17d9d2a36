// Stand-in for VerticalTabLayout (not served): one tab, its title in the selected or normal colour.
package q.rorbin.verticaltablayout.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class TabView extends TextView {

    private ITabView.TabTitle title;

    public TabView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setTitle(ITabView.TabTitle title) {
        this.title = title;
        setText(title.content);
        setTextSize(title.textSize);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        if (title != null) {
            setTextColor(checked ? title.selectedColor : title.normalColor);
        }
    }
}
