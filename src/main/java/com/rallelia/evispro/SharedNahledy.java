/*
 * Keeps one process-wide list of strings, created on the first getInstance call. getArray hands
 * out the list itself, so an addition or clear by any caller is seen by every other caller.
 */
package com.rallelia.evispro;

import java.util.ArrayList;

public class SharedNahledy {
    private static SharedNahledy mInstance= null;

    private ArrayList<String>list;

    private SharedNahledy(){
        list = new ArrayList<String>();
    }

    public static SharedNahledy getInstance(){
        if(mInstance == null)
        {
            mInstance = new SharedNahledy();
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
