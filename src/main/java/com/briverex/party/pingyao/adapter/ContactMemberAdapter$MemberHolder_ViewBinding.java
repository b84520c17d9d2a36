/*
 * Looks up each view of a party member row by id in the source view and stores it in the matching
 * MemberHolder field, then clears those fields again on unbind. The constructor does every lookup
 * at once. findRequiredViewAsType fails if an id is absent or the view has the wrong type, and the
 * quoted field name labels that error. Each instance can unbind only once: it drops its target
 * before clearing, so a second call throws IllegalStateException.
 */
package com.briverex.party.pingyao.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class ContactMemberAdapter$MemberHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses the null value to detect a repeated
     * call.
     */
    private ContactMemberAdapter.MemberHolder target;

    public ContactMemberAdapter$MemberHolder_ViewBinding(ContactMemberAdapter.MemberHolder target,
                                                         View source) {
        this.target = target;

        target.letter = Utils.findRequiredViewAsType(source, R.id.letter,
                "field 'letter'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.circlr_icon,
                "field 'icon'", CircleImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.member_name,
                "field 'name'", TextView.class);
        target.education = Utils.findRequiredViewAsType(source, R.id.education,
                "field 'education'", TextView.class);
        target.joinPartyDate = Utils.findRequiredViewAsType(source, R.id.joinPartyDate,
                "field 'joinPartyDate'", TextView.class);
        target.birthDate = Utils.findRequiredViewAsType(source, R.id.birth_date,
                "field 'birthDate'", TextView.class);
    }

    @Override
    public void unbind() {
        ContactMemberAdapter.MemberHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind hits the check above.
        this.target = null;

        target.letter = null;
        target.icon = null;
        target.name = null;
        target.education = null;
        target.joinPartyDate = null;
        target.birthDate = null;
    }
}
