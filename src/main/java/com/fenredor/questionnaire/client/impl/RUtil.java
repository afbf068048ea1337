/*
 * Looks up resource ids by name at run time in the app's own package instead of through compiled
 * constants; each helper only fixes the resource type passed to getResIdentifier.
 */
package com.fenredor.questionnaire.client.impl;

import android.content.Context;

public class RUtil {
	public static int getResIdentifier(Context context, String name, String type){
		// getIdentifier returns 0 when no resource has that name and type, so callers get 0 for a
		// missing name.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	public static int getId(Context context, String name)
    {
        return getResIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name)
    {
        return getResIdentifier(context, name, "drawable");
    }

    public static int getString(Context context, String name)
    {
        return getResIdentifier(context, name, "string");
    }
    
    public static int getLayout(Context context, String name)
    {
        return getResIdentifier(context, name, "layout");
    }
    
    public static int getXml(Context context, String name){
    	return getResIdentifier(context, name, "xml");
    }
	
}
