/*
 * Pages through a list of String[] entries and shows the sleep and awake time of one entry at a
 * time. setData starts at the first entry. The arrow clicks and a horizontal swipe each move index
 * by one inside the list bounds, then call updateView. updateView refreshes both texts and shows
 * each arrow only when there is an entry in that direction.
 */
package com.zennevia.pedometer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bally.pedometer.R;

import java.util.ArrayList;

/**
 * 这个控件需要SleepData来做数据更新，分别在String[0]与String[1]中存放sleep time与awake time
 */
public class SleepTimeView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    /**
     * Raw list; each element must be a String[], because updateView casts it before its try block,
     * so any other element type throws out of the method.
     */
    private ArrayList sleepData;
    private TextView sleepTimeText;
    private TextView awakeTimeText;
    /**
     * While the list is non-empty this stays in 0..size-1; every move checks the bound before
     * changing it.
     */
    private int index;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Set on ACTION_DOWN and compared with the ACTION_UP position to tell the direction of a
     * swipe.
     */
    private float touchDownX;
    private float touchDownY;
    
    public SleepTimeView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public SleepTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_sleeptime, this);
        
        sleepTimeText  = (TextView) findViewById(R.id.sleep_sleeptime);
        awakeTimeText  = (TextView) findViewById(R.id.sleep_awaketime);
        
        leftArrow = (ImageView) findViewById(R.id.sleep_left);
        rightArrow = (ImageView) findViewById(R.id.sleep_right);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);    
        setOnTouchListener(this);
    }
    
    private void updateView() {
        String[] tempSleepData = (String[]) sleepData.get(index);
        try {
            // Example: with 3 entries and index 2, the right arrow is hidden and the left one
            // shown; with index 0, only the right one shows.
            if(index < sleepData.size() - 1)
                rightArrow.setVisibility(View.VISIBLE);
            else
                rightArrow.setVisibility(View.GONE);
            
            if(index > 0) {
                leftArrow.setVisibility(View.VISIBLE);
            } else {
                leftArrow.setVisibility(View.GONE);
            }
            
            sleepTimeText.setText(tempSleepData[0]);
            awakeTimeText.setText(tempSleepData[1]);
        } catch (Exception pe) {
            sleepTimeText.setText("N/A");
            awakeTimeText.setText("N/A");
        }
    }
    
    public final void setData(ArrayList sleepData) {
        this.sleepData = sleepData;
        index = 0;
        
        // A null or empty list never reaches updateView. The click and swipe handlers check for
        // more than one entry before reading it, so index 0 is never used on an empty list.
        if(sleepData!=null && sleepData.size()>0) {
            index = 0;
            updateView();
        } else {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
            sleepTimeText.setText("N/A");
            awakeTimeText.setText("N/A");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {                
        case R.id.sleep_left:
            if(sleepData!=null && sleepData.size()>1) {
                if(index > 0) {
                    index--;
                    updateView();
                }
            }
            break;                
        case R.id.sleep_right:
            if(sleepData!=null && sleepData.size()>1) {
                if(index < sleepData.size() - 1) {
                    index++;
                    updateView();
                }
            }
            break;       
        }
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        {
            this.touchDownX = event.getX();
            this.touchDownY = event.getY();
            break;
        }
        case MotionEvent.ACTION_UP:
        {
            float moveX = event.getX();
            float moveY = event.getY();
            
            // Moving the finger left (up x smaller than down x) advances to the next entry, as in
            // paging. Any difference counts: down at 200 and up at 190 moves forward one entry,
            // and equal x does nothing.
            if (moveX < this.touchDownX) {
                if(sleepData!=null && sleepData.size()>1) {
                    if(index < sleepData.size() - 1) {
                        index++;
                        updateView();
                    }
                }
            } else if(moveX > this.touchDownX){
                if(sleepData!=null && sleepData.size()>1) {
                    if(index > 0) {
                        index--;
                        updateView();
                    }
                }
            }
            break;
        }
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }
}
