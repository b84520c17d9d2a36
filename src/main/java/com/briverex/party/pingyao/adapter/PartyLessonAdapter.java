/*
 * Shows courses in a RecyclerView with a title, a course type label and a poster image. setCourses
 * swaps the list and redraws; each bind looks up the course by position, tags the row view with it
 * and loads the first picture URL into the poster.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.CourseInfo;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;

import java.util.List;

public class PartyLessonAdapter extends BaseRecyclerAdapter {

  private List<CourseInfo> courses;

  public PartyLessonAdapter(Context ctx) {
    super(ctx);
  }

  public void setCourses(List<CourseInfo> courses) {
    // Kept by reference; null gives an empty list.
    this.courses = courses;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return courses == null ? 0 : courses.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    PartyLessonHolder lessonHolder = CommonUtil.cast(holder);
    CourseInfo course = courses.get(position);
    lessonHolder.courseTitle.setText(course.courseName);

    // courseType 1 gets one label and every other value, including 0, gets the other.
    if(course.courseType == 1){
      lessonHolder.courseType.setText("选修");
    }else {
      lessonHolder.courseType.setText("必修");
    }

    // The tag lets code holding only the row view recover its CourseInfo.
    lessonHolder.itemView.setTag(course);
    // the first entry of the comma-separated picture list is used as poster
    Log.i(TAG,course.mobilePicUrl.split(",")[0]);
    // split(",")[0] keeps the text before the first comma, so "a.jpg,b.jpg" loads "a.jpg" and a
    // value without commas is used whole; the same value is logged just above.
    ImageLoader2.loadImage(lessonHolder.poster, mContext, course.mobilePicUrl.split(",")[0]);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = inflater.inflate(R.layout.item_holder7, parent, false);
    return new PartyLessonHolder(itemView);
  }

  class PartyLessonHolder extends ClickViewHolder {
    @BindView(R.id.poster)
    ImageView poster;
    @BindView(R.id.course_title)
    TextView courseTitle;
    @BindView(R.id.course_source)
    TextView courseSource;
    @BindView(R.id.course_person_num)
    TextView courseNum;
    @BindView(R.id.course_type)
    TextView courseType;

    public PartyLessonHolder(View itemView) {
      super(itemView);
    }
  }
}
