/*
 * Reads and writes the temperature readings kept in ClassBuffer id 5004, opening a new buffer on
 * each call with the application context. Full-list writes clear the buffer first, while the add
 * methods append. The filter and trim methods build on getTiWenBeans and keep only the entries
 * whose is_bbt is "1".
 */
package com.calladex.nice.device.data;

import com.calladex.engine.dataSave.ClassBuffer;
import com.calladex.nice.baseclass.MetaComperApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 体温曲线显示数据
 */
public class TiWenData {
	
	/**
	 * 获取本地数据
	 */
	public List<TiWenBean> getTiWenBeans() {
		ClassBuffer<TiWenBean> cb = new ClassBuffer<TiWenBean>(MetaComperApplication.getContext(),5004);
		List<TiWenBean> tiwenBeans = cb.getAllBuffer();

		return tiwenBeans;
	}
	
	/**
	 * 更新本地数据
	 */
	public void updataTiWenBeans(List<TiWenBean> lists){
		ClassBuffer<TiWenBean> cb = new ClassBuffer<TiWenBean>(MetaComperApplication.getContext(),5004);
		cb.clearAllBuffer();
		for (TiWenBean data : lists) {
			data.setIsNewData(false);
			cb.putRequest(data);
		}
	}
	/**
	 * 添加本地数据
	 */
	public void addTiWenBean(TiWenBean lists){
		ClassBuffer<TiWenBean> cb = new ClassBuffer<TiWenBean>(MetaComperApplication.getContext(),5004);
		lists.setIsNewData(true);
		cb.putRequest(lists);
	}
	/**
	 * 添加本地数据
	 */
	public void addTiWenBeans(List<TiWenBean> lists){
		ClassBuffer<TiWenBean> cb = new ClassBuffer<TiWenBean>(MetaComperApplication.getContext(),5004);
		for (TiWenBean data : lists) {
			cb.putRequest(data);
		}
	}
	//获取单独体温的数据
	public List<TiWenBean> getBodyTiWenBeans(){
		List<TiWenBean> allTiWenBeans = getTiWenBeans();
		if(allTiWenBeans==null||allTiWenBeans.size()==0){
			// Returns null, not an empty list, when nothing is stored, and getLast60TiWenBeans
			// passes that null on.
			return null;
		}
		List<TiWenBean> _tiWenBeans = new ArrayList<TiWenBean>();
		for (TiWenBean _tBean : allTiWenBeans) {
			if("1".equals(_tBean.getIs_bbt())){
				_tiWenBeans.add(_tBean);
			}
		}
		return _tiWenBeans;
	}
	
	
	public List<TiWenBean> getLast60TiWenBeans(){
		List<TiWenBean> allTiWenBeans = getBodyTiWenBeans();
		if(allTiWenBeans==null||allTiWenBeans.size()==0){
			return null;
		}
		List<TiWenBean> _tiWenBeans = new ArrayList<TiWenBean>();
		// Takes the first 60 body entries in reverse order. With 3 entries, position is 2 and the
		// result is indices 2, 1, 0; with 100 entries, it is indices 59 down to 0.
		int position = 59;
		if(allTiWenBeans.size()<60){
			position = allTiWenBeans.size()-1;
		}
		for (int i = position; i >=0; i--) {
			_tiWenBeans.add(allTiWenBeans.get(i));
		}
		
		return _tiWenBeans;
	}
	
	public void removeLastOne(){
		List<TiWenBean> allTiWenBeans = getBodyTiWenBeans();
		if(allTiWenBeans==null||allTiWenBeans.size()==0){
			return;
		}
		// The body list only checks that there is something to remove. The removal then runs on a
		// copy of the full list, so non-body entries survive the clear and rewrite. addTiWenBeans
		// leaves each entry's isNewData flag unchanged.
		List<TiWenBean> storedBeans = new ArrayList<TiWenBean>(getTiWenBeans());
		for (int i = storedBeans.size() - 1; i >= 0; i--) {
			if("1".equals(storedBeans.get(i).getIs_bbt())){
				storedBeans.remove(i);
				break;
			}
		}
		ClassBuffer<TiWenBean> cb = new ClassBuffer<TiWenBean>(MetaComperApplication.getContext(),5004);
		cb.clearAllBuffer();
		addTiWenBeans(storedBeans);
	}

}
