/*
 * A Toolbar subclass that inflates its own title bar layout, pads its top by the status bar
 * height, and draws the title and icon in inner views instead of the Toolbar's own. The left and
 * right buttons are driven by chainable setters that return this. The left button is made visible
 * only when a listener is given, and the right button's visibility follows its icon id. The
 * setTitle and getTitle overrides keep every title read and write on the inner title view.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.util.ScreenUtils;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;

public class TitleBar extends Toolbar {

    private Context context;
    private TextView titleView;
    private ImageView iconView;
    private View leftButton,rightButton;
    private ImageView rightIcon;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();

    }

    private void initView() {
        LayoutInflater.from(context).inflate(LayoutIds.title_bar, this, true);
        // The top padding equals the status bar height, so the inflated content starts below that
        // strip.
        setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        titleView = (TextView) findViewById(ViewIds.title);
        iconView = (ImageView) findViewById(ViewIds.icon);
        leftButton = findViewById(ViewIds.left_btn);
        ImageView leftIcon=(ImageView) findViewById(ViewIds.left_icon);
        TextView leftTxt = (TextView) findViewById(ViewIds.left_text);

        rightButton = findViewById(ViewIds.right_btn);
        rightIcon=(ImageView) findViewById(ViewIds.right_icon);
        TextView rightTxt = (TextView) findViewById(ViewIds.right_text);
    }

    //设置点击监听
   public TitleBar setLeftClickListener(final LeftClickListener listener) {
        // A null listener changes nothing: the left button keeps its current visibility and any
        // listener it already had.
        if (listener != null) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                        listener.onClick();
                }
            });
        }
        return this;
    }

    public TitleBar setRightButton(int iconResId, final RightClickListener listener) {
        // iconResId is a drawable resource id. 0 hides the button with INVISIBLE, which keeps its
        // space. A null listener shows the icon but keeps any earlier listener.
        if (iconResId!=0){
            rightButton.setVisibility(View.VISIBLE);
            // The right text relies on a string resource with the same entry name as this drawable
            // in the same package; without one getIdentifier returns 0, and setText cannot resolve
            // that id.
            rightIcon.setImageResource(iconResId);
            // The icon's word is the string of the same name as the drawable.
            ((TextView) findViewById(ViewIds.right_text)).setText(getResources().getIdentifier(
                    getResources().getResourceEntryName(iconResId), "string", getResources().getResourcePackageName(iconResId)));
            if (listener != null) {
                rightButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            listener.onRightClick();
                    }
                });
            }
        }else{
            rightButton.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public interface LeftClickListener{
        void onClick();
    }

    /**
     * The left button hides with GONE while setRightVisible uses INVISIBLE, so a hidden right
     * button still holds its slot.
     */
    public TitleBar setLeftVisible(boolean show) {
        getLeftBtn().setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleBar setRightVisible(boolean show) {
        getRightBtn().setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public View getLeftBtn() {
        return leftButton;
    }

    public View getRightBtn() {
        return rightButton;
    }




    @Override
    public CharSequence getTitle() {
        // Returns the inner title view's text, which the setTitle overrides below keep current,
        // rather than the Toolbar's built-in title.
        return titleView.getText();
    }

    /**
     * Unlike TabItem.setIcon there is no zero case here; the icon view is made visible for any id
     * passed.
     */
    public void setIcon(int iconId) {
        iconView.setImageResource(iconId);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setOnTitleClick(OnClickListener listener) {
        // The click is set on the title_layout view from the inflated layout, not on the title
        // text view alone.
        findViewById(ViewIds.title_layout).setOnClickListener(listener);
    }

    /**
     * Neither setTitle override calls super, so the Toolbar's built-in title stays unset and only
     * the inflated title view shows text.
     */
    @Override
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

}
