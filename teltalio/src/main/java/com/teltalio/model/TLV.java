package com.teltalio.model;

public class TLV {
	public String tag;// 标签
	public String value;// 值
	public int length;// 值长度
	public String lengthString;// 长度的十六进制型

	public String data;//以上四个字段变成的生成数据

	/**
	 * lengthString is not recomputed from value, so set it first.
	 */
	public void generateData(){
		data = tag + lengthString + value;
	}
}
