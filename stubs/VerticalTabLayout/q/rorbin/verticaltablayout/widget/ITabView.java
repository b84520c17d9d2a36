// Stand-in for VerticalTabLayout (not served): what a tab shows.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    /**
     * Empty here; the library's badge and icon classes hold settings set through their own
     * builders.
     */
    class TabBadge {
    }

    class TabIcon {
    }

    class TabTitle {
        String content = "";
        int selectedColor, normalColor;
        int textSize = 14;

        public static class Builder {
            private final TabTitle title = new TabTitle();

            public Builder setContent(String content) {
                title.content = content;
                return this;
            }

            public Builder setTextColor(int selectedColor, int normalColor) {
                title.selectedColor = selectedColor;
                title.normalColor = normalColor;
                return this;
            }

            public Builder setTextSize(int sp) {
                title.textSize = sp;
                return this;
            }

            public TabTitle build() {
                return title;
            }
        }
    }
}
