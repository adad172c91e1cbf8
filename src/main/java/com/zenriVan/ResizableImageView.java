/*
 * An ImageView that takes the offered width and picks a height that keeps the drawable's aspect
 * ratio. When a map is set, the first measured size is pinned in it and reused.
 */
package com.zenriVan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.HashMap;

public class ResizableImageView extends ImageView {
	public ResizableImageView(Context context) {
		super(context);
	}

	public ResizableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HashMap<String,Object> _Obj;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);

			// Example: width 300 and a 400x200 drawable give ceil(300*200/400) = 150.
			int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
			
			if(_Obj != null)
			{
				 // Only the first measure fills the map, so later passes reuse those numbers even
				 // if the width changes.
				 if(!_Obj.containsKey("width")){
					 _Obj.put("width", width);
					 _Obj.put("height", height);
				 }
				 
				 setMeasuredDimension(Integer.parseInt(_Obj.get("width").toString()), Integer.parseInt(_Obj.get("height").toString()));
			}
			else
			{
			     setMeasuredDimension(width, height);
			}
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
	}
	@Override
	public void onDetachedFromWindow()
	{
		System.gc();
		 
		if(getDrawable()!=null){
			// Clearing the callback stops the drawable from referring back to this detached view.
			getDrawable().setCallback(null);
		}
		super.onDetachedFromWindow();
	}
}
