/*
 * Shows party members grouped under first letters in a RecyclerView by flattening a map of letter
 * to member list into one run of positions. setContacts copies the map keys into sectionTitles and
 * derives sectionPositions, the flat index where each group starts. Both arrays follow the map's
 * iteration order, so index i in each refers to the same group. getSectionIndex maps a flat
 * position back to its group; getItemId, getSectionTitle and onBindViewHolder subtract that
 * group's start to reach the member inside the list. getPositionForSection goes the other way,
 * from a letter on the index bar to the group's first position.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.OrganizationMemberContacts;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.util.ImageLoader2;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 通讯录 党员部分的RecyclerView的Adapter
 */

public class ContactMemberAdapter extends BaseRecyclerAdapter {


    /**
     * Starts as an empty ArrayMap; setContacts may replace it with null, which getItemCount treats
     * as zero rows.
     */
    Map<String, List<OrganizationMemberContacts>> groupedContacts;
    int[] sectionPositions; // 首字母在列表中的初始位置
    String[] sectionTitles; // 这些位置的首字母

    public ContactMemberAdapter(Context context) {
        super(context);
        groupedContacts = new ArrayMap<>();
    }

    /**
     * 计算各首字母对应的item的初始位置
     */
    private int[] computeFirstPositions() {
        int counts = groupedContacts.size();
        int first[] = new int[counts];
        // An empty map gives an empty array, which every lookup method treats as having no
        // sections.
        if (counts == 0) return first;
        first[0] = 0;
        int position = first[0];
        int i = 1;
        for (List<OrganizationMemberContacts> contacts : groupedContacts.values()) {
            // Only counts-1 further starts exist, so the loop stops before adding the last group's
            // size.
            if (i >= counts) break;
            // Each start is the previous start plus the size of the previous group: groups of 3, 2
            // and 4 members give {0, 3, 5}.
            position += contacts.size();
            first[i] = position;
            Log.i("ContactMemberAdapter", "FirstPositions---" + first[i]);
            i++;
        }
        return first;
    }


