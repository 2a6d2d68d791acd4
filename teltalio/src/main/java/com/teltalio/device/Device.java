/*
 * Plain holder for a device's id and display name, which toString joins with no separator.
 */
package com.teltalio.device;

public class Device {
    public String id;
    public String name;

    public String toString(){
        return id + name;
    }
}
