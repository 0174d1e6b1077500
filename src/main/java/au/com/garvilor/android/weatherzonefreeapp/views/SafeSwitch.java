/*
 * Switch that listens to its own changes and forwards each one to a single OnSafeCheckedListener.
 * onSafeCheckedChanged runs on every change, and the inherited onCheckedChanged runs only when
 * checkSource is 1, the default for taps and plain setChecked calls. setCheckedSafely sets the
 * source for one change, and the callback resets it to 1.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Switch that can be checked programmatically without notifying the regular checked change
 * listener.
 */
public class SafeSwitch extends Switch implements CompoundButton.OnCheckedChangeListener{  
 
    public interface OnSafeCheckedListener extends CompoundButton.OnCheckedChangeListener{
    	void onSafeCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }  
    
	private OnSafeCheckedListener safeCheckedListener;

	private int checkSource = 1;
	
    
	public SafeSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initListener(context);
	}	

	private void initListener(Context context) {
		// Because the switch registers itself, a later setOnCheckedChangeListener call would
		// replace this forwarding.
		setOnCheckedChangeListener(this);
	}
	
	public void setCheckedSafely(boolean value, int source){
		
		// Returning when nothing changes matters: no callback would run to reset checkSource.
		if(isChecked() == value)
			return;
		
    	if (safeCheckedListener != null){
    		checkSource = source;
    	} else {
    		checkSource = 1;
    	}
    	
    	setChecked(value);
    	
    }  	
	
	
	public OnSafeCheckedListener getOnSafeCheckedListener() {
		return safeCheckedListener;
	}


    @Override  
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (safeCheckedListener != null) {
			safeCheckedListener.onSafeCheckedChanged(buttonView, isChecked);
		}
		
		if (safeCheckedListener != null && checkSource == 1) {
			safeCheckedListener.onCheckedChanged(buttonView, isChecked);
		}
		
		checkSource = 1;
    } 
	
	public void setOnSafeCheckedListener(OnSafeCheckedListener onSafeCheckedListener) {
		this.safeCheckedListener = onSafeCheckedListener;
	}


}
