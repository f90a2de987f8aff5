package app.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import f.d.res.LayoutIds;
import com.android.IPM.R;
import f.d.res.ViewIds;

/**
 * Base for confirm screens. Subclasses supply the content layout, texts and button handlers, and 0
 * for a layout or text id means the default.
 */
public abstract class BaseConfirmActivity extends FragmentActivity {

    protected void initViews() {
        TextView title = findViewById(ViewIds.contentText);
        int titleId = getTitleId();
        // A title id of 0 keeps the text set by the layout.
        if (titleId != 0) {
            title.setText(titleId);
        }

        ((ViewGroup) findViewById(ViewIds.contentContainer)).addView(View.inflate(this, getContentLayoutId() != 0 ? getContentLayoutId() : LayoutIds.dialogTwoButtons, null));

        // The buttons are looked up after the content is inflated, so each may come from that
        // layout and each is optional. A content layout id of 0 falls back to the two-button
        // layout.
        View btn = findViewById(ViewIds.confirmButton);
        if (btn != null) {
            Button confirmBt = (Button) btn;
            int resId = getPositiveTextId();
            if (resId != 0) {
                confirmBt.setText(resId);
            }
            confirmBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning false keeps the activity open, for example after a failed
                    // validation.
                    if (onPositiveClicked()) {
                        finish();
                    }
                }
            });
        }
        btn = findViewById(ViewIds.cancelButton);
        if (btn != null) {
            Button cancelBt = (Button) btn;
            int resId = getNegativeTextId();
            if (resId != 0) {
                cancelBt.setText(resId);
            }
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNegativeClicked()) {
                        finish();
                    }
                }
            });
        }

        btn = findViewById(ViewIds.closeButton);
        if (btn != null) {
            Button closeBt = (Button) btn;
            closeBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button finishes without calling either handler.
                    finish();
                }
            });
        }
    }

    protected abstract int getContentLayoutId();

    protected abstract int getNegativeTextId();

    protected abstract boolean onNegativeClicked();

    protected abstract int getTitleId();

    protected abstract int getPositiveTextId();

    protected abstract boolean onPositiveClicked();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(LayoutIds.activityConfirm);
        getWindow().setWindowAnimations(R.style.windowAnimation);
        initViews();
    }
}
