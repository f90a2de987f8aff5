/*
 * A round portrait for a Person, stacking a photo view under a text view that shows the first
 * letter of the name. setPerson shows one layer: the contact photo when one is found, otherwise
 * the initial on a blue, red or grey circle chosen by sex, and it hides both for a null person.
 * onSizeChanged keeps the letter sized to the view.
 */
package com.dorreno.ipm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.RoundedImageView;
import com.dorreno.ipm.model.Person;

import app.util.ContactsHelper;

public class PersonPortrait extends RelativeLayout {
    private RoundedImageView avatar;
    private TextView initialText;
    private Person person;

    public PersonPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutParams para = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        avatar = new RoundedImageView(context);
        avatar.setCornerRadius(360.0F);
        addView(avatar, para);

        // Added second, the text view is drawn above the photo.
        para = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initialText = new TextView(context);
        initialText.setGravity(Gravity.CENTER);
        addView(initialText, para);
    }

    public Person getPerson() {
        return person;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For example, a width of 100 px gives a 60 px letter; the size is set in pixels, so no
        // density scaling applies.
        super.onSizeChanged(w, h, oldw, oldh);

        // 文字大小为控件宽度的0.6倍
        initialText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (w * .6f));
    }

    public void setPerson(Person person) {
        this.person = person;
        if (person == null) {
            avatar.setVisibility(GONE);
            initialText.setVisibility(GONE);
            return;
        }

        // The photo is looked up by the contact id; a null result falls through to the initial.
        Bitmap bitmap = ContactsHelper.getContactPhoto(getContext(), person.getContactID());
        if (bitmap != null) {
            avatar.setVisibility(VISIBLE);
            initialText.setVisibility(GONE);
            avatar.setImageBitmap(bitmap);
            return;
        }

        avatar.setVisibility(GONE);
        initialText.setVisibility(VISIBLE);
        if (person.getSex() == 1) {                 // 男
            initialText.setTextColor(getResources().getColor(R.color.blue));
            initialText.setBackgroundResource(R.drawable.circle_blue);
        } else if (person.getSex() == 2) {          // 女
            initialText.setTextColor(getResources().getColor(R.color.red));
            initialText.setBackgroundResource(R.drawable.circle_red);
        } else {
            // Any sex value other than 1 or 2 uses grey.
            initialText.setTextColor(getResources().getColor(R.color.gray));
            initialText.setBackgroundResource(R.drawable.circle_grey);
        }

        String name = person.getPersonName();
        // A name of "  ab " trims to "ab" and shows "a"; a blank name trims to empty and shows
        // nothing, and a null or empty one becomes "".
        if (!TextUtils.isEmpty(name)) {
            name = name.trim();
            if (!TextUtils.isEmpty(name)) {
                name = name.substring(0, 1);
            }
        } else {
            name = "";
        }

        initialText.setText(name);
    }
}
