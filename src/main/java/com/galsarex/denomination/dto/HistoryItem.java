/*
 * Holds one history entry: a timestamp in epoch milliseconds and a map of integer keys to integer
 * values, read and written through getters and setters.
 */
package com.galsarex.denomination.dto;

import com.galsarex.denomination.Utils.Utils;

import java.util.Map;

public class HistoryItem {

    /**
     * Boxed so that an unset timestamp stays null.
     */
    private Long timeStamp;
    private Map<Integer,Integer> denoms;


    /**
     * Until a timestamp is set, this returns the current clock time on each call, so two reads can
     * differ.
     */
    public long getTimeStamp(){
        return null == timeStamp? System.currentTimeMillis() : timeStamp.longValue();
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Map<Integer, Integer> getDenoms() {
        return denoms;
    }

    public void setDenoms(Map<Integer, Integer> denoms) {
        this.denoms = denoms;
    }

    @Override
    public String toString(){

        if( !validate()){
            return null;
        }

        StringBuilder sb =  new StringBuilder("Date :");
        sb.append(Utils.getStringTimestamp(getTimeStamp(),"yyyy-MM-dd hh:mm aaa")).append("\n");




        return super.toString();
    }

    private boolean validate() {
        return false;
    }
}
