/*
 * Shows an OrgLocationInfo in a focusable popup: the name, address, contact person and contact
 * number are copied into four bound TextViews at construction. dismiss closes the window and, when
 * an unbinder exists, clears those view fields.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.OrgLocationInfo;

public class PointInfoPopupWindow extends PopupWindow {

    private Context mContext;

    @BindView(R.id.org_name)
    TextView orgName;
    @BindView(R.id.org_address)
    TextView orgAddress;
    @BindView(R.id.org_contact_person)
    TextView orgContactPerson;
    @BindView(R.id.org_contact_num)
    TextView orgContactNum;

    private Unbinder unbinder;

    public PointInfoPopupWindow(Context context, OrgLocationInfo info) {
        super(context);
        this.mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_point_info, null);
        // Binding must come before the setText calls below, because the four TextView fields are
        // null until then.
        unbinder = ButterKnife.bind(this, view);
        setFocusable(true);
        setContentView(view);
        setBackgroundDrawable(new ColorDrawable());

        // info must be non-null. Its values are copied once, so later changes to info do not reach
        // the popup.
        orgName.setText(info.name);
        orgAddress.setText(info.address);
        orgContactPerson.setText(info.contactUserName);
        orgContactNum.setText(info.contactWay);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // After unbind, the four TextView fields are null, so the popup's views cannot be updated
        // once it is dismissed.
        if (null != unbinder)
            unbinder.unbind();
    }
}
