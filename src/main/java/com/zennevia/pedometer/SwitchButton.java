/*
 * A two-segment toggle whose state is 0 for the left segment and 1 for the right. The chosen
 * segment gets a solid background and the other an outlined one. Labels come from the SwitchButton
 * styleable attributes. setState sets the state from code and segment clicks set it from the user,
 * and both report the new value to the ValueListener. setState reports on every call, while a
 * click reports only a real change.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bally.pedometer.R;

public class SwitchButton extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private TextView leftText;
    private TextView rightText;
    private ValueListener listener;
    /**
     * Defaults to 0, but neither segment gets its selected background until setState or a click
     * runs.
     */
    private int state;
    
    /**
     * This constructor inflates no layout, so the child views stay null; setState and clicks need
     * an instance built by the attribute constructor.
     */
    public SwitchButton(Context context) {
        super(context);
        this.context = context;
    }
    
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        LayoutInflater.from(context).inflate(R.layout.layout_switch, this);
        
        leftLayout = (LinearLayout) findViewById(R.id.switch_left);
        rightLayout = (LinearLayout) findViewById(R.id.switch_right);
        
        leftText = (TextView) findViewById(R.id.switch_left_text);
        rightText = (TextView) findViewById(R.id.switch_right_text);      
        
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton); // 得到属性数组
        // getText gives null when an attribute is missing, so both label attributes must be set in
        // XML or toString throws.
        String leftTextValue = ta.getText(0).toString();
        String rightTextValue = ta.getText(1).toString();
        leftText.setText(leftTextValue);
        rightText.setText(rightTextValue);
        // Returned to the pool once both labels are read; ta must not be used after this.
        ta.recycle();
    }
    
    public final int getState() {
        return state;
    }

    /**
     * Values other than 0 and 1 are ignored, with no change and no callback. A valid value
     * notifies the listener even when it equals the current state.
     */
    public final void setState(int state) {
        if (state == 0) {
        	this.state=0;
            leftLayout.setBackgroundResource(R.drawable.switch_left_solide);
            // Both labels stay white in either state; only the segment backgrounds show which one
            // is chosen.
            leftText.setTextColor(Color.WHITE);
            rightText.setTextColor(Color.WHITE);
            rightLayout.setBackgroundResource(R.drawable.switch_right_storke);
            if (listener != null)
                listener.onValueChanged(state);
        } else if (state == 1) {
        	this.state=1;
            rightLayout.setBackgroundResource(R.drawable.switch_right_solide);    
            rightText.setTextColor(Color.WHITE);
            leftText.setTextColor(Color.WHITE);
            leftLayout.setBackgroundResource(R.drawable.switch_left_storke);
            if (listener != null)
                listener.onValueChanged(state);
        }
    }
    
    public final void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {                
        case R.id.switch_left:
            // Tapping the segment that is already selected does nothing and sends no callback.
            if(state != 0) {
            	state=0;
                leftLayout.setBackgroundResource(R.drawable.switch_left_solide);
                leftText.setTextColor(Color.WHITE);
                rightText.setTextColor(Color.WHITE);
                rightLayout.setBackgroundResource(R.drawable.switch_right_storke);
                if (listener != null)
                    listener.onValueChanged(0);
            }
            break;
                
        case R.id.switch_right:
            if(state != 1) {
            	state=1;
                rightLayout.setBackgroundResource(R.drawable.switch_right_solide);    
                rightText.setTextColor(Color.WHITE);
                leftText.setTextColor(Color.WHITE);
                leftLayout.setBackgroundResource(R.drawable.switch_left_storke);
                if (listener != null)
                    listener.onValueChanged(1);
            }
            break;
        }
    }
}
