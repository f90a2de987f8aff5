package com.android.common.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.IPM.R;

/**
 * Inflates view_titlebar into itself. Every setter returns this, so calls can be chained.
 */
public class TitleBar extends RelativeLayout
{
    private Context context;

    private TextView titleText;
    private ImageView icon;
    private View leftButton, rightButton;
    private ImageView leftImage, rightImage;

    /**
     * Only the XML constructor is defined, so this view is created from layouts.
     */
    public TitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    private void initViews()
    {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);

        titleText = (TextView)findViewById(R.id.title);
        icon = (ImageView)findViewById(R.id.icon);
        leftButton = findViewById(R.id.titleLeft);
        leftImage = (ImageView)findViewById(R.id.titleLeftImage);
        rightButton = findViewById(R.id.titleRight);
        rightImage = (ImageView)findViewById(R.id.titleRightImage);

        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public TitleBar setTitle(int textId)
    {
        titleText.setText(textId);

        return this;
    }

    public TitleBar setLeftButton(int imageId, final OnTitleLeftClickListener listener)
    {
        // An id of 0 or less hides the button. The left one uses GONE and gives up its space; the
        // right one uses INVISIBLE and keeps it.
        if (imageId > 0)
        {
            leftButton.setVisibility(View.VISIBLE);
            leftImage.setImageResource(imageId);
            // A null listener leaves any earlier click listener in place.
            if (listener != null)
            {
                leftButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onLeftClick();
                    }
                });
            }
        }
        else
        {
            leftButton.setVisibility(View.GONE);
        }

        return this;
    }

    public TitleBar setRightButton(int imageId, final OnTitleRightClickListener listener)
    {
        if (imageId > 0)
        {
            rightButton.setVisibility(View.VISIBLE);
            rightImage.setImageResource(imageId);
            if (listener != null)
            {
                rightButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onRightClick();
                    }
                });
            }
        }
        else
        {
            rightButton.setVisibility(View.INVISIBLE);
        }

        return this;
    }

    /**
     * Shows the left button without changing its image. A null listener changes nothing, not even
     * visibility.
     */
    public TitleBar setLeftClick(final OnTitleLeftClickListener listener)
    {

        if (listener != null)
        {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    listener.onLeftClick();
                }
            });
        }

        return this;
    }

    public TitleBar setTitle(CharSequence text)
    {
        titleText.setText(text);

        return this;
    }

    /**
     * Hidden with INVISIBLE, as in setRightButton, so the right button's space is kept.
     */
    public TitleBar setRightVisible(boolean visible)
    {
        rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    /**
     * Setting an icon also shows it; no method here hides it again.
     */
    public TitleBar setIcon(int imageId)
    {
        icon.setImageResource(imageId);
        icon.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * Hidden with GONE, as in setLeftButton.
     */
    public TitleBar setLeftVisible(boolean b)
    {
        leftButton.setVisibility(b ? View.VISIBLE : View.GONE);
        return this;
    }

}
