package com.briverex.party.pingyao.adapter.brvah;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.CourseInfo;
import com.briverex.party.pingyao.util.ImageLoader2;

import java.util.List;

/**
 * Lists courses in item_holder7 rows, each showing the course name, a label chosen from courseType
 * and a poster image.
 */
public class PartyLessonAdapter extends BaseQuickAdapter<CourseInfo> {

    public PartyLessonAdapter(List<CourseInfo> data) {
        super(R.layout.item_holder7, data);
    }

    protected void bindCourse(BaseViewHolder holder, CourseInfo course) {
        holder.setText(R.id.course_title, course.courseName)
                .setText(R.id.course_type,course.courseType==1?"选修":"必修");
        // Only the first entry of the comma-separated mobilePicUrl is loaded, so "a,b" loads "a"
        // and a value without commas is used whole.
        ImageLoader2.loadImage((ImageView)holder.getView(R.id.poster), mContext,course.mobilePicUrl.split(",")[0]);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseInfo item) {
        bindCourse(helper, item);
    }
}
