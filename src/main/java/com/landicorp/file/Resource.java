/*
 * Looks up string resources by id through the Android Context given at construction.
 */
package com.landicorp.file;

import android.content.Context;

public class Resource {

    Context context;
    public Resource(Context context){
        this.context = context;
    }
    public String getString(int id){
        return context.getResources().getString(id);
    }
}
