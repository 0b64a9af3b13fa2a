/*
 * Keeps one process-wide list of strings, created lazily by getInstance. getArray returns that
 * live list rather than a snapshot, so every caller works on the same contents.
 */
package com.rallelia.evispro;

import java.util.ArrayList;

public class SharedPodpisy {
    private static SharedPodpisy mInstance= null;

    private ArrayList<String>list;

    private SharedPodpisy(){
        list = new ArrayList<String>();
    }

    public static SharedPodpisy getInstance(){
        if(mInstance == null)
        {
            mInstance = new SharedPodpisy();
        }
        return mInstance;
    }

    public ArrayList<String> getArray(){
        return this.list;
    }

    public void addToArray(String value){
        list.add(value);
    }

    public void clear(){
        list.clear();
    }


}
