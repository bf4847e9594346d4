/*
 * Bridge object the guide screens register in their WebViews as the JavaScript name "Android".
 */
package com.aj.module.theirguide;

import android.content.Context;

public class JavaScript_TG {
    public Context context;
    public JavaScript_TG(Context context) {
        this.context = context;
    }
    
    public void gotoList()
    {
    	
    	
    }
    
    
}
