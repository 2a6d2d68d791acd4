package com.teltalio.model;

/**
 * IC卡参数 handed to the device.
 */
public class ICParams {
}