    /**
     * 根据position的大小 确定属于哪个首字母
     * 如：
     *
     * @param position O A B C D
     * @return 0 1 2 3 4
     */
    private int getSectionIndex(int position) {
        // Finds the last group start not greater than position. With starts {0, 3, 5}, position 4
        // passes 0 and 3 and stops at 5, returning 1; position 3 matches exactly and returns 1;
        // position 7 goes past the last start and returns 2. -1 means there is no section data.
        if (sectionTitles == null || sectionTitles.length == 0) return -1;
        if (sectionPositions == null) return -1;
        if (sectionPositions.length == 0) return -1;
        for (int i = 0; i < sectionPositions.length; i++) {
            if (position < sectionPositions[i]) {
                return i - 1;
            }
            // Only the last start can catch positions past it, because for earlier starts a later
            // start may still be greater.
            if (position > sectionPositions[i] && i == sectionPositions.length - 1) {
                return i;
            }
            if (position == sectionPositions[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 快速索引列点击跳回含有该首字母的item
     */
    public int getPositionForSection(String letter) {
        if (sectionTitles == null || sectionTitles.length == 0) return -1;
        if (sectionPositions == null) return -1;
        if (sectionPositions.length == 0) return -1;

        Log.i(TAG, "getPositionForSection--" + letter);
        // Arrays.binarySearch gives a defined index only while sectionTitles is in ascending
        // order; a letter that is not among the titles gives a negative index and so -1.
        int index = Arrays.binarySearch(sectionTitles, letter);
        Log.i(TAG, "getPositionForSection--" + Arrays.toString(sectionTitles));
        if (index >= 0) {
            return sectionPositions[index];
        }
        return -1;
    }

    /**
     * 获取指定item所属的首字母
     */
    public String getSectionTitle(int position) {
        // A position that no section covers yields null.
        int sectionIndex = getSectionIndex(position);
        String sectionTitle = null;
        if (sectionIndex != -1) {
            sectionTitle = sectionTitles[sectionIndex];
        }
        return sectionTitle;
    }

    public void setContacts(Map<String, List<OrganizationMemberContacts>> groupedContacts) {
        this.groupedContacts = groupedContacts;
        // After a null map only a refresh is needed, since getItemCount then reports zero rows and
        // no section data is read.
        if (groupedContacts == null) {
            notifyDataSetChanged();
            return;
        }
        // Titles and starts both come from this map's iteration order, which keeps them aligned
        // index for index.
        sectionTitles = new String[groupedContacts.keySet().size()];
        groupedContacts.keySet().toArray(sectionTitles);
        sectionPositions = computeFirstPositions();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count is the sum of all group sizes; no separate header rows are counted,
        // because the letter is shown inside the first row of each group.
        if (groupedContacts == null) return 0;
        int itemCount = 0;
        for (List<OrganizationMemberContacts> contacts : groupedContacts.values()) {
            itemCount += contacts.size();
        }

        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        int sectionIndex = getSectionIndex(position);
        // The flat position minus its group start is the index within that group. With starts {0,
        // 3, 5}, position 4 is member 1 of the group at index 1.
        if (sectionIndex == -1) return -1;
        position -= sectionPositions[sectionIndex];
        OrganizationMemberContacts contacts = groupedContacts.get(sectionTitles[sectionIndex]).get(position);
        return contacts.id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without section data the row is left unbound.
        if (sectionTitles == null || sectionTitles.length == 0) return;
        if (sectionPositions == null) return;
        if (sectionPositions.length == 0) return;
        MemberHolder memberHolder = (MemberHolder) holder;

        // Only a position equal to a group start, which is the first member of its group, shows
        // the letter header. binarySearch can be used because the starts never decrease.
        int letterIndex = Arrays.binarySearch(sectionPositions, position);
        if (letterIndex >= 0) {
            memberHolder.letter.setVisibility(View.VISIBLE);
            memberHolder.letter.setText(sectionTitles[letterIndex]);
        } else {
            memberHolder.letter.setVisibility(View.GONE);
        }
        int sectionIndex = getSectionIndex(position);
        if (sectionIndex == -1) return;
        position -= sectionPositions[sectionIndex];
        Log.i("ContactMemberAdapter", position + "---" + sectionIndex);
        OrganizationMemberContacts contacts = groupedContacts.get(sectionTitles[sectionIndex]).get(position);

        // The name is followed by the gender in 14dp light blue. The size is converted from dp to
        // pixels because AbsoluteSizeSpan with an int takes pixels.
        SpannableStringBuilder gender = new SpannableStringBuilder();
        Spannable genderSpan = new SpannableString(contacts.gender);
        genderSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dpToPx(mContext, 14.0F)), 0, contacts.gender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        genderSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#67BAE6")), 0, contacts.gender.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        gender.append(contacts.name + " ").append(genderSpan);
        memberHolder.name.setText(gender);
        memberHolder.joinPartyDate.setText(contacts.joinPartyDate);
        memberHolder.education.setText(contacts.educationalLevel);
        memberHolder.birthDate.setText(contacts.birthDate);
        // Holders are recycled, so an empty picture URL clears the icon rather than leaving a
        // previous member's picture in place.
        if (!TextUtils.isEmpty(contacts.mobilePicUrl)) {
            ImageLoader2.loadImage(memberHolder.icon, mContext, contacts.mobilePicUrl);
        } else {
            memberHolder.icon.setImageDrawable(null);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_contact_orgmember, parent, false);
        return new MemberHolder(view);
    }


    /**
     * Binds the row views through ButterKnife and passes clicks on the whole row to the adapter's
     * callBack when one is set.
     */
    class MemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.letter)
        TextView letter;
        @BindView(R.id.circlr_icon)
        CircleImageView icon;
        @BindView(R.id.member_name)
        TextView name;
        @BindView(R.id.education)
        TextView education;
        @BindView(R.id.joinPartyDate)
        TextView joinPartyDate;
        @BindView(R.id.birth_date)
        TextView birthDate;

        public MemberHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (callBack != null) callBack.onItemClick(v);
        }
    }

}
