/*
 * Shows a header with a screen title and a back button. onInflate reads the title from the
 * BackFragment styleable attributes of the layout tag, and onCreateView then puts it in the text
 * view. Tapping back finishes the host activity and logs a click event.
 */
package com.velvetia.android.fragment.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvetia.android.R;
import com.velvetia.android.fragment.BaseFragment;
import com.velvetia.android.utils.analytics.AnalyticsLog;

public class BackFragment extends BaseFragment {
    private static String TAG = BackFragment.class.getSimpleName();

    ImageButton mImageButtonBack;
    TextView mTextScreenName;
    String mStringScreenName;

    public BackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup detailview = (ViewGroup) inflater.inflate(R.layout.fragment_back, container, false);

        mTextScreenName = detailview.findViewById(R.id.text_screenname);
        // mStringScreenName is only filled by onInflate, which runs when the fragment is declared
        // in a layout; otherwise it is still null here.
        mTextScreenName.setText(mStringScreenName);

        mImageButtonBack = detailview.findViewById(R.id.imagebutton_back);
        mImageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ends the whole host activity, not just this fragment.
                getActivity().finish();

                AnalyticsLog.INSTANCE.logClickEvent("button", "Back");
            }
        });
        return detailview;
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        // Index 0 below is the first attribute of the BackFragment styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BackFragment);
        mStringScreenName = "";
        // getText returns null when the attribute is not set, so the title then stays the empty
        // string assigned just above.
        CharSequence s = a.getText(0);
        if(s != null)
        {
            mStringScreenName = s.toString();
        }
        // recycle hands the TypedArray back for reuse, so it must not be read after this line.
        a.recycle();
    }
}
