/*
 * Wraps a ClassBuffer of strings whose size is fixed at construction. saveList clears the buffer
 * and then puts each string in list order, while getList returns whatever the buffer holds. A null
 * list leaves the buffer unchanged.
 */
package com.calladex.nice.todaySearch.model;

import android.content.Context;

import com.calladex.engine.dataSave.ClassBuffer;

import java.util.Iterator;
import java.util.List;

public class SearchListLocalDate {

	private Context context;
	private ClassBuffer<String> buffernewhome;
	private List<String> list;
	public SearchListLocalDate(Context context,int buffersize){
		this.context = context;
		buffernewhome = new ClassBuffer<String>(context,buffersize);//设置缓存大小
	}
	
	
	
	public List<String> getList() {
		return buffernewhome.getAllBuffer();
	}



	public void saveList(List<String> list){
		//执行缓存
		if(list==null)
			return;
		buffernewhome.clearAllBuffer();//在缓存问题之前先清空
		Iterator<String> it = list.iterator();
		while(it.hasNext()){
			String bean = it.next();
			buffernewhome.putRequest(bean);
		}
	}
}
