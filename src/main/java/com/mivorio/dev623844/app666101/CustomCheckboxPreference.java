/*
 * Checkbox preference that changes only how its bound row looks: after the standard binding it
 * finds the title TextView and turns off single-line mode, so long titles wrap instead of being
 * cut short.
 */
package com.mivorio.dev623844.app666101;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Checkbox preference whose title may wrap over several lines.
 */
public class CustomCheckboxPreference extends CheckBoxPreference {
    public CustomCheckboxPreference(Context context) {
        super(context);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // The superclass binding must run first because it fills the row that the title lookup
        // then adjusts; a layout without a title view is left untouched.
        super.onBindViewHolder(holder);
        TextView titleTv = (TextView)holder.findViewById(android.R.id.title);
        if(titleTv != null) {
            //Let the title wrap
            titleTv.setSingleLine(false);
        }
    }
}
